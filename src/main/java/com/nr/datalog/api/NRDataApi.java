/*
 * Provides the app-facing entry point for an analytics and install-attribution SDK. startDataSDK
 * builds one shared instance from the application context, and getInstance returns that instance,
 * or a new NoOpNRDataApi while none exists. On launch, checkAttribution reads the clipboard,
 * queries the install referrer at most once on a first install, and parses deep-link intents whose
 * scheme matches, all through the AttributionHelper singleton. Event logging sends each event to
 * both Analytics and SensorsTracker, and the bootstrap call and some ad events are also posted to
 * backend paths with the common SDK headers. conversionDataSuccess uses the attribution map to
 * decide whether to report a conversion and route a deep link, with a stored hash to skip repeats.
 */
package com.nr.datalog.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.nr.datalog.global.NRConfig;
import com.ny.analytics.data.BaseSdkInitializer;
import com.ny.analytics.data.AttributionHelper;
import com.ny.analytics.data.InstallReferrerHandler;
import com.ny.analytics.data.NoOpNRDataApi;
import com.ny.analytics.data.SdkGlobals;
import com.ny.analytics.data.Analytics;
import com.ny.analytics.data.AfCallbackReporter;
import com.ny.analytics.data.SensorsTracker;
import com.ny.analytics.data.NetworkClient;
import com.ny.analytics.data.NetworkRequest;
import com.ny.analytics.data.AppInfo;
import com.ny.analytics.data.JsonUtil;
import com.ny.analytics.data.Logger;
import com.ny.analytics.data.PrefsHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NRDataApi extends BaseSdkInitializer {

    /**
     * Shared singleton. It is written only under the class lock in getInstance(Context, NRConfig)
     * and read without that lock in getInstance().
     */
    private static NRDataApi nrDataApi;
    private Context mContext;

    /**
     * Does not pass a context or config to the base initializer, so mContext stays null.
     */
    public NRDataApi() {

    }

    /**
     * When built through getInstance, the context is the application context, so the singleton
     * holds no Activity.
     */
    public NRDataApi(Context context, NRConfig config) {
        super(context, config);
        this.mContext = context;
    }

    /**
     * The returned instance is discarded. Once the singleton exists, later calls keep the first
     * config and ignore the new one.
     */
    public static void startDataSDK(Context context, NRConfig config) {
        NRDataApi.getInstance(context, config);
    }

    private static NRDataApi getInstance(Context context, NRConfig config) {

        // Null input yields a fresh no-op object and leaves the singleton unset, so a later call
        // with valid arguments can still create it.
        if (context == null || config == null) {
            return new NoOpNRDataApi();
        }
        // The lock stops two threads that start the SDK at the same time from both constructing an
        // instance.
        synchronized (NRDataApi.class) {
            Context application = context.getApplicationContext();
            if (nrDataApi == null) {
                nrDataApi = new NRDataApi(application, config);
            }
            return nrDataApi;
        }
    }

    /**
     * Until startDataSDK has succeeded, each call returns a new NoOpNRDataApi; nothing is cached.
     */
    public static NRDataApi getInstance() {
        if (nrDataApi == null) {
            return new NoOpNRDataApi();
        }
        return nrDataApi;
    }

    public void checkAttribution(final Activity context, final Intent intent) {

        // Clears the launch-handled flag first, so the clipboard and deep link of this launch can
        // be handled again.
        AttributionHelper.resetLaunchHandled();

        // From Android Q on, run once the decor view has been laid out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.getWindow().getDecorView().post(() -> {
                checkHWDBS(intent, context);
            });
        } else {
            checkHWDBS(intent, context);
        }
    }

    public void checkClip(final Activity context) {

        AttributionHelper.resetLaunchHandled();

        // From Android Q on, run once the decor view has been laid out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.getWindow().getDecorView().post(() ->  {
                AttributionHelper.getInstance().readClipboard(context);
            });
        } else {
            AttributionHelper.getInstance().readClipboard(context);
        }
    }


    /**
     * Runs in a fixed order: the clipboard is read, then the referrer query starts, then the
     * intent's deep link is parsed. The referrer result arrives later through
     * InstallReferrerHandler, after this method has returned.
     */
    private void checkHWDBS(Intent intent, Activity context) {

        AttributionHelper.getInstance().readClipboard(context);

        initReferrerDetails(context);
        checkDeeplink(intent);
    }

    private void initReferrerDetails(Activity context) {
        AttributionHelper attributionHelper = AttributionHelper.getInstance();

        // The check is marked done before the connection starts. If the connection then fails, it
        // is still not retried on later launches.
        if (PrefsHelper.isFirstInstall() && !PrefsHelper.isRefChecked()) {
            if (context != null) {
                PrefsHelper.markRefCheck();

                InstallReferrerClient referrerClient;
                referrerClient = InstallReferrerClient.newBuilder(context).build();

                // The handler gets both the helper and the client, so the referrer result is
                // processed in InstallReferrerHandler.
                referrerClient.startConnection(new InstallReferrerHandler(attributionHelper, referrerClient));
            }
        }
    }

    private void checkDeeplink(Intent intent) {
        // intent must not be null, because getData is called on it directly.
        AttributionHelper attributionHelper = AttributionHelper.getInstance();

        // Handle deep link
        Uri uri = intent.getData();
        if (uri != null) {
            String scheme = uri.getScheme();

            // Only URIs whose scheme matches the helper's scheme are parsed.
            if (TextUtils.equals(scheme, attributionHelper.scheme)) {
                // Deep links from an intent carry an empty campaign string.
                AttributionHelper.getInstance().parseDeeplink(uri, "");
            }
        }
    }

    public void setupUserInfo() {
        AttributionHelper attributionHelper = AttributionHelper.getInstance();

        // On a first launch with no stored GAID, nothing is sent. This method has no retry of its
        // own, so it must be called again once a GAID is stored.
        if (PrefsHelper.isFirstInstall() && TextUtils.isEmpty(PrefsHelper.getGoogleAdId())) {
            Logger.logDebug("首次启动，GAID为空，等待初始化用户信息");
            return;
        }

        try {
            String distinctId = SensorsDataAPI.sharedInstance().getDistinctId();
            String anonymousId = SensorsDataAPI.sharedInstance().getAnonymousId();
            boolean isFirstInstall = PrefsHelper.isFirstInstall();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("firstInstall", isFirstInstall);
            jsonObject.put("anonymousId", anonymousId);
            jsonObject.put("distinctId", distinctId);
            jsonObject.put("os", AppInfo.getOsVersion());
            jsonObject.put("sysModel", AppInfo.getModel());

            // Posts the Sensors distinct and anonymous IDs plus OS and model to the bootstrap
            // path. BootstrapCallback handles the response.
            NetworkRequest request = NetworkClient.newRequest()
                    .setPath("hwycclient/app/bootstrap")
                    .setJsonBody(jsonObject.toString());

            request.headers = SdkGlobals.getCommonParams();
            request.build().execute(new AttributionHelper.BootstrapCallback(attributionHelper));

        } catch (Exception e) {
            Logger.logDebug("Exception:: msg = " + e.getMessage());
        }


    }

    public void logPV( String ptype, HashMap<String, Object> map) {
        Analytics analytics = Analytics.getInstance();
        // The page view is posted to the analytics event queue instead of being logged inline, so
        // it runs later.
        analytics.eventQueue.post(new Analytics.PageViewTask(analytics, ptype, map));
    }

    public void logEvent(String name, HashMap<String, Object> params) {
        // Analytics gets the event first. A JSON conversion failure afterwards only drops the
        // Sensors copy.
        Analytics.getInstance().logEvent(name, params);
        try {
            JSONObject jsonObject;
            if (params == null) {
                jsonObject = new JSONObject();
            } else {
                // A Gson round trip turns the map into a JSONObject, so nested values arrive as
                // JSON rather than Java objects.
                String data = JsonUtil.newGson().toJson(params);
                jsonObject = new JSONObject(data);
            }
            SensorsTracker.trackIfNamed(name, jsonObject);
        } catch (JSONException e) {
            Logger.logDebug("JSONException");
        }

    }

    public void logAd(int type, String position, String ad_style, String ad_id, String ad_source, String network_placement, String creative_identifier, double revenue, String error_code) {

        // The first two copies, for Analytics and Sensors, pass every string through
        // AfCallbackReporter.orEmpty. The backend copy below does not.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type); //广告形式
        params.put("position", AfCallbackReporter.orEmpty(position)); //广告位
        params.put("ad_style", AfCallbackReporter.orEmpty(ad_style)); //广告展示时机
        params.put("ad_id", AfCallbackReporter.orEmpty(ad_id));  //广告id
        params.put("ad_source", AfCallbackReporter.orEmpty(ad_source));//广告加载的平台
        params.put("network_placement", AfCallbackReporter.orEmpty(network_placement)); //网络位
        params.put("creative_identifier", AfCallbackReporter.orEmpty(creative_identifier)); //创意素材id
        params.put("revenue", revenue); //回传广告收益
        params.put("error_code", AfCallbackReporter.orEmpty(error_code)); //错误说明

        // Sent under the event name adinfosj. The Sensors copy uses the same name.
        Analytics.getInstance().logEvent("adinfosj", params);

        //神策事件
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type); //广告形式
            jsonObject.put("position", AfCallbackReporter.orEmpty(position)); //广告位
            jsonObject.put("ad_style", AfCallbackReporter.orEmpty(ad_style)); //广告展示时机
            jsonObject.put("ad_id", AfCallbackReporter.orEmpty(ad_id));  //广告id
            jsonObject.put("ad_source", AfCallbackReporter.orEmpty(ad_source));//广告加载的平台
            jsonObject.put("network_placement", AfCallbackReporter.orEmpty(network_placement)); //网络位
            jsonObject.put("creative_identifier", AfCallbackReporter.orEmpty(creative_identifier)); //创意素材id
            jsonObject.put("revenue", revenue); //回传广告收益
            jsonObject.put("error_code", AfCallbackReporter.orEmpty(error_code)); //错误说明
            SensorsTracker.trackIfNamed("adinfosj", jsonObject);
        } catch (JSONException e) {
            Logger.logDebug("JSONException");
        }

        // type 为 3 或 4 时回传给后台
        if (type == 3 || type == 4 ) {
            AttributionHelper attributionHelper = AttributionHelper.getInstance();

            try {
                // Raw arguments are used here. JSONObject.put with a null value removes the key,
                // so null strings are simply missing from the backend body.
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("type", type);
                jsonObject1.put("position", position);
                jsonObject1.put("ad_style", ad_style);
                jsonObject1.put("ad_id", ad_id);
                jsonObject1.put("ad_source", ad_source);
                jsonObject1.put("network_placement", network_placement);
                jsonObject1.put("creative_identifier", creative_identifier);
                jsonObject1.put("revenue", revenue);
                jsonObject1.put("error_code", error_code);

                NetworkRequest request = NetworkClient.newRequest()
                        .setPath("hwycclient/app/ad/report")
                        .setJsonBody(jsonObject1.toString());

                request.headers = SdkGlobals.getCommonParams();
                // The response goes to AttributionHelper.NoOpCallback. Failures while building the
                // body are logged in the catch below.
                request.build().execute(new AttributionHelper.NoOpCallback(attributionHelper));

            } catch (Exception e) {
            Logger.logDebug("Exception:: msg = " + e.getMessage());
            }
        }
    }


    public void conversionDataSuccess(Map<String, Object> conversionDataMap) {
        AttributionHelper attributionHelper = AttributionHelper.getInstance();

        // A null map returns before any logging.
        if (conversionDataMap == null) {
            return;
        }

        try {
            String attribution = JsonUtil.newGson().toJson(conversionDataMap);
            Logger.logDebug("AttributeHelper::: Conversion attribute: " + attribution);

            // A missing af_status ends quietly. Only the exact, case-sensitive value Non-organic
            // goes on to reporting.
            Object obj = conversionDataMap.get("af_status");
            if (obj == null) {
                Logger.logDebug("AttributeHelper::: Conversion: af_status is null");
                return;
            }

            String afStatus = obj.toString();
            Logger.logDebug("AttributeHelper::: Conversion: status is " + afStatus);
            if (afStatus.equals("Non-organic")) {
                obj = conversionDataMap.get("is_first_launch");
                if (obj == null) {
                    Logger.logDebug("AttributeHelper::: Conversion: is_first_launch is null");
                    return;
                }
                String isFirstLaunch = obj.toString();
                // Compared through toString, so both Boolean true and the string true count as a
                // first launch.
                if (isFirstLaunch.equals("true")) {
                    obj = conversionDataMap.get("campaign");
                    String campaign = "";
                    if (obj != null) {
                        campaign = obj.toString();
                    }

                    Logger.logDebug("AttributeHelper::: Conversion: First Launch");
                    AfCallbackReporter.reportAfCallback("1", "Conversion", attribution,"");
                    Object afDp = conversionDataMap.get("af_dp");
                    Object deeplinkValue = conversionDataMap.get("deep_link_value");

                    String deepLinkValue = "";
                    // af_dp wins over deep_link_value, and each is used only if isOwnScheme
                    // accepts it. For example, if af_dp has a foreign scheme and deep_link_value
                    // has the app's own, deep_link_value is used.
                    if (afDp != null && attributionHelper.isOwnScheme(afDp.toString())) {
                        deepLinkValue = afDp.toString();
                    } else if (deeplinkValue != null && attributionHelper.isOwnScheme(deeplinkValue.toString())) {
                        deepLinkValue = deeplinkValue.toString();
                    }

                    // With a usable link, the URI is handled and the campaign tracked. Otherwise
                    // only trackNygCampaign runs, with the campaign or an empty string.
                    if (!TextUtils.isEmpty(deepLinkValue)) {
                        Uri uri = Uri.parse(deepLinkValue);
                        attributionHelper.handleDeeplinkUri(uri, campaign);
                        AttributionHelper.trackCampaign(campaign);
                    } else {
                        attributionHelper.trackNygCampaign(campaign);
                    }

                    // is_first_launch is removed before hashing, so the first-launch delivery and
                    // any later delivery of the same data hash alike. For example, the first
                    // launch stores hash H, and a later call with identical remaining entries
                    // gives H again and skips the report. This changes the caller's map.
                    conversionDataMap.remove("is_first_launch");
                    int dataMapNum = conversionDataMap.hashCode();
                    Logger.logDebug("AttributeHelper::: Conversion hashCode: " + dataMapNum);
                    PrefsHelper.setConversionHash(dataMapNum);
                } else {
                    Logger.logDebug("AttributeHelper::: Conversion: Not First Launch");
                    conversionDataMap.remove("is_first_launch");
                    int dataMapNum = conversionDataMap.hashCode();
                    Logger.logDebug("AttributeHelper::: Conversion hashCode: " + dataMapNum);
                    // 是否已经上报
                    if (PrefsHelper.getConversionHash() != dataMapNum) {
                        // Only data that differs from the last stored hash is reported again, and
                        // its hash replaces the stored one.
                        AfCallbackReporter.reportAfCallback("1", "Conversion", attribution, "");
                        PrefsHelper.setConversionHash(dataMapNum);
                    }
                }
            } else {
                Logger.logDebug("AttributeHelper::: Conversion: This is an organic install.");
            }

        } catch (Exception e) {
            Logger.logError("Exception: onConversionDataSuccess");
        }
    }

}
