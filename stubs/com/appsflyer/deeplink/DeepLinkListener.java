/** Stand-in for the AppsFlyer SDK (attribution service): receives deep link results. */
package com.appsflyer.deeplink;

public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult result);
}
