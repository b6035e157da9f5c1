/*
 * Wraps AppLovin MAX rewarded, interstitial, banner and native ads behind static calls keyed by ad
 * unit id. Each init method creates the SDK object, stores it in adsMap, attaches listeners and
 * starts loading; the matching play method must come later for the same id. The play methods look
 * up the object, save the caller's callback in adsCallback and show the ad; if it is not ready
 * they reload it and answer CODE_LOADING. The listeners report events through PluginAPI.logAd,
 * reload after display failures and hides, and find the stored callback by ad unit id. Every
 * format routes paid revenue into onAdRevenuePaid, which logs Firebase events and batches small
 * amounts in SharedPreferences.
 */
package com.quavoto.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quavoto.applovin.R;
import com.quavoto.plugins.callbacks.BooleanResultCB;
import com.quavoto.plugins.callbacks.StringResultCB;
import com.quavoto.plugins.utils.AppConfig;
import com.quavoto.plugins.utils.BannerUtil;
import com.quavoto.plugins.utils.LogHelper;
import com.quavoto.plugins.utils.NativeUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ApplovinUtil {

    /**
     * Result strings given to StringResultCB. CODE_CANCEL is used only when a rewarded ad closes
     * without a reward.
     */
    public static final String CODE_OK = "0";
    public static final String CODE_LOADING = "1";
    public static final String CODE_PLAY_ERROR = "2";
    public static final String CODE_UNKNOWN_ERROR = "3";
    public static final String CODE_CANCEL = "4";

    /**
     * Format tags passed to PluginAPI.logAd.
     */
    public static final String STYLE_BANNER = "BANNER";
    public static final String STYLE_INTER = "INTER";
    public static final String STYLE_REWARDED = "REWARDED";

    /**
     * Event kinds passed as the first PluginAPI.logAd argument. Interstitials and banners log
     * AD_COMPLETED when displayed, rewarded ads when the reward is granted.
     */
    public static final int AD_LOADED = 1;
    public static final int AD_PLAYING = 2;
    public static final int AD_CLICK = 3;
    public static final int AD_COMPLETED = 4;
    public static final int AD_LOAD_FAIL = 5;
    public static final int AD_PLAY_FAIL = 6;

    /**
     * Placement reported for load events, because no placement is chosen until the ad is shown.
     */
    public static final String UNKNOWN_POS = "PreLoad";

    /**
     * The value type depends on the init method that stored it: MaxRewardedAd, MaxInterstitialAd,
     * MaxAdView or MaxNativeAdLoader. Play methods cast it back to the type they expect, so each
     * id must be used with one format only.
     */
    private static Map<String, Object> adsMap = new HashMap<>();
    /**
     * Holds only the latest callback per ad unit id, so a later successful play for the same id
     * replaces the earlier one before its result arrives.
     */
    private static Map<String, StringResultCB> adsCallback = new HashMap<>();

    /**
     * The last native ad delivered to any loader; it is destroyed when the next one arrives.
     */
    private static MaxAd nativeAd;
    /**
     * Assigned in initRewardVideoAd, or by the first revenue callback when no rewarded ad was
     * set up.
     */
    private static SharedPreferences taichiPref;
    private static SharedPreferences.Editor taichiSharedPreferencesEditor;

    /**
     * Set by playBanner and cleared by hide. A banner load that finishes while it is false stops
     * refresh and hides the container.
     */
    private static boolean bannerIsShown = false;

    /**
     * Logs ad_impression and Ad_Impression_Revenue with the same bundle on every paid impression,
     * then adds the revenue to a running total stored under the key TaichiTroasCache.
     */
    public static void onAdRevenuePaid(final MaxAd ad) {
        final double revenue = ad.getRevenue();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(AppConfig.getContext());
        Bundle bundle = new Bundle();
        bundle.putString("ad_platform", "appLovin");
        bundle.putString("ad_source", ad.getNetworkName());
        bundle.putString("ad_format", ad.getFormat().getDisplayName());
        bundle.putString("ad_unit_name", ad.getAdUnitId());
        bundle.putDouble("value", revenue);
        bundle.putString("currency", "USD");
        analytics.logEvent("ad_impression", bundle);
        analytics.logEvent("Ad_Impression_Revenue", bundle);

        if (taichiPref == null) {
            taichiPref = AppConfig.getContext().getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
            taichiSharedPreferencesEditor = taichiPref.edit();
        }
        // Worked example: a stored 0.004 plus revenue 0.003 gives 0.007, which is stored. A next
        // revenue of 0.005 gives 0.012, which reaches 0.01, so Total_Ads_Revenue_001 is logged
        // with 0.012 and the store resets to 0. The sum is narrowed to float before it is
        // compared.
        float troasTotal = (float) (taichiPref.getFloat("TaichiTroasCache", 0) + revenue);
        double troasTotalValue = troasTotal;
        if (troasTotalValue >= 0.01) {
            bundle = new Bundle();
            bundle.putDouble("value", troasTotalValue);
            bundle.putString("currency", "USD");
            analytics.logEvent("Total_Ads_Revenue_001", bundle);
            taichiSharedPreferencesEditor.putFloat("TaichiTroasCache", 0);
        } else {
            taichiSharedPreferencesEditor.putFloat("TaichiTroasCache", troasTotal);
        }

        // commit writes on the calling thread before returning, so the total is stored before the
        // next revenue event reads it.
        taichiSharedPreferencesEditor.commit();
    }

    /**
     * Casts the context to Activity, so AppConfig.getContext() must return an Activity here. The
     * preferences are opened first so that revenue callbacks from this ad find them ready.
     */
    public static void initRewardVideoAd(String adsId) {
        taichiPref = AppConfig.getContext().getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
        taichiSharedPreferencesEditor = taichiPref.edit();
        final MaxRewardedAd rewardedAd =  MaxRewardedAd.getInstance( adsId, (Activity) AppConfig.getContext() );
        adsMap.put(adsId, rewardedAd);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            // Set when the reward is granted and read at hide to choose CODE_OK or CODE_CANCEL.
            // Each load clears it, so a reward from an earlier show does not carry over.
            boolean isSuccess = false;
            int retryAttempt = 0; // 尝试次数
            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                String pos = ad.getPlacement();
                LogHelper.printI("onUserRewarded" + "[" + pos + "]");
                isSuccess = true;
                PluginAPI.logAd(AD_COMPLETED, pos, STYLE_REWARDED, ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(),ad.getCreativeId(),ad.getRevenue(), CODE_OK);

            }
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                String pos = ad.getPlacement();
                LogHelper.printI("onRewardedVideoStarted" + "[" + pos + "]");
                PluginAPI.logAd(AD_PLAYING, pos, STYLE_REWARDED, ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(),ad.getCreativeId(),ad.getRevenue(), CODE_OK);
            }
            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                String pos = ad.getPlacement();
                LogHelper.printI("onRewardedVideoCompleted" + "[" + pos + "]");
            }
            @Override
            public void onAdLoaded(MaxAd ad) {
                LogHelper.printI("onRewardAdLoaded");
                // Reset retry attempt
                retryAttempt = 0;
                isSuccess = false;
                PluginAPI.logAd(AD_LOADED, UNKNOWN_POS, STYLE_REWARDED, ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(),ad.getCreativeId(),ad.getRevenue(), CODE_OK);
            }
            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                LogHelper.printI("onRewardAdLoadFailed:" + "[" + error.getCode() + "]," + error.getMessage());
                PluginAPI.logAd(AD_LOAD_FAIL, UNKNOWN_POS, STYLE_REWARDED, adUnitId, "", "", "",0, error.getCode() + "");


                retryAttempt++;
                // Backoff of 2^min(6, attempt) seconds: attempt 1 waits 2 s, attempt 3 waits 8 s,
                // and attempt 6 or later waits 64 s. onAdLoaded resets the count to zero.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                // new Handler() binds to the looper of the thread running this listener, and the
                // retry runs on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rewardedAd.loadAd();
                    }
                }, delayMillis);
            }
            @Override
            public void onAdDisplayed(MaxAd ad) {
                String pos = ad.getPlacement();
                LogHelper.printI("onRewardAdDisplayed" + "[" + pos + "]");
                LogHelper.printI("getAdUnitId = " + ad.getAdUnitId());
                LogHelper.printI("getNetworkName = " + ad.getNetworkName());
                LogHelper.printI("getNetworkPlacement = " + ad.getNetworkPlacement());
                LogHelper.printI("getCreativeId = " + ad.getCreativeId());
                LogHelper.printI("getRevenue = " + ad.getRevenue());
            }
            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                String pos = ad.getPlacement();
                LogHelper.printI("onRewardAdDisplayFailed" + "[" + pos + "]:[" + error.getCode() + "]," + error.getMessage() );
                PluginAPI.logAd(AD_PLAY_FAIL, pos, STYLE_REWARDED, ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(),ad.getCreativeId(),ad.getRevenue(), error.getCode() + "");
                // Reloads at once so the next play call can find a ready ad.
                rewardedAd.loadAd();

                final String adUnitId = ad.getAdUnitId();
                StringResultCB cb = adsCallback.get(adUnitId);
                cb.OnResult(CODE_PLAY_ERROR);
            }
            @Override
            public void onAdClicked(MaxAd ad) {
                String pos = ad.getPlacement();
                LogHelper.printI("onRewardAdClicked" + "[" + pos + "]");

                PluginAPI.logAd(AD_CLICK, pos, STYLE_REWARDED, ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(),ad.getCreativeId(),ad.getRevenue(), CODE_OK);
            }
            @Override
            public void onAdHidden(MaxAd ad) {
                String pos = ad.getPlacement();
                LogHelper.printI("onRewardAdHidden" + "[" + pos + "]");
                // Reloads after the ad closes so the next play can show a new ad.
                rewardedAd.loadAd();

                final String adUnitId = ad.getAdUnitId();
                StringResultCB cb = adsCallback.get(adUnitId);
                // The result depends only on whether onUserRewarded fired before this hide.
                if (isSuccess){
                    cb.OnResult(CODE_OK);
                    isSuccess = false;
                } else {
                    cb.OnResult(CODE_CANCEL);
                }
            }
        });

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                ApplovinUtil.onAdRevenuePaid(ad);
            }
        });

        rewardedAd.loadAd();
    }

    /**
     * An empty pos shows the ad without a placement; any other value is passed as the placement.
     * When the ad is not ready the callback is not stored; it gets CODE_LOADING at once and no
     * later result.
     */
    public static void playRewardVideoAd(String adsId, StringResultCB callback, String pos) {
        MaxRewardedAd rewardedAd = (MaxRewardedAd) adsMap.get(adsId);
        if (rewardedAd.isReady()) {
            // Stored before showing, because the listener looks up the callback by ad unit id when
            // the ad is hidden or fails to display.
            adsCallback.put(adsId, callback);
            if(pos.equals("")) {
                rewardedAd.showAd();
            }else {
                rewardedAd.showAd(pos);
            }
        } else {
            rewardedAd.loadAd();
            callback.OnResult(CODE_LOADING);
        }
    }

    /**
     * Works like the rewarded setup with the same backoff, but without reward tracking, so every
     * close reports CODE_OK.
     */
    public static void initScreenAd(String adsId) {
        final MaxInterstitialAd interstitialAd = new MaxInterstitialAd( adsId, (Activity) AppConfig.getContext() );
        adsMap.put(adsId, interstitialAd);
        interstitialAd.setListener(new MaxAdListener() {
            int retryAttempt = 0; // 尝试次数

            @Override
            public void onAdLoaded(MaxAd ad) {
                // Reset retry attempt
                retryAttempt = 0;
                LogHelper.printI("onScreenAdLoaded");
                PluginAPI.logAd(AD_LOADED, UNKNOWN_POS, STYLE_INTER, ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(),ad.getCreativeId(),ad.getRevenue(), CODE_OK);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                LogHelper.printI("onScreenAdLoadFailed:" + "[" + error.getCode() + "]" + error.getMessage());
                PluginAPI.logAd(AD_LOAD_FAIL, UNKNOWN_POS, STYLE_INTER, adUnitId, "", "", "",0, error.getCode() + "");

                retryAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                String pos = ad.getPlacement();
                LogHelper.printI("onScreenAdDisplayFailed" + "[" + pos + "]:[" + error.getCode() + "]" + error.getMessage() );
                PluginAPI.logAd(AD_PLAY_FAIL, pos, STYLE_INTER, ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(),ad.getCreativeId(),ad.getRevenue(), error.getCode() + "");

                interstitialAd.loadAd();

                final String adUnitId = ad.getAdUnitId();
                StringResultCB cb = adsCallback.get(adUnitId);
                cb.OnResult(CODE_PLAY_ERROR);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                String pos = ad.getPlacement();
                LogHelper.printI("onScreenAdDisplayed" + "[" + pos + "]");
                PluginAPI.logAd(AD_COMPLETED, pos, STYLE_INTER, ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(),ad.getCreativeId(),ad.getRevenue(), CODE_OK);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                String pos = ad.getPlacement();
                LogHelper.printI("onScreenAdClicked" + "[" + pos + "]");
                PluginAPI.logAd(AD_CLICK, pos, STYLE_INTER, ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(),ad.getCreativeId(),ad.getRevenue(), CODE_OK);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                LogHelper.printI("onScreenAdHidden");
                interstitialAd.loadAd();

                final String adUnitId = ad.getAdUnitId();
                StringResultCB cb = adsCallback.get(adUnitId);
                // Any close of an interstitial counts as success; there is no cancel case.
                cb.OnResult(CODE_OK);
            }
        });

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                ApplovinUtil.onAdRevenuePaid(ad);
            }
        });

        interstitialAd.loadAd();
    }

    public static void playScreenAd(String adsId, StringResultCB callback, String pos) {
        MaxInterstitialAd interstitialAd = (MaxInterstitialAd) adsMap.get(adsId);
        if (interstitialAd.isReady()) {
            adsCallback.put(adsId, callback);
            if(pos.equals("")) {
                interstitialAd.showAd();
            }else {
                interstitialAd.showAd(pos);
            }
        } else {
            interstitialAd.loadAd();
            callback.OnResult(CODE_LOADING);
        }
    }

    /**
     * Adds the view to the BannerUtil container and starts loading at once. Whether it shows
     * depends on bannerIsShown when the load finishes and on later playBanner or hide calls.
     */
    public static void initBanner(String adsId) {
        final MaxAdView adView = new MaxAdView( adsId, AppConfig.getContext());

        adsMap.put(adsId, adView);
        adView.setListener(new MaxAdViewAdListener() {
            @Override public void onAdExpanded(final MaxAd ad) {
                LogHelper.printI("onBannerAdExpanded");
            }
            @Override public void onAdCollapsed(final MaxAd ad) {
                LogHelper.printI("onBannerAdCollapsed");
            }
            @Override public void onAdLoaded(final MaxAd ad) {
                LogHelper.printI("onBannerAdLoaded");
                PluginAPI.logAd(AD_LOADED, UNKNOWN_POS, STYLE_BANNER, ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(),ad.getCreativeId(),ad.getRevenue(), CODE_OK);
                // If playBanner has not yet been called, the first load pauses refresh and hides
                // the container, so the banner stays hidden until it is requested.
                if (!bannerIsShown) {
                    adView.stopAutoRefresh();
                    BannerUtil.hide();
                }

            }
            @Override public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                LogHelper.printI("onBannerAdLoadFailed:" + "[" + error.getCode() + "]" + error.getMessage());
                PluginAPI.logAd(AD_LOAD_FAIL, UNKNOWN_POS, STYLE_BANNER, adUnitId, "", "", "",0, error.getCode() + "");
            }
            @Override public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                String pos = ad.getPlacement();
                LogHelper.printI("onBannerAdDisplayFailed" + "[" + pos + "]:[" + error.getCode() + "]" + error.getMessage() );
                PluginAPI.logAd(AD_PLAY_FAIL, pos, STYLE_BANNER, ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(),ad.getCreativeId(),ad.getRevenue(), error.getCode() + "");
            }
            @Override public void onAdClicked(final MaxAd ad) {
                String pos = ad.getPlacement();
                LogHelper.printI("onBannerAdClicked" + "[" + pos + "]");
                PluginAPI.logAd(AD_CLICK, pos, STYLE_BANNER, ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(),ad.getCreativeId(),ad.getRevenue(), CODE_OK);
            }
            @Override public void onAdDisplayed(final MaxAd ad) {
                String pos = ad.getPlacement();
                LogHelper.printI("onBannerAdDisplayed" + "[" + pos + "]");
                PluginAPI.logAd(AD_COMPLETED, pos, STYLE_BANNER, ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(),ad.getCreativeId(),ad.getRevenue(), CODE_OK);
            }
            @Override public void onAdHidden(final MaxAd ad) {
                LogHelper.printI("onBannerAdHidden");
            }
        });

        // Banner width must be set to MATCH_PARENT
        int height = AppConfig.getContext().getResources().getDimensionPixelSize(R.dimen.banner_height);
        // The height comes from the banner_height dimension in pixels, so it follows screen
        // density.
        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));

        BannerUtil.getContainer().addView(adView);
        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                ApplovinUtil.onAdRevenuePaid(ad);
            }
        });
        adView.loadAd();
    }

    public static void playBanner(String adsId) {
        // The flag is set before the lookup, so a call for an id that is not yet registered still
        // marks the banner as wanted, and its later load will not hide it.
        bannerIsShown = true;

        MaxAdView adView = (MaxAdView) adsMap.get(adsId);
        if (adView == null)
        {
            return;
        }
        BannerUtil.show();
        adView.startAutoRefresh();
    }

    public static void hide(String adsId) {
        // The flag is cleared even when the id is unknown, so a banner loaded later starts hidden.
        bannerIsShown = false;

        MaxAdView adView = (MaxAdView) adsMap.get(adsId);
        if (adView == null)
        {
            return;
        }
        adView.stopAutoRefresh();
        BannerUtil.hide();
    }

    public static int dip2px(float dpValue) {
        final float density = AppConfig.getContext().getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel: 5 dp at density 1.5 gives 7.5
        // + 0.5, which is 8 px, and 3 dp at 2.75 gives 8.25 + 0.5 = 8.75, which is 8 px.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Only registers the loader; nothing loads until playNative.
     */
    public static void initNative(String adsId) {
        final MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(adsId, AppConfig.getContext());
        adsMap.put(adsId, nativeAdLoader);
    }

    /**
     * A non-empty tag becomes the placement. Each call installs a new listener and starts a fresh
     * load. On success the view and the callback go to NativeUtil.addNative; a failed load is only
     * logged here.
     */
    public static void playNative(String adsId, NativeUtil.DisplayInfo displayInfo, BooleanResultCB callback,String tag) {
        final MaxNativeAdLoader nativeAdLoader = (MaxNativeAdLoader) adsMap.get(adsId);
        if (!"".equals(tag)) nativeAdLoader.setPlacement(tag);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {

                // The previous native ad is released through the current loader before the new one
                // takes its place.
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                }
                nativeAd = ad;
                NativeUtil.addNative(nativeAdView, displayInfo, callback);
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                LogHelper.printI("onNativeAdLoadFailed:" + "[" + error.getCode() + "]," + error.getMessage());
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                LogHelper.printI("onNativeAdClicked");
            }
        });
        nativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                ApplovinUtil.onAdRevenuePaid(ad);
            }
        });
        nativeAdLoader.loadAd();
    }

    public static void hideNative(boolean isHide) {
        NativeUtil.hide(isHide);
    }
}
