/*
 * Receives the outcome of a payment, keyed by its pay id.
 */
package com.quavoto.plugins.callbacks;

public interface PayCallback {

	void success(String payId);
	void fail(String payId, String errorInfo);
	void cancel(String payId);
}
