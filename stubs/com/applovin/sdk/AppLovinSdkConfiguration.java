/** Stand-in for the AppLovin MAX SDK (ad service): the configuration handed to the init listener (carries nothing here). */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
