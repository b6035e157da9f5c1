/** Stand-in for the AppsFlyer SDK (attribution service): result of a start request. */
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int errorCode, String errorDesc);
}
