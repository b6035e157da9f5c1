/*
 * Static entry points that route the game's requests to a reflectively built platform object and a
 * list of channel objects, both set by doInit, which must run first. Before doInit the platform is
 * a bare PlatformBase and the list is empty. Login, bind, pay, price-list and cache-path requests
 * stop at the first channel whose method returns true, and fall back to a default platform answer
 * when none does. Pending-purchase checks, events, privacy, exit and review go to every channel.
 * Ad calls move to the main thread, resolve a ControlItem from the position through
 * PluginControlDataCenter, and hand its unit to ApplovinUtil.
 */
package com.quavoto.plugins;

import android.app.Activity;
import android.content.Context;

import com.nr.datalog.api.NRDataApi;
import com.quavoto.plugins.callbacks.BooleanResultCB;
import com.quavoto.plugins.callbacks.PayCallback;
import com.quavoto.plugins.callbacks.StringResultCB;
import com.quavoto.plugins.interfaces.ActivityCycle;
import com.quavoto.plugins.interfaces.ChannelBase;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.SType;
import com.quavoto.plugins.pay.PayHelper;
import com.quavoto.plugins.platform.PlatformBase;
import com.quavoto.plugins.utils.AppConfig;
import com.quavoto.plugins.utils.CycleManager;
import com.quavoto.plugins.utils.DataFileUtil;
import com.quavoto.plugins.utils.GlobalHandler;
import com.quavoto.plugins.utils.LogHelper;
import com.quavoto.plugins.utils.NativeUtil;
import com.quavoto.plugins.utils.PropertyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The calls the game's script makes through the engine's bridge. Each answer goes back through the
 * platform named in apk_info.cnf; requests go to the channels in the order apk_info.cnf lists them.
 */
public class PluginAPI {

	/**
	 * Result codes passed with a payId to both payCallback and checkPayCallback.
	 */
	public static final int PAY_SUCCESS = 0;
	public static final int PAY_FAIL = 1;
	public static final int PAY_CANCEL = 2;

	public static boolean LEMONGAME_DEBUG = false;

	/**
	 * Starts as a bare PlatformBase, so callbacks have a target before doInit, and the old one is
	 * kept when doInit's class lookup fails.
	 */
	private static PlatformBase platform = new PlatformBase();
	static List<ChannelBase> channels = new ArrayList<>();

	/**
	 * Reads apk_info.cnf, creates the platform and the channels (whose constructors register their
	 * lifecycle hooks) and caches ad_config.json.
	 */
	public static void doInit(Context context) {
		AppConfig.setContext(context);
		// Only the exact text "1" enables debug; "true" or " 1" leave it off.
		AppConfig.isDebugModel = "1".equals(PropertyHelper.readConfig(context, "debug", "0"));
		AppConfig.secret = PropertyHelper.readConfig(context, "secret", "");
		LEMONGAME_DEBUG = "1".equals(PropertyHelper.readConfig(context, "LEMONGAME_DEBUG", "0"));

		String platformName = PropertyHelper.readConfig(context, "platform", "");
		try {
			// The config value is appended to the package name, so platform=Foo loads
			// com.quavoto.plugins.platform.Foo through its public no-argument constructor. An
			// empty or wrong name, or a class that is not a PlatformBase, throws, is logged, and
			// leaves the previous platform in place.
			platform = (PlatformBase) Class.forName("com.quavoto.plugins.platform." + platformName).newInstance();
		} catch (Exception e) {
			LogHelper.printE("platform " + platformName + " error: " + e);
		}

		// A new list, so calling doInit again replaces the channels rather than adding to them.
		channels = new ArrayList<>();
		// Example: "Google, Ads ," splits to "Google", " Ads " and "". The blank entry is skipped
		// and the others become com.quavoto.GoogleChannel and com.quavoto.AdsChannel, kept in that
		// order, which decides who wins in the first-true loops below.
		for (String name : PropertyHelper.readConfig(context, "channels", "").split(",")) {
			if (name.trim().isEmpty()) {
				continue;
			}
			try {
				channels.add((ChannelBase) Class.forName("com.quavoto." + name.trim() + "Channel").newInstance());
			} catch (Exception e) {
				LogHelper.printE("channel " + name + " error: " + e);
			}
		}

		try {
			// A missing or malformed ad_config.json is only logged; the channels above are already
			// set up.
			PluginControlDataCenter.onGotConfig(new JSONObject(DataFileUtil.readToString(context, "ad_config.json")));
		} catch (Exception e) {
			LogHelper.printE("ad_config.json error: " + e);
		}
	}

