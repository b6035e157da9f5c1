package com.ny.analytics.data;

public final class AttributionHelper$6 implements DataCallback {
    final AttributionHelper attributionHelper;

    public AttributionHelper$6(AttributionHelper attributionHelper) {
        this.attributionHelper = attributionHelper;
    }

    /**
     * Response is ignored.
     */
    @Override
    public final void onData(String data) {
    }
}
