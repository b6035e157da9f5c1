/** Stand-in for the AppLovin MAX SDK (ad service): SDK settings; keeps the verbose-logging flag. */
package com.applovin.sdk;

public class AppLovinSdkSettings {

    private boolean verboseLogging;

    public void setVerboseLogging(boolean enabled) {
        verboseLogging = enabled;
    }
}
