/*
 * Reads the Play install referrer once the client connects, and turns it into an attribution
 * source for AttributionHelper. Strings starting with clr_ are decoded with HexDecoder into clip
 * JSON and sent as a referrer clip (type "9"). gn_ strings are split into channel, book id and
 * token and sent as type "14". Any other referrer is stored as the session token that
 * AttributionHelper.fetchReferrer later posts to the server. Outcomes are logged to Analytics and
 * SensorsTracker as result 1 (clip parsed), 2 (other referrer) or 3 (clip JSON failed), and every
 * path through the callback ends the connection.
 */
package com.ny.analytics.data;

import android.os.RemoteException;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.nr.datalog.model.ClipInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//直接走InstallReferrerClient
public final class InstallReferrerHandler implements InstallReferrerStateListener {
    /**
     * Referrer client that this listener reads once and then disconnects.
     */
    final InstallReferrerClient client;
    final AttributionHelper attributionHelper;

    public InstallReferrerHandler(AttributionHelper attributionHelper, InstallReferrerClient client) {
        this.attributionHelper = attributionHelper;
        this.client = client;
    }

    /**
     * Only the OK response code reads anything; other codes fall straight through to
     * endConnection. A null details object or an empty referrer closes the connection and returns
     * without any referrer log.
     */
    @Override
    public final void onInstallReferrerSetupFinished(int responseCode) {
        try {
            switch (responseCode) {
                case InstallReferrerClient.InstallReferrerResponse.OK:

                    ReferrerDetails response = client.getInstallReferrer();
                    if (response == null) {
                        client.endConnection();
                        return ;
                    }
                    String referrerUrl = response.getInstallReferrer();
                    long referrerClickTime = response.getReferrerClickTimestampSeconds();
                    Logger.logDebug("referrer referrerClickTime=" + referrerClickTime);
                    if (TextUtils.isEmpty(referrerUrl)) {
                        client.endConnection();
                        return ;
                    }
                    String referrerClickTimeStr = "";
                    // Click time arrives in seconds and is multiplied by 1000 for Date, then
                    // formatted in the device's default time zone; a value of 1 becomes
                    // 19700101000001 in UTC. Zero leaves the string empty.
                    if (referrerClickTime > 0) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date date = new Date(referrerClickTime * 1000);
                        referrerClickTimeStr = formatter.format(date);
                    }
                    if (referrerUrl.startsWith("clr_")) {
                        // replace removes every occurrence of clr_, not only the leading one; an
                        // empty remainder breaks out of the switch to close the connection.
                        String clipStr = referrerUrl.replace("clr_", "");
                        if (TextUtils.isEmpty(clipStr)) {
                            break;
                        }
                        String clipStrDecode = HexDecoder.decode(clipStr);
                        try {
                            JSONObject object = new JSONObject(clipStrDecode);
                            String bookIdTemp = object.optString("bookId");
                            String tokenTemp = object.optString("token");
                            String campaignTemp = object.optString("campaign");
                            String channelCodeTemp = object.optString("channelCode");
                            String mediaTmp = object.optString("media");
                            String pixelId = object.optString("pixelId");
                            // Without a channel code the clip is dropped and no referrer event is
                            // logged.
                            if (TextUtils.isEmpty(channelCodeTemp)) {
                                client.endConnection();
                                return;
                            }
                            // Media is stored directly only while no launch has been handled; if
                            // the dispatch below goes through, processIntent stores it again from
                            // the clip.
                            if (!AttributionHelper.launchHandled && !TextUtils.isEmpty(mediaTmp)) {
                                PrefsHelper.setClipMedia(mediaTmp);
                            }
                            ClipInfo clipInfo = new ClipInfo();
                            clipInfo.setBookId(bookIdTemp);
                            clipInfo.setToken(tokenTemp);
                            clipInfo.setCampaign(campaignTemp);
                            clipInfo.setChannelCode(channelCodeTemp);
                            clipInfo.setMedia(mediaTmp);
                            clipInfo.setPixelId(pixelId);
                            String clipInfoResult = JsonUtil.newGson().toJson(clipInfo);
                            // The same JSON is passed as both clipInfo and deeplink, so Analytics
                            // receives it as the launch string.
                            attributionHelper.launchClipIntent(clipInfoResult, clipInfoResult, attributionHelper.typeReferrerClip);
                            HashMap<String, Object> logEvent = new HashMap<>();
                            logEvent.put("result", 1);
                            logEvent.put("bookId", bookIdTemp);
                            logEvent.put("clickTime", referrerClickTimeStr);
                            logEvent.put("campaign", campaignTemp);
                            logEvent.put("channelCode", channelCodeTemp);
                            logEvent.put("originContent", "");

                            Analytics.getInstance().logEvent("referrer", logEvent);

                            JSONObject referObject = new JSONObject();
                            try {
                                referObject.put("result", 1);
                                referObject.put("bookId", bookIdTemp);
                                referObject.put("clickTime", referrerClickTimeStr);
                                referObject.put("campaign", campaignTemp);
                                referObject.put("channelCode", channelCodeTemp);
                                referObject.put("originContent", "");
                                SensorsTracker.getInstance().trackIfNamed("referrer", referObject);
                            } catch (JSONException e) {
                                Logger.logDebug("JSONException");
                            }
                        } catch (JSONException e) {
                            Logger.logDebug("Exp: " + e.getMessage());
                            HashMap<String, Object> logEvent = new HashMap<>();
                            logEvent.put("result", 3);
                            logEvent.put("bookId", "");
                            logEvent.put("clickTime", referrerClickTimeStr);
                            logEvent.put("campaign", "");
                            logEvent.put("channelCode", "");
                            logEvent.put("originContent", referrerUrl);
                            Analytics.getInstance().logEvent("referrer", logEvent);

                            JSONObject referObject = new JSONObject();
                            try {
                                referObject.put("result", 3);
                                referObject.put("bookId", "");
                                referObject.put("clickTime", referrerClickTimeStr);
                                referObject.put("campaign", "");
                                referObject.put("channelCode", "");
                                referObject.put("originContent", referrerUrl);
                                SensorsTracker.getInstance().trackIfNamed("referrer", referObject);
                            } catch (JSONException e2) {
                                Logger.logDebug("JSONException");
                            }
                        }
                    } else if (referrerUrl.startsWith("gn_")) {
                        // For example, gn_ch01_123_tk splits into channel ch01, book 123 and token
                        // tk. Fewer than four parts closes the connection, and this path logs no
                        // referrer event.
                        String[] paramArray = referrerUrl.split("_");
                        if (paramArray.length < 4) {
                            client.endConnection();
                            return ;
                        }
                        Logger.logDebug("adjust  onAttributionChangedResult:: " + referrerUrl);
                        attributionHelper.launchDeeplink(paramArray[1], paramArray[2], paramArray[3], attributionHelper.typeInstallCampaign, "", "", "", referrerUrl, referrerUrl);
                    } else {
                        // Kept in SdkGlobals for AttributionHelper.fetchReferrer, which posts it
                        // to the server after bootstrap.
                        SdkGlobals.setSessionToken(referrerUrl);
                        HashMap<String, Object> logEvent = new HashMap<>();
                        logEvent.put("result", 2);
                        logEvent.put("bookId", "");
                        logEvent.put("clickTime", referrerClickTimeStr);
                        logEvent.put("campaign", "");
                        logEvent.put("channelCode", "");
                        logEvent.put("originContent", referrerUrl);
                        Analytics.getInstance().logEvent("referrer", logEvent);

                        JSONObject referObject = new JSONObject();
                        try {
                            referObject.put("result", 2);
                            referObject.put("bookId", "");
                            referObject.put("clickTime", referrerClickTimeStr);
                            referObject.put("campaign", "");
                            referObject.put("channelCode", "");
                            referObject.put("originContent", referrerUrl);
                            SensorsTracker.getInstance().trackIfNamed("referrer", referObject);
                        } catch (JSONException e2) {
                            Logger.logDebug("JSONException");
                        }
                    }
            }
            client.endConnection();
            Logger.logDebug("====> endConnection");
        } catch (RemoteException e) {
            e.printStackTrace();
            Logger.logDebug("====> RemoteException：" + e.getMessage());
            client.endConnection();
        } catch (Exception e) {
            Logger.logDebug("====> Exception：" + e.getMessage());
            client.endConnection();
        }
    }

    @Override
    public final void onInstallReferrerServiceDisconnected() {
        Logger.logDebug("====> onInstallReferrerServiceDisconnected");
    }
}
