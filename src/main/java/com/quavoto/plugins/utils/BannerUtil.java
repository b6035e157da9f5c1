/*
 * Keeps one banner layer, a FrameLayout made on first use and pinned to the bottom of the current
 * activity, and shows or hides that whole layer from any thread.
 */
package com.quavoto.plugins.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BannerUtil {
    private static FrameLayout mBannerRoot = null;

    /**
     * A bottom-anchored layer, added once to the current activity, that holds the banner views.
     */
    public static ViewGroup getContainer() {
        if (mBannerRoot == null) {
            // The context must be an Activity by now, as it is after PluginAPI.onActivityCreate;
            // the application context here throws ClassCastException. The layer stays on this
            // first activity even if the context changes later.
            Activity activity = (Activity) AppConfig.getContext();
            mBannerRoot = new FrameLayout(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            activity.addContentView(mBannerRoot, lp);
        }
        return mBannerRoot;
    }

    public static void show() {
        setVisibility(View.VISIBLE);
    }

    public static void hide() {
        setVisibility(View.GONE);
    }

    private static void setVisibility(final int visibility) {
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                getContainer().setVisibility(visibility);
            }
        });
    }
}
