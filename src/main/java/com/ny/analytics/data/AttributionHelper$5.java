package com.ny.analytics.data;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.nr.datalog.model.BootStrpModel;
import com.nr.datalog.model.ClipInfo;
import com.nr.datalog.model.UserInfo;

public final class AttributionHelper$5 implements DataCallback {
    final AttributionHelper attributionHelper;

    public AttributionHelper$5(AttributionHelper attributionHelper) {
        this.attributionHelper = attributionHelper;
    }

    /**
     * Boot response: stores the user id and token, then replays work that was waiting for a user.
     * The AppsFlyer customer id is set only once per install.
     */
    @Override
    public final void onData(String data) {
        BootStrpModel bootInfo = JsonUtil.fromJson(data, BootStrpModel.class);
        if (bootInfo != null && bootInfo.getUser() != null) {
            // Checked before the uid is saved, so it is true only when no user was stored before
            // this response.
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
            }
            PrefsHelper.setLoginStatus(bootInfo.isBindLogin());
            // Retries the clip upload that was deferred for lack of a user id. uploadClipInfo
            // itself ignores null.
            attributionHelper.uploadClipInfo(attributionHelper.pendingClipInfo);

            AttributionHelper helper = AttributionHelper.getInstance();
            ClipInfo clipInfoResult = bootInfo.getBizInfo();
            helper.bizInfo = clipInfoResult;
            // Covers the case where the 10 s clip check fired before this response arrived.
            if (helper.bizInfoPending) {
                helper.handleClipInfo(clipInfoResult);
            }

            // Called again on every boot response; fetchReferrer's own guards limit repeats.
            attributionHelper.fetchReferrer();
            attributionHelper.scheduleClipCheck();
        }
    }
}
