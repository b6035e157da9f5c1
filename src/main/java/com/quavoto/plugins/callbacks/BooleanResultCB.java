/*
 * One-method callback carrying a boolean result, such as whether a native ad closed.
 */
package com.quavoto.plugins.callbacks;

public interface BooleanResultCB {
	void OnResult(boolean result);
}
