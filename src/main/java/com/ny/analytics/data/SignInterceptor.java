/*
 * Signs each outgoing OkHttp request: it appends a millisecond timestamp query parameter, builds a
 * string from that timestamp, the POST body, three headers, an MD5 fingerprint of the app's first
 * signing certificate and the package name, and passes it to RsaSigner. The result goes out in a
 * "sign" header when RsaSigner returns a non-empty value; otherwise the request proceeds with only
 * the timestamp added. The certificate fingerprint is computed once and cached.
 */
package com.ny.analytics.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class SignInterceptor implements Interceptor {
	private static SignInterceptor sInstance;
	/**
	 * "-1" marks not yet computed; after the first lookup it holds either the uppercase hex
	 * fingerprint or "", and it is never set back to "-1".
	 */
	private static String cachedSignature = "-1";

	public static SignInterceptor getInstance() {
		if (sInstance == null) {
			synchronized (SignInterceptor.class) {
				if (sInstance == null) {
					sInstance = new SignInterceptor();
				}
			}
		}
		return sInstance;
	}

	private SignInterceptor() {
	}

	@Override
	public Response intercept(Interceptor.Chain chain) {
		try {
			Request request = chain.request();
			String timestamp = System.currentTimeMillis() + "";

			// The same timestamp string goes into both the query parameter and signStr.
			HttpUrl url = request.url().newBuilder().addQueryParameter("timestamp", timestamp).build();//增加timestamp参数
			String bodyString = null;
			// Only POST bodies are read into the signed string; other methods sign an empty body.
			if (request.method().equals("POST")) {
				RequestBody requestBody = request.body();
				if (requestBody != null) {
					Buffer buffer = new Buffer();
					requestBody.writeTo(buffer);
					bodyString = buffer.readUtf8();
				}
			}
			bodyString = bodyString == null ? "" : bodyString;

			Headers headers = request.headers();
			// For a GET at timestamp 123 with header deviceId "d" and no androidId or
			// Authorization, this is "timestamp=123d" followed by the fingerprint and the package
			// name.
			String signStr = "timestamp=" + timestamp + bodyString +
					orEmpty(headers.get("deviceId")) + orEmpty(headers.get("androidId")) +
					orEmpty(headers.get("Authorization")) +
					getAppSignature(SdkGlobals.getContext()) +
					AppInfo.getPackageName(SdkGlobals.getContext());
			String sign = RsaSigner.sign(signStr);
			// An empty or null result from RsaSigner still sends the request, just without the
			// sign header.
			if (!TextUtils.isEmpty(sign)) {
				return chain.proceed(request.newBuilder().url(url).header("sign", sign).build());
			}
			return chain.proceed(request.newBuilder().url(url).build());
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	private static String orEmpty(String string) {
		return !TextUtils.isEmpty(string) ? string : "";
	}

	/**
	 * Returns the digest as lowercase hex, two characters per byte, so byte 0x0A gives "0a"; if
	 * MD5 is unavailable it returns "".
	 */
	private static String md5Hex(byte[] bytes) {
		MessageDigest digest = null;
		StringBuilder buffer = new StringBuilder();
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(bytes);
			byte[] array = digest.digest();
			String hexString = null;
			for (int i = 0; i < array.length; i++) {
				hexString = Integer.toHexString(array[i] & 0x00FF);
				if (hexString.length() == 1) {
					// 不足两位部分补零
					buffer.append("0");
				}
				buffer.append(Integer.toHexString(array[i] & 0x00FF));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return buffer.toString();
	}

	private static String getAppSignature(Context context) {
		if (!TextUtils.equals(cachedSignature, "-1")) {
			return cachedSignature;
		}
		if (context != null) {
			PackageManager pm = context.getPackageManager();
			String packageName = context.getPackageName();
			Signature[] signatures = null;
			try {
				// From Android P the signing-certificate API is used; older versions read the
				// signatures field.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
					SigningInfo signingInfo = packageInfo.signingInfo;
					signatures = signingInfo.getApkContentsSigners();
				} else {
					PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
					signatures = packageInfo.signatures;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A lookup failure caches "", so later calls do not retry.
				cachedSignature = "";
			}
			// Only the first signer is fingerprinted.
			if (signatures != null && signatures.length > 0) {
				byte[] bytes = signatures[0].toByteArray();
				String sign = md5Hex(bytes).toUpperCase();
				cachedSignature = sign;
			}
		}
		// Also covers a null context or an empty signer list: "" is cached, so a call made before
		// SdkGlobals has a context leaves the fingerprint empty for the rest of the process.
		if (TextUtils.equals(cachedSignature, "-1")) {
			cachedSignature = "";
		}
		return cachedSignature;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable is thrown as is; the
		// RuntimeException return type only lets callers write "throw" before the call.
		throw (T) thrown;
	}
}
