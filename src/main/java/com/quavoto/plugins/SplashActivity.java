package com.quavoto.plugins;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.nr.datalog.api.NRDataApi;
import com.quavoto.plugins.utils.LogHelper;
import com.quavoto.plugins.utils.PropertyHelper;

/**
 * The launcher: checks the launch attribution, waits for the app-open ad when one is configured,
 * then opens the game's activity named by apk_info.cnf key mainActivity.
 */
public class SplashActivity extends Activity {

	/**
	 * Set while the splash waits for the app-open ad: AppOpenManager sends 1111 when the ad shows
	 * and 1112 when it is closed or fails.
	 */
	public static Handler mExitHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View placeholder = new View(this);
		placeholder.setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x5F));
		setContentView(placeholder);

		// Runs before the ad check, so attribution is read whether or not an app-open ad is
		// awaited.
		NRDataApi.getInstance().checkAttribution(this, getIntent());

		// With no app-open item configured, the game opens at once.
		if (MainApplication.openItem == null) {
			openGame();
			return;
		}
		// Static, so AppOpenManager can reach it. It is cleared in openGame and onDestroy.
		mExitHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// 1111: the ad is showing, keep waiting.
				if (msg.what == 1112) {
					openGame();
				}
			}
		};
	}

	private void openGame() {
		// Cleared first, so a second close message after leaving finds no handler.
		mExitHandler = null;
		String mainActivity = PropertyHelper.readConfig(this, "mainActivity", "");
		try {
			// A missing or wrong mainActivity is only logged. The splash still finishes, leaving
			// no game activity.
			startActivity(new Intent(this, Class.forName(mainActivity)));
		} catch (ClassNotFoundException e) {
			LogHelper.printE("mainActivity not found: " + mainActivity);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mExitHandler = null;
	}
}
