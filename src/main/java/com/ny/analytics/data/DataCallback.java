/*
 * Receives, as a string, the data of a successful NetworkRequest reply.
 */
package com.ny.analytics.data;

public interface DataCallback {

    void onData(String content);
}
