/*
 * One-method callback carrying a string result: login info, message, path or ad code.
 */
package com.quavoto.plugins.callbacks;

public interface StringResultCB {
	void OnResult(String result);
}
