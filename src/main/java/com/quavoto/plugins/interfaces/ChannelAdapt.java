/*
 * Implements ChannelBase with no behaviour. Every boolean method returns false, and every void
 * method does nothing. A channel can extend it and override only the operations it supports.
 */
package com.quavoto.plugins.interfaces;

import android.content.Context;

import com.quavoto.plugins.callbacks.PayCallback;
import com.quavoto.plugins.callbacks.StringResultCB;

public class ChannelAdapt implements ChannelBase {
	@Override
	public boolean login(Context context, StringResultCB cb) {
		// Returns false without ever invoking cb.
		return false;
	}

	@Override
	public boolean bind(String bindType, StringResultCB cb) {
		return false;
	}

	@Override
	public boolean pay(String puid, PayCallback callback) {
		return false;
	}

	@Override
	public void checkAllPay(PayCallback callback) {

	}

	@Override
	public void sendEvent(Context context, String evtName, Object infos) {

	}

	@Override
	public boolean getCachePath(String bundleName, StringResultCB cb) {
		return false;
	}

	@Override
	public void privacyCallback(Context context) {

	}

	@Override
	public void exit() {

	}

	@Override
	public boolean getPaymentInfos(StringResultCB cb) {
		return false;
	}

	@Override
	public void requestReview() {

	}
}
