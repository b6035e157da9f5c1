package com.quavoto.plugins.item;

import org.json.JSONObject;

public class ControlItem {
	public SType mType;  //广告类型
	public String mUnitParam;  //广告单元id

	/**
	 * Defaults used when the JSON omits a field: type Fault with an empty unit.
	 */
	public ControlItem()
	{
		mType = SType.Fault;
		mUnitParam = "";
	}

	//{"type":0,"unit":"<ad unit id>"}
	public static ControlItem convertFromJson(JSONObject jsonObject)
	{
		// Returns null instead of throwing when reading fails, so callers must check the result.
		try {
			ControlItem item = new ControlItem();
			// A missing type reads as 0, which is Video, not Fault.
			item.mType = SType.getType(jsonObject.optInt("type", 0));
			item.mUnitParam = jsonObject.optString("unit", "");
			return item;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
