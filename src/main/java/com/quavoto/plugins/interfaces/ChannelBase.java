/*
 * Defines the operations a distribution channel provides: login, account binding, payment, event
 * reporting, cache paths, privacy handling, exit and review requests. Results come back through
 * StringResultCB or PayCallback.
 */
package com.quavoto.plugins.interfaces;

import android.content.Context;

import com.quavoto.plugins.callbacks.PayCallback;
import com.quavoto.plugins.callbacks.StringResultCB;

public interface ChannelBase {
	/**
	 *
	 * @param context 上下文
	 * @param cb 回调返回用户信息
	 */
	boolean login(Context context, StringResultCB cb);

	boolean bind(String bindType, StringResultCB cb);

	boolean pay(String puid, PayCallback callback);

	boolean getPaymentInfos(final StringResultCB cb);

	void checkAllPay(final PayCallback callback);

	void sendEvent(Context context, String evtName, Object infos);

	boolean getCachePath(String bundleName, StringResultCB cb);

	void privacyCallback(Context context);

	void exit();

	void requestReview();
}
