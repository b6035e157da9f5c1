/*
 * Routes each attribution source the app sees into one launch path: AppsFlyer deep-link results,
 * clipboard data, referrer campaign strings returned by the server, and clip data from the
 * bootstrap response. Each source builds an Intent of string extras and hands it to
 * dispatchIntent. dispatchIntent lets only the first intent through until the static launchHandled
 * flag is reset, marks the book as opened and passes the intent to processIntent. processIntent
 * stores the book id and channel in PrefsHelper and SdkGlobals and reports the launch; when no
 * user id exists yet, it keeps a bundle that BootstrapCallback reports after login.
 * BootstrapCallback also stores bizInfo and then starts fetchReferrer and scheduleClipCheck, so
 * both run after bootstrap.
 */
package com.ny.analytics.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkResult;
import com.google.gson.reflect.TypeToken;
import com.nr.datalog.model.BootStrpModel;
import com.nr.datalog.model.ClipInfo;
import com.nr.datalog.model.UserInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class AttributionHelper {

    /**
     * Param type of the most recent intent that processIntent handled, empty until the first
     * dispatch; trackCampaign only reports when it is the deep-link type "1" or the conversion
     * type "2".
     */
    private static String lastParamType = "";
    private final String logPrefix = "AttributeHelper::: ";
    /**
     * Param-type codes carried in the paramType extra and passed to Analytics; typeReferrerClip
     * and typeInstallCampaign are package-visible so InstallReferrerHandler can tag its own
     * launches.
     */
    private final String typeDeeplink = "1";
    private final String typeConversion = "2";
    private final String typeCampaign = "3";
    private final String typeClipboard = "4"; //剪切板
    private final String typeClip = "5";
    final String typeReferrerClip = "9";
    private final String typeReferrerCampaign = "10";
    final String typeInstallCampaign = "14";
    /**
     * Used by isOwnScheme as a startsWith prefix, and by handleDeeplinkUri as the exact scheme a
     * URI must have.
     */
    public String scheme = "ny";
    /**
     * Clip data from the bootstrap response; BootstrapCallback sets it, and handleClipInfo clears
     * it after reporting it in the book-already-opened case.
     */
    ClipInfo bizInfo = null;
    /**
     * Set when the delayed clip check runs before bootstrap has delivered bizInfo, so that
     * BootstrapCallback handles the data as soon as it arrives.
     */
    boolean bizInfoPending = false;
    /**
     * Static one-shot gate for dispatchIntent: once true, later intents are dropped until
     * resetLaunchHandled clears it.
     */
    static boolean launchHandled;
    /**
     * Set by dispatchIntent through markBookOpened; it stops fetchReferrer and switches
     * handleClipInfo to report-only. Nothing in this class sets it back to false.
     */
    private boolean bookOpened = false;
    /**
     * Deep-link report details saved by processIntent while no user id exists; BootstrapCallback
     * resends them as type "101" on first login and then nulls this field.
     */
    Bundle pendingBundle;
    /**
     * Clip data parked by uploadClipInfo while there is no user id; BootstrapCallback retries the
     * upload with it.
     */
    ClipInfo pendingClipInfo;

    private AttributionHelper() {
        super();
    }

    private static AttributionHelper instance;

    /**
     * Lazily creates the single instance under a class-level lock; the outer null check skips the
     * lock once the instance exists.
     */
    public static AttributionHelper getInstance() {
        if (instance == null) {
            synchronized (AttributionHelper.class) {
                if (instance == null) {
                    instance = new AttributionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Configures AppsFlyer with no minimum gap between sessions and debug logging off, and routes
     * its deep-link results to handleDeepLinkResult. It then compares the current AppsFlyer UID
     * with the stored one. Only when they differ is the new UID saved and pushed to SensorsTracker
     * and SdkGlobals, so later launches with the same UID do nothing more.
     */
    public final void init(Context context) {

        AppsFlyerLib af = AppsFlyerLib.getInstance();
        af.setMinTimeBetweenSessions(0);
        af.setDebugLog(false);
        af.subscribeForDeepLink(this::handleDeepLinkResult);

        String afid = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        Logger.logDebug(logPrefix + afid);
        String oldAfid = PrefsHelper.getAppsflyerId();
        if (!TextUtils.equals(oldAfid, afid)) {
            PrefsHelper.setAppsflyerId(afid);
            SensorsTracker.getInstance().updateAfid(afid);
            SdkGlobals.setAfid(afid);
        }
    }

    /**
     * Callback for AppsFlyer deep-link results. On FOUND it reads the campaign and the deep-link
     * value, falling back to the af_dp parameter when the value is empty. A value with the
     * own-scheme prefix is either parsed through handleDeeplinkUri (deferred) or only tracked as a
     * campaign (direct). Any other value leaves trackNygCampaign to act on a nyg_ campaign. Every
     * exception is caught and logged, so the callback never throws back into the SDK.
     */
    private void handleDeepLinkResult(DeepLinkResult deepLinkResult) {

        try {
            DeepLinkResult.Status status = deepLinkResult.getStatus();
            if (status == DeepLinkResult.Status.FOUND) {
                Logger.logDebug(logPrefix + "Deep link found");
                DeepLink deepLinkObj = deepLinkResult.getDeepLink();
                if (deepLinkObj == null) {
                    Logger.logDebug(logPrefix + "DeepLink is null");
                    // A FOUND result without a DeepLink object is reported to AfCallbackReporter,
                    // and handling ends here.
                    AfCallbackReporter.reportAfCallback("2", "Conversion", "", "DeepLink is null");
                    return;
                }
                String dpValue = "";
                Logger.logDebug(logPrefix + "The DeepLink data is: " + deepLinkObj.toString());
                AfCallbackReporter.reportAfCallback("1", "Deeplink", deepLinkObj.toString(), "");
                String campaign = "";

                // Lookup failures are swallowed, so dpValue and campaign keep whatever was read
                // before the exception; empty defaults send the flow to trackNygCampaign.
                try {
                    campaign = deepLinkObj.getCampaign();
                    dpValue = deepLinkObj.getDeepLinkValue();
                    if (TextUtils.isEmpty(dpValue)) {
                        Logger.logDebug(logPrefix + "Deeplink value returned null");
                        dpValue = deepLinkObj.getStringValue("af_dp");
                    }
                    Logger.logDebug(logPrefix + "The DeepLink's dpValue = " + dpValue);
                    Logger.logDebug(logPrefix + "The DeepLink's campaign = " + campaign);
                } catch (Exception e) {
                    Logger.logDebug(logPrefix + "Custom param fruit_name was not found in DeepLink data");
                }

                if (!TextUtils.isEmpty(dpValue) && getInstance().isOwnScheme(dpValue)) {
                    // isDeferred can yield null; Boolean.TRUE.equals treats null as a direct link.
                    if (Boolean.TRUE.equals(deepLinkObj.isDeferred())) {
                        Logger.logDebug(logPrefix + "This is a deferred deep link, dpValue = " + dpValue);
                        Uri uri = Uri.parse(dpValue);
                        getInstance().handleDeeplinkUri(uri, campaign);
                    } else {
                        Logger.logDebug(logPrefix + "This is a direct deep link, dpValue = " + dpValue);
                        // For a direct link only the campaign is recorded; no intent is dispatched
                        // here.
                        trackCampaign(campaign);
                    }
                } else {
                    Logger.logDebug(logPrefix + "This is a direct deep link, campaign = " + campaign);
                    // Only campaigns starting with nyg_ lead to a dispatch; trackNygCampaign
                    // ignores every other value, including an empty one.
                    getInstance().trackNygCampaign(campaign);
                }
            } else if (status == DeepLinkResult.Status.NOT_FOUND) {
                Logger.logDebug(logPrefix + "Deep link not found");
            } else {
                Logger.logDebug(logPrefix + "There was an error getting Deep Link data: " + deepLinkResult.getError());
            }
        } catch (Exception e) {
            Logger.logError("Exception: onDeepLinking");
        }
    }

    /**
     * Records a campaign, but only when the last dispatched intent was a deep link ("1") or a
     * conversion ("2"). On first install the campaign is stored as ClipCam only if none is stored
     * yet, while ClipCamVa is overwritten on every qualifying call. A launch of type "100" is then
     * reported with the stored book id. Empty campaigns and other param types do nothing.
     */
    public static void trackCampaign(String campaign) {
        if (!TextUtils.isEmpty(campaign)) {
            if (TextUtils.equals(lastParamType, "1") || TextUtils.equals(lastParamType, "2")) {
                if (PrefsHelper.isFirstInstall()) {
                    String originClipCam = PrefsHelper.getClipCam();
                    if (TextUtils.isEmpty(originClipCam)) {
                        PrefsHelper.setClipCam(campaign);
                    }
                }
                PrefsHelper.setClipCamVa(campaign);
                String bookId = PrefsHelper.getTfBid();
                String type = "100";
                Analytics.getInstance().reportLaunch(bookId, type, lastParamType);
                SensorsTracker.getInstance().trackHwDeeplink(bookId, type, lastParamType, "");
            }
        }
    }

    private void markBookOpened() {
        Logger.logDebug("XXX====> set book opened tag");
        this.bookOpened = true;
    }

    /**
     * Reopens the dispatchIntent gate so that another attribution intent can be processed;
     * bookOpened stays as it is.
     */
    public static void resetLaunchHandled() {
        Logger.logDebug("XXX====> set book opened tag");
        launchHandled = false;
    }

    /**
     * Named worker queue on which the delayed clip check and the delayed referrer fetch run.
     */
    private final WorkerQueue scheduler = WorkerQueue.getInstance("AttributeHelper");

    /**
     * Reads clip data through ClipboardReader and, if there is any, sends it as a clipboard launch
     * (type "4"): the JSON form goes in clipInfo and the toString form in deeplink. Returns true
     * when clip data was found, even if dispatchIntent then drops it because a launch was already
     * handled. A null context or any exception returns false.
     */
    public final boolean readClipboard(Context context) {
        if (context == null) {
            return false;
        }
        boolean hasClip = false;
        try {
            ClipInfo clipInfo = ClipboardReader.readClipInfo(context);
            if (clipInfo != null) {
                launchClipIntent(JsonUtil.newGson().toJson(clipInfo), clipInfo.toString(), typeClipboard);
                hasClip = true;
            }
        } catch (Exception e) {
            Logger.logError("Exception: getClipData");
        }
        return hasClip;
    }

    /**
     * After ten seconds on the worker queue, handles the bootstrap clip data if it has arrived;
     * otherwise it sets bizInfoPending so that BootstrapCallback handles the data on arrival.
     * Copying the field into a local keeps one value for both the null check and the call.
     */
    public final void scheduleClipCheck() {
        scheduler.postDelayed(() -> {
            ClipInfo bizInfo = this.bizInfo;
            if (bizInfo != null) {
                //业务数据可用，处理此数据
                handleClipInfo(bizInfo);
            } else {
                //业务数据未返回，通知事件处理时执行此逻辑
                bizInfoPending = true;
            }

        }, 10000L);
    }

    /**
     * If an earlier dispatch already opened a book, the clip data is only reported as type "5" and
     * bizInfo is cleared. Otherwise it goes through launchClipIntent, which can open the book
     * itself. Null input does nothing.
     */
    public final void handleClipInfo(ClipInfo bizInfo) {
        if (bizInfo == null) {
            return;
        }
        try {
            if (bookOpened) {
                String clipInfo = JsonUtil.newGson().toJson(bizInfo);
                Analytics.getInstance().reportLaunch(clipInfo, typeClip);
                this.bizInfo = null;
            } else {
                String clipInfo = JsonUtil.newGson().toJson(bizInfo);
                launchClipIntent(clipInfo, bizInfo.toString(), typeClip);
            }
        } catch (Exception e) {
            Logger.logDebug("Exception: " + e.getMessage());
        }

    }

    public final void handleDeeplinkUri(Uri deeplink, String campaign) {
        if (deeplink == null) {
            return;
        }
        Logger.logVerbose("adjust launchReceivedDeeplink::  " + deeplink.toString());
        if (TextUtils.equals(deeplink.getScheme(), scheme)) {
            try {
                String bid = deeplink.getQueryParameter("bid");
                String cid = deeplink.getQueryParameter("cid");
                String channelCode = deeplink.getQueryParameter("channelCode");
                String token = deeplink.getQueryParameter("token");
                String shareCode = deeplink.getQueryParameter("shareCode");
                String mediaId = deeplink.getQueryParameter("mCode");
                String actCode = deeplink.getQueryParameter("actCode");
                if (TextUtils.isEmpty(bid)) {
                    return;
                }
                sendDeeplinkIntent(channelCode, bid, cid, token, typeDeeplink, shareCode, mediaId, actCode, deeplink.toString(), campaign);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Conversion path, with no scheme check. It needs both bid and channelCode, and fills an empty
     * campaign from the link's campaign parameter. It stores the campaignInfo parameter (an empty
     * string when absent) and then sends the link as type "2". Returns true only when the link
     * reached launchDeeplink.
     */
    public final boolean parseDeeplink(Uri deeplink, String campaign) {
        if (deeplink == null) {
            return false;
        }
        try {
            Logger.logError("Deeplink:: " + " " + deeplink.toString());
            String bid = deeplink.getQueryParameter("bid");
            String cid = deeplink.getQueryParameter("cid");
            String channelCode = deeplink.getQueryParameter("channelCode");
            String token = deeplink.getQueryParameter("token");
            String shareCode = deeplink.getQueryParameter("shareCode");
            String mediaId = deeplink.getQueryParameter("mCode");
            String actCode = deeplink.getQueryParameter("actCode");
            if (TextUtils.isEmpty(campaign)) {
                campaign = deeplink.getQueryParameter("campaign");
            }
            if (TextUtils.isEmpty(bid) || TextUtils.isEmpty(channelCode)) {
                return false;
            }
            String firstView = deeplink.getQueryParameter("campaignInfo");
            if (TextUtils.isEmpty(firstView)) {
                firstView = "";
            }
            PrefsHelper.setCampaignInfo(firstView);
            launchDeeplink(channelCode, bid, token, typeConversion, shareCode, mediaId, actCode, deeplink.toString(), campaign);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Parses campaigns shaped nyg_channel_book_token by splitting on underscores. For example,
     * nyg_ch01_123_tk gives 4 parts and launches channel ch01, book 123 and token tk as type "3".
     * Fewer than four parts, or a different prefix, does nothing.
     */
    public final void trackNygCampaign(String campaign) {
        if (TextUtils.isEmpty(campaign)) {
            return;
        }
        Logger.logDebug("adjust campaign::  " + campaign);
        if (campaign.startsWith(campaignPrefix)) {
            String[] paramArray = campaign.split("_");
            if (paramArray.length < 4) {
                return;
            }
            Logger.logDebug("adjust  onAttributionChangedResult:: " + campaign);
            launchDeeplink(paramArray[1], paramArray[2], paramArray[3], typeCampaign, "", "", "", campaign, campaign);
        }
    }

    /**
     * Runs only on first install, and only while no book has been opened. After one second it
     * posts the session token to the referrer endpoint; InstallReferrerHandler stores that token
     * from a referrer with no recognised prefix. It then reads the returned JSON map. and_
     * campaigns are tried first, then nyg_ ones. In both cases campaign_group_name is used when it
     * has the matching prefix, and campaign_name otherwise.
     */
    public final void fetchReferrer() {
        if (!PrefsHelper.isFirstInstall()) {
            return;
        }
        if (bookOpened) {
            return;
        }
        scheduler.postDelayed(() -> {
            String sessionToken = SdkGlobals.getSessionToken();
            if (!TextUtils.isEmpty(sessionToken)) {
                JSONObject object = new JSONObject();
                try {
                    object.put("referrerUrl", sessionToken);
                    NetworkClient.newRequest()
                            .setPath("hwycclient/app/google/referrer")
                            .setJsonBody(object.toString())
                            .build().execute(new DataCallback() {
                                @Override
                                public final void onData(String data) {
                                    if (TextUtils.isEmpty(data)) {
                                        return;
                                    }
                                    HashMap<String, Object> hashMap = JsonUtil.fromJson(data, new TypeToken<HashMap<String, Object>>() {
                                    }.getType());

                                    if (hashMap == null) {
                                        return;
                                    }

                                    try {
                                        // Checked again inside the callback because another source
                                        // may have opened a book while the request was in flight.
                                        if (AttributionHelper.this.bookOpened) {
                                            return;
                                        }
                                        String campaign = null;
                                        String groupName = null;

                                        if (hashMap != null) {
                                            groupName = (String) hashMap.get("campaign_group_name");
                                            if (groupName != null && !TextUtils.isEmpty(groupName) && groupName.startsWith("and_")) {
                                                campaign = groupName;
                                            } else {
                                                campaign = (String) hashMap.get("campaign_name");
                                            }
                                        }
                                        if (campaign != null && !TextUtils.isEmpty(campaign) && campaign.startsWith("and_")) {
                                            // and_ campaigns need at least eight
                                            // underscore-separated parts, with the book id at
                                            // index 1 and the channel code at index 7; for
                                            // example, and_55_a_b_c_d_e_CH12 gives book 55 and
                                            // channel CH12.
                                            String[] paramArray = campaign.split("_");
                                            if (paramArray.length < 8) {
                                                return;
                                            }
                                            String bid = paramArray[1];
                                            String channelCode = paramArray[7];
                                            boolean isAlphaNumeric = channelCode.matches("[a-zA-Z0-9]+");
                                            // Returns only when the channel code is both shorter
                                            // than eight characters and not purely alphanumeric:
                                            // "ab-1" stops here, while "ab1", or a code of eight
                                            // or more characters with symbols, continues.
                                            if (channelCode.length() < 8 && !isAlphaNumeric) {
                                                return;
                                            }
                                            // Sent as type "10" with a fixed token string instead
                                            // of a token taken from the campaign.
                                            launchDeeplink(channelCode, bid, "3bv0id", typeReferrerCampaign, "", "", "", campaign, campaign);
                                        } else {
                                            if (hashMap != null) {
                                                groupName = (String) hashMap.get("campaign_group_name");
                                                if (groupName != null && !TextUtils.isEmpty(groupName) && groupName.startsWith("nyg_")) {
                                                    campaign = groupName;
                                                } else {
                                                    campaign = (String) hashMap.get("campaign_name");
                                                }
                                            }
                                            // nyg_ campaigns use the same layout as
                                            // trackNygCampaign: channel, book id and token at
                                            // indexes 1 to 3.
                                            if (campaign != null && !TextUtils.isEmpty(campaign) && campaign.startsWith("nyg_")) {
                                                String[] paramArray = campaign.split("_");
                                                if (paramArray.length < 4) {
                                                    return;
                                                }
                                                launchDeeplink(paramArray[1], paramArray[2], paramArray[3], typeReferrerCampaign, "", "", "", campaign, campaign);
                                            }
                                        }
                                    } catch (Exception e) {
                                        Logger.logError(e.getMessage());
                                    }
                                }
                            });
                } catch (JSONException e) {

                }
            }
        }, 1000);
    }

    /**
     * Shared entry for campaign and referrer sources, which carry no chapter id, so cid is always
     * "0".
     */
    final void launchDeeplink(String channelCode, String bid, String token, String paramType,
                              String shareCode, String mCode, String actCode,
                              String originString, String cam) {
        String cid = "0";
        sendDeeplinkIntent(channelCode, bid, cid, token, paramType, shareCode, mCode, actCode, originString, cam);
    }

    /**
     * Packs every field into string extras and dispatches them. The cam extra is added only when
     * the original string itself starts with nyg_; applyChannelAndShare stores cam only when it is
     * present. The launch is reported to Analytics even when dispatchIntent drops the intent
     * because a launch was already handled.
     */
    private void sendDeeplinkIntent(String channelCode, String bid, String cid, String token,
                                    String paramType, String shareCode, String mCode,
                                    String actCode, String originString, String cam) {
        Intent toMainIntent = new Intent();
        toMainIntent.putExtra("channelCode", channelCode);
        toMainIntent.putExtra("bid", bid);
        toMainIntent.putExtra("cid", cid);
        toMainIntent.putExtra("token", token);
        toMainIntent.putExtra("paramType", paramType);
        toMainIntent.putExtra("shareCode", shareCode);
        toMainIntent.putExtra("mCode", mCode);
        toMainIntent.putExtra("actCode", actCode);
        toMainIntent.putExtra("deeplink", originString);
        if (!TextUtils.isEmpty(originString) && originString.startsWith("nyg_")) {
            toMainIntent.putExtra("cam", cam);
        }
        dispatchIntent(toMainIntent);
        Analytics.getInstance().reportLaunch(originString, paramType);
    }

    /**
     * Clip sources pass the ClipInfo JSON, and processIntent takes the book id and channel from it
     * instead of from separate extras. As in sendDeeplinkIntent, the launch is reported whether or
     * not the dispatch goes through.
     */
    final void launchClipIntent(String clipInfo, String deeplink, String paramType) {
        Logger.logDebug("CLIP:" + "clipInfo=" + clipInfo);
        Intent intent = new Intent();

        intent.putExtra("clipInfo", clipInfo);
        intent.putExtra("paramType", paramType);
        intent.putExtra("deeplink", deeplink);
        dispatchIntent(intent);
        Analytics.getInstance().reportLaunch(deeplink, paramType);
    }

    public final boolean isOwnScheme(String dpValue) {
        if (TextUtils.isEmpty(dpValue)) {
            return false;
        }
        if (dpValue.startsWith(scheme)) {
            return true;
        }
        return false;
    }

    /**
     * Synchronized together with the static flag so that, when sources arrive from AppsFlyer, the
     * worker queue and the referrer client, only the first intent is processed. markBookOpened
     * goes through getInstance, which returns this same singleton.
     */
    private synchronized void dispatchIntent(Intent toMainIntent) {
        if (launchHandled) {
            return;
        }
        AttributionHelper.getInstance().markBookOpened();
        launchHandled = true;
        processIntent(toMainIntent);
    }

    /**
     * Clip JSON, when present, overrides the bid and channel extras, and also stores gclid, media
     * and the and-ref flag. Trimmed bid and channel are saved. Clip intents then go to
     * applyClipChannel, and plain intents to applyChannelAndShare; each path takes its pixel id
     * from its own source. Both the deep-link report and the tracker event use type "1".
     */
    private void processIntent(Intent intent) {
        String bid = intent.getStringExtra("bid");
        String bookChid = intent.getStringExtra("channelCode");
        String token = intent.getStringExtra("token");
        lastParamType = intent.getStringExtra("paramType");
        String shareCode = intent.getStringExtra("shareCode");
        String cam = intent.getStringExtra("cam");
        String originString = intent.getStringExtra("deeplink");

        String clipInfoStr = intent.getStringExtra("clipInfo");
        ClipInfo clipInfo = null;
        if (!TextUtils.isEmpty(clipInfoStr)) {

            clipInfo = JsonUtil.fromJson(clipInfoStr, ClipInfo.class);
            if (clipInfo != null) {
                bid = clipInfo.getBookId();
                bookChid = clipInfo.getChannelCode();
                String gclid = clipInfo.getGclid();
                String media = clipInfo.getMedia();
                String ext = clipInfo.getExt();
                if (!TextUtils.isEmpty(gclid)) {
                    PrefsHelper.setGclid(gclid);
                    Logger.logDebug("CLIP-gclid--" + gclid);
                }
                if (!TextUtils.isEmpty(media)) {
                    PrefsHelper.setClipMedia(media);
                }
                // Taken from the clip even when false; the type "9" check just below forces it to
                // true for referrer clips.
                PrefsHelper.setAndRef(clipInfo.isAndRef());
            }
        }

        if (TextUtils.equals(lastParamType, typeReferrerClip)) {
            PrefsHelper.setAndRef(true);
        }

        if (!TextUtils.isEmpty(bid)) {
            bid = bid.trim();
        }
        if (!TextUtils.isEmpty(bookChid)) {
            bookChid = bookChid.trim();
        }
        PrefsHelper.setTfBid(bid);

        PrefsHelper.setVariableChannelCode(bookChid);

        if (clipInfo != null) {
            SdkGlobals.pixelId = clipInfo.getPixelId();
            applyClipChannel(clipInfo);
        } else {
            SdkGlobals.pixelId = intent.getStringExtra("pixelId");
            applyChannelAndShare(bookChid, shareCode, cam);
        }

        SdkGlobals.setVariableChannel(bookChid, bid);

        // Milliseconds since session start, sent as a string; for example, a session start of 1000
        // and a current time of 4500 give "3500".
        long deltaFromSessionStart = System.currentTimeMillis() - SdkGlobals.getSessionStartTime();
        String timeDeffFromLaunch = deltaFromSessionStart + "";

        SensorsTracker.getInstance().updateChannelProperties();

        Analytics.getInstance().reportDeeplink(bid, typeDeeplink, lastParamType, timeDeffFromLaunch, originString);
        SensorsTracker.getInstance().trackHwDeeplink(bid, typeDeeplink, lastParamType, originString);
        // With no user id yet, the report details are kept in pendingBundle so that
        // BootstrapCallback can resend them as type "101" on first login.
        if (TextUtils.isEmpty(PrefsHelper.getUserId())) {
            pendingBundle = new Bundle();
            pendingBundle.putString("bid", bid);
            pendingBundle.putString("paramType", lastParamType);
            pendingBundle.putString("deeplink", originString);
            pendingBundle.putString("timeDef", timeDeffFromLaunch);
        }
    }

    /**
     * Channel switching happens only on first install, before any earlier switch, and within 30
     * minutes (1,800,000 ms) of the stored install time. A missing, zero or unparsable install
     * time leaves the interval at 0, which counts as inside the window; an install 10 minutes ago
     * gives 600,000 ms and switches. ClipCamVa is stored whenever cam is non-empty, whatever the
     * install state.
     */
    private void applyChannelAndShare(String bookChid, String shareCode, String cam) {
        if (PrefsHelper.isFirstInstall() && !PrefsHelper.isChangeChannel()) {
            long timeInterval = 0;
            try {
                if (!TextUtils.isEmpty(PrefsHelper.getInstallTimeStamp())) {
                    long installtime = Long.parseLong(PrefsHelper.getInstallTimeStamp());
                    timeInterval = System.currentTimeMillis() - installtime;
                    if (installtime == 0) {
                        timeInterval = 0;
                    }
                }
            } catch (Exception e) {
                Logger.logDebug(e.getMessage());
            }
            if (timeInterval < 30 * 60 * 1000) {
                Logger.logDebug("CHIDTEST-执行修改渠道号流程");
                // An empty channel skips the local switch, but the share code is still stored and
                // the remote update is still attempted.
                if (!TextUtils.isEmpty(bookChid)) {
                    PrefsHelper.setChannelCode(bookChid);
                    SdkGlobals.setChannelCode(bookChid);
                    PrefsHelper.setChangeChannel();
                }
                PrefsHelper.setTrackString(shareCode);

                //更新后台渠道号
                updateChannelRemote(bookChid, shareCode);
            } else {
                Logger.logDebug("CHIDTEST-不执行修改渠道号流程");
            }
            if (!TextUtils.isEmpty(cam)) {
                PrefsHelper.setClipCam(cam);
            }
        }

        if (!TextUtils.isEmpty(cam)) {
            PrefsHelper.setClipCamVa(cam);
        }
    }

    /**
     * Clip counterpart of applyChannelAndShare without the 30-minute window. On first install,
     * before any switch, it stores the channel, share code and campaign and uploads the full clip
     * data. ClipCamVa is set on every call with a non-null clip.
     */
    private void applyClipChannel(ClipInfo clip) {
        if (clip == null) {
            return;
        }
        if (PrefsHelper.isFirstInstall() && !PrefsHelper.isChangeChannel()) {
            Logger.logDebug("CHIDTEST-执行修改渠道号流程");
            if (!TextUtils.isEmpty(clip.getChannelCode())) {
                PrefsHelper.setChannelCode(clip.getChannelCode());
                SdkGlobals.setChannelCode(clip.getChannelCode());
                PrefsHelper.setChangeChannel();
            }
            PrefsHelper.setTrackString(clip.getShareCode());

            PrefsHelper.setClipCam(clip.getCampaign());

            //更新后台渠道号
            uploadClipInfo(clip);
        }
        PrefsHelper.setClipCamVa(clip.getCampaign());
    }

    /**
     * Sends the channel and share code to the server once a user id exists; without one it only
     * sets the need-upload flag. The response body is ignored: any onData call clears the flag and
     * marks the channel as bound.
     */
    private void updateChannelRemote(String bookChid, String shareCode) {
        if (!PrefsHelper.isFirstInstall()) {
            return;
        }
        if (TextUtils.isEmpty(PrefsHelper.getUserId())) {
            PrefsHelper.setNeedUploadChid(true);
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("channelCode", bookChid);
            obj.put("shareCode", shareCode);
            NetworkClient.newRequest()
                    .setPath("hwycclient/user/channel/update")
                    .setJsonBody(obj.toString())
                    .build().execute(new DataCallback() {
                        @Override
                        public final void onData(String data) {
                            PrefsHelper.setNeedUploadChid(false);
                            PrefsHelper.setChannelCodeBind();
                        }
                    });
        } catch (JSONException e) {

        }
    }

    /**
     * Runs only on first install, while the channel is not bound and the need-upload flag is set.
     * Without a user id the clip is parked in pendingClipInfo for BootstrapCallback to retry. The
     * null check comes after that step, so a retry with null does nothing. The upload sends the
     * channel, share code, ad identifiers, campaign, user agent, IP, gclid, pixel id and media.
     */
    void uploadClipInfo(ClipInfo clipInfo) {
        if (!PrefsHelper.isFirstInstall()) {
            return;
        }
        if (PrefsHelper.isChannelCodeBind()) {
            return;
        }
        if (!PrefsHelper.isNeedUploadChid()) {
            return;
        }
        if (TextUtils.isEmpty(PrefsHelper.getUserId())) {
            pendingClipInfo = clipInfo;
            PrefsHelper.setNeedUploadChid(true);
            return;
        }
        if (clipInfo == null) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("channelCode", clipInfo.getChannelCode());
            obj.put("shareCode", clipInfo.getShareCode());
            obj.put("fbp", clipInfo.getFbp());
            obj.put("fbc", clipInfo.getFbc());
            obj.put("fbUrl", clipInfo.getUrl());
            obj.put("campaign", clipInfo.getCampaign());
            obj.put("ua", clipInfo.getUa());
            obj.put("ip", clipInfo.getIp());
            obj.put("gclid", clipInfo.getGclid());
            obj.put("pixelId", clipInfo.getPixelId());
            obj.put("media", clipInfo.getMedia());
            NetworkClient.newRequest()
                    .setPath("hwycclient/user/channel/update")
                    .setJsonBody(obj.toString())
                    .build().execute(new DataCallback() {
                        @Override
                        public final void onData(String data) {
                            PrefsHelper.setNeedUploadChid(false);
                            PrefsHelper.setChannelCodeBind();
                        }
                    });
        } catch (JSONException e) {

        }
    }

    /**
     * Prefix that trackNygCampaign requires before it splits a campaign.
     */
    private final String campaignPrefix = "nyg_";
    private final String mClipPrefix = "nygm_";

    /**
     * Handles the bootstrap response, but only when it parses and contains a user. It stores the
     * uid and the token (the token also as a Bearer authorization) and binds the uid to AppsFlyer
     * once. On the first appearance of a user id it replays pendingBundle, and it retries any
     * parked clip upload. It then stores bizInfo, handling it at once if the delayed check already
     * ran, and finally starts fetchReferrer and scheduleClipCheck.
     */
    public static final class BootstrapCallback implements DataCallback {
        final AttributionHelper attributionHelper;

        public BootstrapCallback(AttributionHelper attributionHelper) {
            this.attributionHelper = attributionHelper;
        }

        @Override
        public final void onData(String data) {
            BootStrpModel bootInfo = JsonUtil.fromJson(data, BootStrpModel.class);
            if (bootInfo != null && bootInfo.getUser() != null) {
                // Read before the uid is stored below, so it is true only when no user id existed
                // before this response.
                boolean firstLogin = TextUtils.isEmpty(PrefsHelper.getUserId());
                UserInfo user = bootInfo.getUser();
                if (user != null) {
                    String uid = user.getUid();
                    if (!TextUtils.isEmpty(uid)) {
                        SdkGlobals.setUserId(uid);
                        PrefsHelper.setUserId(uid);
                        if (!PrefsHelper.isAppsflyerBindUid()) {
                            PrefsHelper.setAppsflyerBindUid();
                            AppsFlyerLib.getInstance().setCustomerUserId(uid);
                        }
                    }
                }
                if (user != null) {
                    String token = user.getToken();
                    if (!TextUtils.isEmpty(token)) {
                        String authToken = "Bearer " + token;
                        PrefsHelper.setUserToken(token);
                        SdkGlobals.setAuthorization(authToken);
                    }
                }
                if (firstLogin) {
                    if (attributionHelper.pendingBundle != null) {
                        String bid = attributionHelper.pendingBundle.getString("bid");
                        String paramType = attributionHelper.pendingBundle.getString("paramType");
                        String deeplink = attributionHelper.pendingBundle.getString("deeplink");
                        String timeDef = attributionHelper.pendingBundle.getString("timeDef", "");
                        Analytics.getInstance().reportDeeplink(bid, "101", paramType, timeDef, deeplink);
                        SensorsTracker.getInstance().trackHwDeeplink(bid, "101", paramType, deeplink);
                        attributionHelper.pendingBundle = null;
                    }
                }
                PrefsHelper.setLoginStatus(bootInfo.isBindLogin());
                // Runs after the uid has been stored, so a clip parked by uploadClipInfo can now
                // be sent.
                attributionHelper.uploadClipInfo(attributionHelper.pendingClipInfo);

                AttributionHelper helper = AttributionHelper.getInstance();
                ClipInfo clipInfoResult = bootInfo.getBizInfo();
                // Stored even when null; in that case the later run of scheduleClipCheck sets
                // bizInfoPending instead.
                helper.bizInfo = clipInfoResult;
                if (helper.bizInfoPending) {
                    helper.handleClipInfo(clipInfoResult);
                }

                // Started here, so the referrer fetch and the clip check always follow a
                // successful bootstrap.
                attributionHelper.fetchReferrer();
                attributionHelper.scheduleClipCheck();
            }
        }
    }

    /**
     * Callback that accepts and ignores the response data.
     */
    public static final class NoOpCallback implements DataCallback {
        final AttributionHelper attributionHelper;

        public NoOpCallback(AttributionHelper attributionHelper) {
            this.attributionHelper = attributionHelper;
        }

        @Override
        public final void onData(String data) {
        }
    }
}
