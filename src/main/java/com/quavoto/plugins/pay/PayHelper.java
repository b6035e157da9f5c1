/*
 * Loads pay points from the asset paypoint.json, on the first call to getPayInfos, into a map
 * keyed by each JSON key. It looks up single entries and serializes the map back to JSON text. It
 * also stores pending payment request ids, each mapped to its puid, in the private
 * SharedPreferences file "pay_request_ids".
 */
package com.quavoto.plugins.pay;

import android.content.Context;

import com.quavoto.plugins.utils.AppConfig;
import com.quavoto.plugins.utils.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PayHelper {

	private static Map<String, PayInfo> payInfos;

	private static void loadPayInfo(Context context) {
		InputStream in = null;
		DataOutputStream out = null;
		try {
			in = context.getAssets().open("paypoint.json");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			out = new DataOutputStream(bos);
			byte[] buffer = new byte[2048];
			int len = 0;
			// read returns -1 at end of stream, which ends the copy loop.
			while((len = in.read(buffer)) > 0){
				out.write(buffer, 0, len);
			}
			// The collected bytes are decoded as UTF-8 before parsing.
			setPayInfos(new String(bos.toByteArray(), "UTF-8"));
		} catch (Exception e) {
			LogHelper.printE(e.getMessage());
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
			try {
				out.close();
			} catch (Exception e) {
			}
		}
	}

	private static void setPayInfos(String payConfig) {
		try {
			// The map is built locally and assigned only after every entry parses. A single entry
			// lacking payId, name, price or an integer reBuy leaves payInfos unchanged.
			Map<String, PayInfo> data = new HashMap<>();
			JSONObject jo = new JSONObject(payConfig);
			Iterator<String> keys = jo.keys();
			while (keys.hasNext()){
				String key = keys.next();
				JSONObject payInfo = jo.getJSONObject(key);
				PayInfo info = new PayInfo(key, payInfo.getString("payId"), payInfo.getString("name"),
						payInfo.getString("price"), payInfo.getInt("reBuy"));
				data.put(key, info);
			}
			payInfos = data;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean isLoaded = false;
	public static Map<String, PayInfo> getPayInfos(Context context) {
		// isLoaded is set after the first attempt whether it succeeded or not, so a failed load is
		// not retried and payInfos stays null.
		if (payInfos == null && !isLoaded) {
			loadPayInfo(context);
			isLoaded = true;
		}
		return payInfos;
	}

	/**
	 * The puid is turned into its decimal string, so puid 3 looks up the key "3".
	 */
	public static PayInfo getPayInfo(Context context, int puid) {
		Map<String, PayInfo> infos = getPayInfos(context);
		// keys are the JSON object's string keys
		return infos.get(String.valueOf(puid));
	}

	public static String getPaymentInfos(Context context) {
 		return infosToJson(getPayInfos(context));
	}

	/**
	 * Values are written through PayInfo's toString; an empty map, or none when the config could not
	 * be loaded, gives "{}".
	 */
	public static String infosToJson(Map<String, PayInfo> infos) {
		if (infos == null) return "{}";
		StringBuilder json = new StringBuilder("{");
		for (String id : infos.keySet()) {
			json.append("\"" + id + "\":" + infos.get(id) + ",");
		}
		// This drops the trailing comma; for example, {"1":A,"2":B, becomes {"1":A,"2":B before
		// the closing brace is added.
		if (!infos.isEmpty()) json.setLength(json.length() - 1);
		return json.append("}").toString();
	}

	public static void addRequestIdToCache(String requestId, int puid) {
		// commit writes synchronously. Storing the same requestId again overwrites its puid.
		AppConfig.getContext().getSharedPreferences("pay_request_ids",
				Context.MODE_PRIVATE).edit().putInt(requestId, puid).commit();
	}

	public static void removeCacheRequestId(String requestId) {
		AppConfig.getContext().getSharedPreferences("pay_request_ids",
				Context.MODE_PRIVATE).edit().remove(requestId).commit();
	}

	/**
	 * Returns every stored request id with its puid, which is stored as an Integer value.
	 */
	public static Map<String, ?> getCacheRequestIds() {
		return AppConfig.getContext().getSharedPreferences("pay_request_ids",
				Context.MODE_PRIVATE).getAll();
	}

}
