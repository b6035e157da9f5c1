/*
 * Supplies empty default versions of every engine callback, so subclasses override only those
 * their engine handles and any other call does nothing.
 */
package com.quavoto.plugins.platform;

public class PlatformBase {
    public void adCallback(Boolean isSuccess) {}
    public void adCallback(String data) {}
    public void loginCallback(Boolean result) {}

    public void checkPayCallback(String orderId, int code) {}
    public void payCallback(String orderId, int code) {}
    public void payInfoCallback(String msg) {}
    public void nativeCallback(String msg) {}
    public void bindCallback(String msg) {}
    public void loginWithInfo(String msg) {}
    public void cacheCallback(String filePath) {}
}
