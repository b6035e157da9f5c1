package com.quavoto.plugins.pay;

import org.json.JSONObject;

/**
 * One entry of paypoint.json, under its key id.
 */
public class PayInfo {
	public String id;
	public String payId;
	public String name;
	public String price;
	/**
	 * 1: consumed after purchase so it can be bought again; 0 or 2: acknowledged and kept.
	 */
	public int reBuy;

	/**
	 * Values are stored as given; price stays a string, so nothing here rounds or formats it.
	 */
	public PayInfo(String id, String payId, String name, String price, int reBuy) {
		this.id = id;
		this.payId = payId;
		this.name = name;
		this.price = price;
		this.reBuy = reBuy;
	}

	/**
	 * The item as a JSON object, which PayHelper.infosToJson writes as a value.
	 */
	@Override
	public String toString() {
		// org.json's put with a null value removes the key, so a null field is left out rather
		// than written as null.
		JSONObject jo = new JSONObject();
		try {
			jo.put("id", id);
			jo.put("payId", payId);
			jo.put("name", name);
			jo.put("price", price);
			jo.put("reBuy", reBuy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
