/** Stand-in for the AppsFlyer SDK (attribution service): deep link values, built from a JSONObject. */
package com.appsflyer.deeplink;

import org.json.JSONObject;

public final class DeepLink {

    private final JSONObject values;

    /** Values use the SDK's keys, e.g. campaign, deep_link_value, is_deferred, af_dp. */
    public DeepLink(JSONObject values) {
        this.values = values != null ? values : new JSONObject();
    }

    public String getStringValue(String key) {
        return values.optString(key, null);
    }

    public String getCampaign() {
        return getStringValue("campaign");
    }

    public String getDeepLinkValue() {
        return getStringValue("deep_link_value");
    }

    /** Null when the values do not say. */
    public Boolean isDeferred() {
        return values.has("is_deferred") ? values.optBoolean("is_deferred") : null;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
