/** Stand-in for the AppsFlyer purchase connector (attribution service): the app store to observe. */
package com.appsflyer.api;

public enum Store {
    GOOGLE
}
