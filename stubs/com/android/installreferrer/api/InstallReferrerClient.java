package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

/**
 * Stand-in for the Play install referrer (store): hands over the referrer a run has set,
 * else answers SERVICE_UNAVAILABLE; the setup callback is posted to the main looper.
 */
public class InstallReferrerClient {

    /** Connection response codes. */
    public interface InstallReferrerResponse {
        int OK = 0;
        int SERVICE_UNAVAILABLE = 1;
    }

    private static ReferrerDetails storeReferrer;

    private ReferrerDetails details;

    private InstallReferrerClient() {
    }

    /** Test hook: the referrer the store holds for this install (click time in seconds). */
    public static synchronized void setInstallReferrer(String referrer, long clickTimestampSeconds) {
        storeReferrer = new ReferrerDetails(referrer, clickTimestampSeconds);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Never reports a disconnect; the real client can call onInstallReferrerServiceDisconnected.
     */
    public void startConnection(final InstallReferrerStateListener listener) {
        synchronized (InstallReferrerClient.class) {
            details = storeReferrer;
        }
        final int code = details != null ? InstallReferrerResponse.OK : InstallReferrerResponse.SERVICE_UNAVAILABLE;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(code));
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        return details;
    }

    public void endConnection() {
        details = null;
    }

    /** Builds an InstallReferrerClient. */
    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