	/**
	 * Called by the game's main activity in onCreate.
	 */
	public static void onActivityCreate(Activity activity) {
		AppConfig.setContext(activity);
		// Runs the hooks in CycleManager's list order; if doInit was skipped, no channel hooks
		// fire here. Ad config loading starts only after the hooks.
		for (ActivityCycle activityCycle : CycleManager.getActivityCycles()) {
			activityCycle.onActivityCreate(activity);
		}
		PluginControlDataCenter.startLoad();
	}

	public static void logAd(int type, String position, String ad_style, String ad_id, String ad_source, String network_placement, String creative_identifier, double revenue, String error_code) {
		NRDataApi.getInstance().logAd(type, position, ad_style, ad_id, ad_source, network_placement, creative_identifier, revenue, error_code);
	}

	/**
	 * Plays the rewarded or interstitial ad configured for the position; the game gets the result
	 * code and whether it was CODE_OK.
	 */
	public static void showAd(final int pos) {
		GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
			@Override
			public void run() {
				StringResultCB callback = new StringResultCB() {
					@Override
					public void OnResult(String code) {
						// The platform hears twice per result: first the raw code, then whether it
						// equals CODE_OK.
						platform.adCallback(code);
						platform.adCallback(ApplovinUtil.CODE_OK.equals(code));
					}
				};
				// Video is only the fallback type. A position configured in ad_config.json can
				// yield a ScreenAd item, which the branch below plays as an interstitial; a
				// Banner, Native or Fault item ends in CODE_UNKNOWN_ERROR.
				ControlItem item = PluginControlDataCenter.findByPosition(pos, SType.Video);
				if (item != null && item.mType == SType.Video) {
					ApplovinUtil.playRewardVideoAd(item.mUnitParam, callback, String.valueOf(pos));
				} else if (item != null && item.mType == SType.ScreenAd) {
					ApplovinUtil.playScreenAd(item.mUnitParam, callback, String.valueOf(pos));
				} else {
					// Answered at once, so an unplayable position still gets a result.
					callback.OnResult(ApplovinUtil.CODE_UNKNOWN_ERROR);
				}
			}
		});
	}

	public static void showBanner(final int pos) {
		GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
			@Override
			public void run() {
				ControlItem item = PluginControlDataCenter.findByPosition(pos, SType.Banner);
				if (item != null) {
					ApplovinUtil.playBanner(item.mUnitParam);
				}
			}
		});
	}

	public static void hideBanner(final int pos) {
		GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
			@Override
			public void run() {
				ControlItem item = PluginControlDataCenter.findByPosition(pos, SType.Banner);
				if (item != null) {
					ApplovinUtil.hide(item.mUnitParam);
				}
			}
		});
	}

	/**
	 * The game hears "true" through nativeCallback when the native ad is closed.
	 */
	public static void showNative(final int pos, final int width, final int height, final int x, final int y) {
		GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
			@Override
			public void run() {
				ControlItem item = PluginControlDataCenter.findByPosition(pos, SType.Native);
				if (item == null) {
					return;
				}
				NativeUtil.DisplayInfo displayInfo = new NativeUtil.DisplayInfo();
				displayInfo.width = width;
				displayInfo.height = height;
				displayInfo.xByLeftBottom = x;
				displayInfo.yByLeftBottom = y;
				ApplovinUtil.playNative(item.mUnitParam, displayInfo, new BooleanResultCB() {
					@Override
					public void OnResult(boolean closed) {
						// The boolean is sent as the text "true" or "false".
						platform.nativeCallback(String.valueOf(closed));
					}
				}, String.valueOf(pos));
			}
		});
	}

	public static void hideNative(final boolean removeChild) {
		GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
			@Override
			public void run() {
				ApplovinUtil.hideNative(removeChild);
			}
		});
	}

	public static void login() {
		// A channel returning true takes over the login and answers later through loginWithInfo;
		// the channels after it are not asked.
		for (ChannelBase channel : channels) {
			if (channel.login(AppConfig.getContext(), new StringResultCB() {
				@Override
				public void OnResult(String info) {
					platform.loginWithInfo(info);
				}
			})) {
				return;
			}
		}
		// Reached only when no channel took the request, including when channels is empty.
		platform.loginCallback(false);
	}

	public static void bind(String bindType) {
		for (ChannelBase channel : channels) {
			if (channel.bind(bindType, new StringResultCB() {
				@Override
				public void OnResult(String msg) {
					platform.bindCallback(msg);
				}
			})) {
				return;
			}
		}
		// No channel took the bind, so the platform gets an empty message.
		platform.bindCallback("");
	}

	public static void pay(String puid) {
		// One callback object serves whichever channel takes the purchase; the failure detail is
		// only logged, and the platform gets just PAY_FAIL.
		PayCallback callback = new PayCallback() {
			@Override
			public void success(String payId) {
				platform.payCallback(payId, PAY_SUCCESS);
			}

			@Override
			public void fail(String payId, String errorInfo) {
				LogHelper.printE("pay fail " + payId + ": " + errorInfo);
				platform.payCallback(payId, PAY_FAIL);
			}

			@Override
			public void cancel(String payId) {
				platform.payCallback(payId, PAY_CANCEL);
			}
		};
		for (ChannelBase channel : channels) {
			if (channel.pay(puid, callback)) {
				return;
			}
		}
		// With no channel taking the purchase, the platform gets the puid itself as payId, with
		// PAY_FAIL.
		platform.payCallback(puid, PAY_FAIL);
	}

	/**
	 * Asks every channel for purchases left unfinished; each is answered through checkPayCallback.
	 */
	public static void checkAllPay() {
		PayCallback callback = new PayCallback() {
			@Override
			public void success(String payId) {
				platform.checkPayCallback(payId, PAY_SUCCESS);
			}

			@Override
			public void fail(String payId, String errorInfo) {
				platform.checkPayCallback(payId, PAY_FAIL);
			}

			@Override
			public void cancel(String payId) {
				platform.checkPayCallback(payId, PAY_CANCEL);
			}
		};
		// No early stop: each channel may answer any number of times, so the platform can hear
		// many checkPayCallback calls.
		for (ChannelBase channel : channels) {
			channel.checkAllPay(callback);
		}
	}

	/**
	 * The store's price list; the local paypoint.json list when no channel answers.
	 */
	public static void getPaymentInfos() {
		for (ChannelBase channel : channels) {
			if (channel.getPaymentInfos(new StringResultCB() {
				@Override
				public void OnResult(String msg) {
					platform.payInfoCallback(msg);
				}
			})) {
				return;
			}
		}
		platform.payInfoCallback(PayHelper.getPaymentInfos(AppConfig.getContext()));
	}

	/**
	 * json is a JSON object whose values reach the channels as strings; an empty json sends no
	 * values.
	 */
	public static void sendEvent(String name, String json) {
		// Every value becomes a string through optString: {"lv":3,"ok":true} gives lv="3" and
		// ok="true", and a nested object arrives as its JSON text.
		HashMap<String, Object> map = new HashMap<>();
		try {
			if (json != null && !json.isEmpty()) {
				JSONObject jo = new JSONObject(json);
				Iterator<String> keys = jo.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					map.put(key, jo.optString(key));
				}
			}
		} catch (Exception e) {
			// Malformed json drops the event for every channel instead of sending it without
			// values.
			LogHelper.printE("sendEvent " + name + " error: " + e);
			return;
		}
		for (ChannelBase channel : channels) {
			channel.sendEvent(AppConfig.getContext(), name, map);
		}
	}

	public static void getCachePath(String bundleName) {
		for (ChannelBase channel : channels) {
			if (channel.getCachePath(bundleName, new StringResultCB() {
				@Override
				public void OnResult(String path) {
					platform.cacheCallback(path);
				}
			})) {
				return;
			}
		}
		platform.cacheCallback(bundleName);
	}

	/**
	 * Broadcast to every channel, like exit and requestReview below, with no fallback answer to
	 * the platform.
	 */
	public static void privacyCallback() {
		for (ChannelBase channel : channels) {
			channel.privacyCallback(AppConfig.getContext());
		}
	}

	public static void exit() {
		for (ChannelBase channel : channels) {
			channel.exit();
		}
	}

	public static void requestReview() {
		for (ChannelBase channel : channels) {
			channel.requestReview();
		}
	}
}
