/*
 * Sends one AppsFlyer callback record to two sinks: first as an "afCallback" event through
 * Analytics with a HashMap, then as a JSON event of the same name through SensorsTracker.
 */
package com.ny.analytics.data;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class AfCallbackReporter {

    /**
     * Turns null or empty into "", so the result is never null.
     */
    public static  String  orEmpty(String s) {
        return !TextUtils.isEmpty(s) ? s : "";
    }
    /**
     * 上报AppsFlyer回调日志
     * */
    public static void reportAfCallback(String action, String type, String content, String desc) {
        HashMap<String,Object> params = new HashMap<>();
        // Only action is normalized through orEmpty; type, content and desc go in as given,
        // possibly null.
        params.put("action", orEmpty(action));
        params.put("type", type);
        params.put("content", content);
        params.put("desc", desc);
        Analytics.getInstance().logEvent("afCallback", params);

        JSONObject properties = new JSONObject();
        try{
            properties.put("type",type);
            properties.put("action",action);
            properties.put("content",content);
            properties.put("desc",desc);
            SensorsTracker.getInstance().trackIfNamed("afCallback", properties);
        } catch (JSONException e) {
            Logger.logDebug("JSONException");
        }
    }
}
