/*
 * Links a custom ad position number to an ad SType, parsed from a small JSON object. A new item
 * holds position 0 and SType.Fault until it is filled in.
 */
package com.quavoto.plugins.item;

import org.json.JSONObject;

public class PosControlItem {
	public int mPos;   //对应自定义位置
	public SType mType;  //广告类型

	public PosControlItem()
	{
		mPos = 0;
		mType = SType.Fault;
	}

	//{"type":0,"pos":1001}
	public static PosControlItem convertFromJson(JSONObject jsonObject)
	{
		try {
			PosControlItem item = new PosControlItem();
			// optInt yields the given 0 when the key is missing or not numeric. Any exception
			// makes the method return null.
			item.mPos = jsonObject.optInt("pos", 0);
			int type = jsonObject.optInt("type", 0);
			item.mType = SType.getType(type);
			return item;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
