package com.android.installreferrer.api;

/** Stand-in for the Play install referrer (store): receives the connection result. */
public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
