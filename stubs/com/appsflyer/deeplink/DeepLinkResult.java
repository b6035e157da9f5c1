/** Stand-in for the AppsFlyer SDK (attribution service): outcome of a deep link lookup. */
package com.appsflyer.deeplink;

public final class DeepLinkResult {

    public enum Status {
        FOUND, NOT_FOUND, ERROR
    }

    public enum Error {
        TIMEOUT, NETWORK, HTTP_STATUS_CODE, UNEXPECTED
    }

    private final DeepLink deepLink;
    private final Error error;

    /** FOUND when a deep link is given, ERROR when an error is given, NOT_FOUND when neither. */
    public DeepLinkResult(DeepLink deepLink, Error error) {
        this.deepLink = deepLink;
        this.error = error;
    }

    public Status getStatus() {
        if (deepLink != null) {
            return Status.FOUND;
        }
        return error != null ? Status.ERROR : Status.NOT_FOUND;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }

    public Error getError() {
        return error;
    }
}
