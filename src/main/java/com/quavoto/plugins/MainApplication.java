/*
 * Sets up the app process and forwards its lifecycle events. attachBaseContext installs MultiDex,
 * runs PluginAPI.doInit, and then passes the context to every ApplicationCycle that CycleManager
 * returns; onCreate, onTerminate and onConfigurationChanged forward their events the same way.
 * onCreate also looks up the OpenScreen control item and initializes the AppLovin SDK with "max"
 * mediation. Once the SDK reports it is ready, an AppOpenManager is built for that item's unit.
 * When PluginAPI.LEMONGAME_DEBUG is set, the data SDK is also started with an NRConfig assembled
 * from configuration values.
 */
package com.quavoto.plugins;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.nr.datalog.api.NRDataApi;
import com.nr.datalog.global.NRConfig;
import com.quavoto.plugins.interfaces.ApplicationCycle;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.SType;
import com.quavoto.plugins.utils.AppConfig;
import com.quavoto.plugins.utils.CycleManager;
import com.quavoto.plugins.utils.PropertyHelper;

public class MainApplication extends Application {

	public static final String TAG = "Applovin Test";
	public static ControlItem openItem;

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex has to be installed here, before any class from a secondary dex file is loaded,
		// so it runs ahead of PluginAPI.doInit and the cycle callbacks.
		MultiDex.install(this);
		PluginAPI.doInit(this);
		Log.i(TAG, "attachBaseContext");
		for (ApplicationCycle applicationCycle : CycleManager.getApplicationCycles()) {
			applicationCycle.attachBaseContext(this);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate");
		// Null when no OpenScreen source has been cached in PluginControlDataCenter by this point;
		// the SDK callback then skips the app-open manager. The field is assigned only here.
		openItem = PluginControlDataCenter.findByType(SType.OpenScreen);
		for (ApplicationCycle applicationCycle : CycleManager.getApplicationCycles()) {
			applicationCycle.onApplicationCreate(this);
		}

		// The mediation provider is set before initializeSdk so that initialization uses it.
		AppLovinSdk.getInstance(this).setMediationProvider("max");

		if (AppConfig.isDebugModel) {
			AppLovinSdk.getInstance(this).getSettings().setVerboseLogging(true);
		}
		// 初始化代码
		AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
			@Override
			public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
				// 当 SDK 初始化完成时，AppLovin SDK 就可以请求广告了
				if (AppConfig.isDebugModel)
					AppLovinSdk.getInstance(MainApplication.this).showMediationDebugger();
				// The callback reads openItem when the SDK finishes, not when it was registered.
				if (openItem != null) {
					new AppOpenManager(MainApplication.this, openItem.mUnitParam);
				}
			}
		});

		if (PluginAPI.LEMONGAME_DEBUG) {
			NRConfig nrConfig = new NRConfig();
			// Each readConfig call passes a key together with the value used as its fallback.
			String scheme = PropertyHelper.readConfig(this, "ny_scheme", "ny://");
			String campaignPre = PropertyHelper.readConfig(this, "ny_campaignPre", "ny_");
			String clipPre = PropertyHelper.readConfig(this, "ny_clipPre", "xlq_");
			String product = PropertyHelper.readConfig(this, "ny_product", "GAMEXX");
			String code = PropertyHelper.readConfig(this, "ny_code", "NY0000001");
			String logEnable = PropertyHelper.readConfig(this, "ny_logEnable", "0");
			String serverUrl = PropertyHelper.readConfig(this, "ny_serverUrl", "");
			// Logging turns on only when the read value is exactly "1"; the default "0" or any
			// other text leaves it off.
			nrConfig
					.setScheme(scheme)
					.setCampaignPrefix(campaignPre)
					.setClipPrefix(clipPre)
							.setProduct(product)
							.setDefaultChannelCode(code)
									.setLogEnable("1".equals(logEnable))
									.setServerUrl(serverUrl);
			NRDataApi.startDataSDK(getApplicationContext(), nrConfig);
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		for (ApplicationCycle applicationCycle : CycleManager.getApplicationCycles()) {
			applicationCycle.onApplicationTerminate(this);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		for (ApplicationCycle applicationCycle : CycleManager.getApplicationCycles()) {
			applicationCycle.onApplicationConfigurationChanged(this, newConfig);
		}
	}
}
