/*
 * Wraps the Sensors Analytics SDK for this app. It gates most calls on the static enabled flag,
 * registers one JSON object of device and attribution super properties, then keeps that same
 * object current through the update methods, each of which puts one or a few keys and re-registers
 * the whole object. Event helpers build small JSON payloads and route them through track.
 * BaseSdkInitializer sets enabled and then calls login, registerDeviceProperties and
 * profileSetUser, and the update methods do nothing until registerDeviceProperties has stored the
 * object.
 */
package com.ny.analytics.data;

import android.content.Context;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsTracker {
	/**
	 * Checked by registerDeviceProperties, login, profileSetUser, updateDeviceProperties and
	 * track; enableLog and the other update methods do not check it.
	 */
	public static boolean enabled = false;
	private static SensorsTracker sInstance;
	/**
	 * The object last registered as super properties; the update methods mutate it and re-register
	 * it, and stay no-ops while it is null.
	 */
	private static JSONObject superProperties = null;

	public static SensorsTracker getInstance() {
		if (sInstance == null) {
			synchronized (SensorsTracker.class) {
				if (sInstance == null) {
					sInstance = new SensorsTracker();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Does not check enabled, so it reaches the SDK even when tracking is off.
	 */
	public static void enableLog(boolean isLog) {
		SensorsDataAPI.sharedInstance().enableLog(isLog);
	}

	public static void registerDeviceProperties(Context context) {
		if (!enabled) {
			return;
		}
		try {
			final JSONObject jsonObject = new JSONObject();
			jsonObject.put("platform", "AndroidApp");
			jsonObject.put("product", SdkGlobals.getProduct());
			jsonObject.put("APPpackage", context.getPackageName());
			jsonObject.put("item_type", "game");
			jsonObject.put("item_id_channel_source", PrefsHelper.getTfBid());
			jsonObject.put("media_name", AppInfo.getMediaName());
			// orEmpty turns a null channel into "", which keeps the key, because org.json's put
			// removes a key whose value is null.
			jsonObject.put("chid", orEmpty(AppInfo.getChannelCode()));
			jsonObject.put("mchid", PrefsHelper.getVariableChannelCode());
			jsonObject.put("campaignInfo", PrefsHelper.getCampaignInfo());
			jsonObject.put("is_install_first_time", PrefsHelper.isFirstInstall());// 是否首次安装
			jsonObject.put("kk_ip", orEmpty(PrefsHelper.getIp()));
			jsonObject.put("kk_city", "");
			jsonObject.put("kk_country", orEmpty(PrefsHelper.getProv()));
			jsonObject.put("phone_time", AppInfo.getDate());
			jsonObject.put("time_zone", AppInfo.getTimeZone());
			jsonObject.put("install_time", PrefsHelper.getInstallDate());//首次安装时间
			jsonObject.put("gn_device", PrefsHelper.getGoogleAdId());//谷歌广告标识符
			// Joins ad id and product with an underscore, so ad id "abc" and product "1000" give
			// "abc_1000"; updateDeviceProperties rebuilds it the same way.
			jsonObject.put("device_product", PrefsHelper.getGoogleAdId() + "_" + SdkGlobals.getProduct());
			jsonObject.put("kk_language", orEmpty(AppInfo.getAppInfo("app_language")));
			jsonObject.put("campaign", PrefsHelper.getClipCam());
			jsonObject.put("mCampaign", PrefsHelper.getClipCamVa());
			jsonObject.put("groupName", PrefsHelper.getS2sGroupName());
			jsonObject.put("groupId", PrefsHelper.getS2sGroupId());
			jsonObject.put("media", PrefsHelper.getClipMedia());
			jsonObject.put("firstInstallTime", orEmpty(AppInfo.getAppInfo("app_install_time")));//app首次安装时间
			jsonObject.put("lastUpdateTime", orEmpty(AppInfo.getAppInfo("app_update_time")));//app最近一次安装/更新时间
			jsonObject.put("aId", orEmpty(AppInfo.getAppInfo("app_aid")));//安卓id
			jsonObject.put("afid", PrefsHelper.getAppsflyerId());//Appsflyer id

			Logger.logError("SensorLog_  pub json= " + jsonObject.toString());
			if (superProperties == null) {
				superProperties = new JSONObject();
			}
			superProperties = jsonObject;
			SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void updateChannelProperties() {
		if (superProperties == null) {
			return;
		}
		try {
			// Re-reads the three channel keys from prefs and AppInfo instead of taking arguments,
			// so call it after those stores are updated.
			superProperties.put("item_id_channel_source", PrefsHelper.getTfBid());
			superProperties.put("chid", orEmpty(AppInfo.getChannelCode()));
			superProperties.put("mchid", PrefsHelper.getVariableChannelCode());

			SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);
			Logger.logError("SensorLog_  pub json= " + superProperties.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void updateAfid(String s) {
		if (superProperties == null) {
			return;
		}
		try {
			// Each single-key updater re-registers the whole object, so the SDK receives the full
			// set with the new value in it.
			superProperties.put("afid", s);
			SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);
			Logger.logError("SensorLog_" + "pub json=" + superProperties.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void updateCampaign(String s) {
		if (superProperties == null) {
			return;
		}
		try {
			superProperties.put("campaign", s);
			SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);
			Logger.logError("SensorLog_" + "pub json=" + superProperties.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void updateMCampaign(String s) {
		if (superProperties == null) {
			return;
		}
		try {
			superProperties.put("mCampaign", s);
			SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);
			Logger.logError("SensorLog_" + "pub json=" + superProperties.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void updateCampaignInfo(String s) {
		if (superProperties == null) {
			return;
		}
		try {
			superProperties.put("campaignInfo", s);
			SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);
			Logger.logError("SensorLog_" + "pub json=" + superProperties.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void updateMedia(String s) {
		if (superProperties == null) {
			return;
		}
		try {
			superProperties.put("media", s);
			SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);
			Logger.logError("SensorLog_" + "pub json=" + superProperties.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void login(String userId) {
		if (!enabled) {
			return;
		}
		// An empty or null user id is not passed to the SDK.
		if (!TextUtils.isEmpty(userId)) {
			SensorsDataAPI.sharedInstance().login(userId);
		}
	}

	public static void profileSetUser() {
		if (!enabled) {
			return;
		}
		try {
			final JSONObject jsonObject = new JSONObject();
			// uid is added only when a user id exists, while nickname and country are put as read,
			// so a null there removes that key.
			if (!TextUtils.isEmpty(PrefsHelper.getUserId())) {
				jsonObject.put("uid", PrefsHelper.getUserId());
			}
			jsonObject.put("nickname", PrefsHelper.getUserName());
			jsonObject.put("country", PrefsHelper.getProv());
			jsonObject.put("province", "");
			jsonObject.put("city", "");

			SensorsDataAPI.sharedInstance().profileSet(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void updateDeviceProperties() {
		if (!enabled) {
			return;
		}
		// Unlike the other updaters, this one checks both enabled and superProperties.
		if (superProperties == null) {
			return;
		}
		try {
			superProperties.put("gn_device", PrefsHelper.getGoogleAdId());
			superProperties.put("device_product", PrefsHelper.getGoogleAdId() + "_" + SdkGlobals.getProduct());
			SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);
			Logger.logError("SensorLog_  pub json= " + superProperties.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void track(String eventName, JSONObject jsonObject) {
		if (!enabled) {
			return;
		}
		// The log line is written before the name and payload checks, so it also appears for
		// events that are then skipped.
		Logger.logError("SensorLog_  event=" + eventName + "; json= " + jsonObject);
		try {
			// An empty name or a null payload drops the event without notice; SDK exceptions are
			// caught and printed, not thrown to the caller.
			if (!TextUtils.isEmpty(eventName) && jsonObject != null) {
				SensorsDataAPI.sharedInstance().track(eventName, jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String orEmpty(String string) {
		return !TextUtils.isEmpty(string) ? string : "";
	}

	/**
	 * Sent as event "dbsnr"; if a put fails, the partly filled object is still tracked.
	 */
	public static void trackDeeplink(String deeplink, String paramType, boolean isFirst) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("deeplink", deeplink);
			jsonObject.put("paramType", paramType);
			jsonObject.put("isFirst", isFirst);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		track("dbsnr", jsonObject);
	}

	public static void trackHwDeeplink(String originBid, String type, String paramType, String deeplink) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("bid", originBid);
			jsonObject.put("type", type);
			jsonObject.put("paramType", paramType);
			// Reads the shared SdkGlobals.pixelId, which starts as "".
			jsonObject.put("pixelId", SdkGlobals.pixelId);
			jsonObject.put("deeplink", deeplink);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		track("hwdbs", jsonObject);
	}

	/**
	 * Checks the name itself; track then repeats that check along with the enabled and
	 * null-payload checks.
	 */
	public static void trackIfNamed(String eventName, JSONObject properties) {
		if (!TextUtils.isEmpty(eventName)) {
			track(eventName, properties);
		}
	}
}
