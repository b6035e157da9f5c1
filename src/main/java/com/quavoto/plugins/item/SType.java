package com.quavoto.plugins.item;

/**
 * Ad types, numbered as in ad_config.json.
 */
public enum SType {
	Video(0),
	ScreenAd(1),
	Banner(2),
	Native(3),
	OpenScreen(4),
	Fault(-1);

	private final int mValue;

	SType(int value) {
		mValue = value;
	}

	/**
	 * An unknown number gives Fault.
	 */
	public static SType getType(int value) {
		// The first match wins, so the numbers must stay distinct.
		for (SType type : values()) {
			if (type.mValue == value) {
				return type;
			}
		}
		return Fault;
	}
}
