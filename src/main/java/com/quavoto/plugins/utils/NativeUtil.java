/*
 * Keeps one full-screen overlay layout on the current activity that shows a single native content
 * view at a time. `addNative` stores a close callback, replaces any existing content, and anchors
 * the new view at the bottom-left with its transforms reset. `showNative` then, on the main
 * thread, scales and shifts that view to fill a rectangle measured from the container's
 * bottom-left corner. `hide` optionally clears the content, hides the overlay and reports closure
 * to the stored callback. The context from `AppConfig` must be an `Activity`.
 */
package com.quavoto.plugins.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavoto.plugins.callbacks.BooleanResultCB;

public class NativeUtil {
    /**
     * The shared overlay is created once and reused by every later call.
     */
    private static ViewGroup mNativeRoot = null;
    private static BooleanResultCB mCloseCB;

    public static ViewGroup getNativeContainer() {
        if (mNativeRoot == null) {
            Activity activity = (Activity) AppConfig.getContext();
            mNativeRoot = new RelativeLayout(activity);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            activity.addContentView(mNativeRoot, lp);
        }
        return mNativeRoot;
    }

    /**
     * Each call reports true to the stored callback, which is not cleared, so a second `hide`
     * calls it again.
     */
    public static void hide(boolean removeChild){
        if(mNativeRoot == null){
            return;
        }

        if(removeChild) {
            mNativeRoot.removeAllViews();
        }
        mNativeRoot.setVisibility(View.GONE);
        if(mCloseCB != null) {
            mCloseCB.OnResult(true);
        }
    }

    /**
     * Replaces the shared root with a new layout that holds `view` at full width and wrapped
     * height. Later calls to `getNativeContainer` reuse this root.
     */
    public static void setNativeContainer(ViewGroup view) {
        Activity activity = (Activity) AppConfig.getContext();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mNativeRoot = new RelativeLayout(activity);
        activity.addContentView(mNativeRoot, lp);

        ViewGroup.LayoutParams lpC = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mNativeRoot.addView(view,lpC);
    }

    public static void addNative(View content, DisplayInfo displayInfo,BooleanResultCB cb) {
        mCloseCB = cb;
        ViewGroup vg = NativeUtil.getNativeContainer();
        // Clearing first keeps exactly one content view in the overlay.
        vg.removeAllViews();
        content.setScaleX(1);
        content.setScaleY(1);
        content.setTranslationX(0);
        content.setTranslationY(0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        content.setLayoutParams(layoutParams);
        vg.addView(content);
        vg.setVisibility(View.VISIBLE);
    }

    public static void showNative(final View content,final DisplayInfo displayInfo) {
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogHelper.printI("width=" + content.getWidth());
                LogHelper.printI("height=" + content.getHeight());

                float w = content.getWidth();
                float h = content.getHeight();

                // The scale is the target size divided by the laid-out size, so a 200x100 view
                // with a 400x50 target gives sx=2 and sy=0.5. The view must already be laid out,
                // because a zero size gives an infinite or NaN scale.
                float sy = displayInfo.height * 1.0f / content.getHeight();
                float sx = displayInfo.width * 1.0f / content.getWidth();
                LogHelper.printI("tx1=" + content.getTranslationX());
                // Worked example with w=200, sx=2 and x=30: the translation becomes
                // 30-(1-2)*200/2=130. The scaled view spans -100 to 300 before the shift, so its
                // left edge lands at 30.
                content.setTranslationX(displayInfo.xByLeftBottom);
                content.setScaleX(sx);
                LogHelper.printI("tx2=" + content.getTranslationX());
                // scaling pivots on the view centre, so shift to keep the left-bottom corner in place
                content.setTranslationX(content.getTranslationX() - (1 - sx) * w / 2);
                LogHelper.printI("tx3=" + content.getTranslationX());
                // Y is negated because Android's Y grows downward while `yByLeftBottom` counts up
                // from the bottom. With h=100, sy=0.5 and y=20, ty becomes -20+25=5, leaving the
                // bottom edge 20 above the container's bottom.
                content.setTranslationY(-displayInfo.yByLeftBottom);
                content.setScaleY(sy);
                content.setTranslationY(content.getTranslationY() + (1 - sy) * h / 2);

                LogHelper.printI("sx=" + content.getScaleX() + ",sy=" + content.getScaleY());
                LogHelper.printI("tx=" + content.getTranslationX() + ",ty=" + content.getTranslationY());
                content.invalidate();
            }
        });
    }

    /**
     * The target rectangle is in pixels, with its origin at the container's bottom-left corner.
     */
    public static class DisplayInfo {
        public int width;
        public int height;
        public int xByLeftBottom;
        public int yByLeftBottom;
    }
}
