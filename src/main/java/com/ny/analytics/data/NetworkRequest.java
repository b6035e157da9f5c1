/*
 * Builds and sends a single POST through the shared OkHttp client and reports the outcome. The
 * caller sets a path and a body, calls build() to assemble the Request, then calls execute(). When
 * dedupe is on, a key (the tag, or else the url) held in NetworkClient's pendingUrls blocks a
 * second request with the same key until removeInFlight clears it. Connection failures are retried
 * every 800 ms while retryCount < maxRetries. A successful BaseEntity reply reaches the
 * DataCallback on the handler and updates ip and prov in PrefsHelper, while every failure goes to
 * reportError as a "jkcw" event instead of the callback.
 */
package com.ny.analytics.data;

import android.os.Handler;
import android.text.TextUtils;

import com.nr.datalog.model.BaseEntity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkRequest {

    /**
     * When non-empty, this is set as the OkHttp tag and serves as the dedupe key in place of url.
     */
    private String tag;

    /**
     * Read from NetworkClient at construction and used as the prefix in setPath.
     */
    private final String baseUrl;

    String url;
    private Map<String, String> formParams;
    private String jsonBody;
    private MediaType contentType;
    /**
     * When true, execute skips the request if its key is already pending, and the callback is
     * never called for it.
     */
    private boolean dedupe;
    /**
     * client and handler are the NetworkClient singleton's shared instances; the handler runs
     * every callback and report.
     */
    OkHttpClient client;
    Handler handler;
    /**
     * Stays null until a build() call succeeds; execute sends whatever this holds.
     */
    private Request request;

    /**
     * Counts retries already made; with both fields at their default 0, a failure is reported at
     * once, while maxRetries 2 allows up to three attempts.
     */
    int retryCount;
    int maxRetries;

    /**
     * Each entry becomes one request header in build().
     */
    public Map<String, String> headers;
    private final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json;charset=utf-8");
    private int bodyType = 0; //0 没有任何参数 1,表单，2json

    public NetworkRequest() {
        client = NetworkClient.getInstance().httpClient;
        handler = NetworkClient.getInstance().mainHandler;
        baseUrl = NetworkClient.getBaseUrl();
    }

    /**
     * 构造请求
     */
    public NetworkRequest build() {
        Request.Builder builder = new Request.Builder();
        try {
            // Exactly one of formParams and jsonBody must be set, and both or neither throws;
            // setJsonBody("") still counts, since it stores "" and so posts an empty JSON body.
            int count = 0;
            if (this.formParams != null) {
                count++;
                this.bodyType = 1;
            }
            if (this.jsonBody != null) {
                count++;
                this.bodyType = 2;
            }
            if (count <= 0 || count > 1) {
                throw new IllegalArgumentException("the params must has one and only one .");
            }

            builder.url(this.url);
            Logger.logInfo("网络请求，请求接口 ==> " + this.url);
            if (!TextUtils.isEmpty(this.tag)) {
                builder.tag(this.tag);
            }

            if (this.headers != null) {
                builder.headers(toHeaders(this.headers));
            }

            RequestBody body = null;
            switch (bodyType) {
                case 0:
                    body = null;
                    break;
                case 1:
                    FormBody.Builder formBodyBuilder = new FormBody.Builder();
                    Logger.logInfo("网络请求，请求参数  键值对 ==> " + JsonUtil.newGson().toJson(this.formParams));
                    addFormFields(formBodyBuilder, this.formParams);
                    body = formBodyBuilder.build();
                    break;
                case 2:
                    Logger.logInfo("网络请求，请求参数  json ==> " + this.jsonBody);
                    // Without an explicit contentType, the body is sent as UTF-8 application/json.
                    final MediaType mediaType = this.contentType == null ? JSON_MEDIA_TYPE : this.contentType;
                    body = RequestBody.create(mediaType, this.jsonBody);
                    break;
            }
            // The request is always sent as a POST.
            builder.post(body);
            this.request = builder.build();
        } catch (Exception e) {
            // Errors are only logged, and this is still returned so chained calls go on; request
            // then keeps its earlier value.
            Logger.logError("Exception::: " + e.getMessage());
        }
        return this;
    }

    /**
     * 从  InFlight 中移除请求
     */
    public final void removeInFlight() {
        // Uses the same key choice as execute, so the key added there is the one removed here.
        if (dedupe) {
            if (!TextUtils.isEmpty(tag)) {
                NetworkClient.getInstance().pendingUrls.remove(tag);
            } else {
                NetworkClient.getInstance().pendingUrls.remove(this.url);
            }
        }
    }

    public final void execute(final DataCallback callback) {
        try {
            Logger.logInfo("网络请求，请求方式 ==> POST");
            Logger.logInfo("网络请求，请求开始");

            // A duplicate key returns silently, without sending the request or calling the
            // callback.
            if (dedupe) {
                if (!TextUtils.isEmpty(tag)) {
                    if (NetworkClient.getInstance().pendingUrls.contains(tag)) {
                        return;
                    } else {
                        NetworkClient.getInstance().pendingUrls.add(tag);
                    }
                } else {
                    if (NetworkClient.getInstance().pendingUrls.contains(this.url)) {
                        return;
                    } else {
                        NetworkClient.getInstance().pendingUrls.add(this.url);
                    }
                }
            }

            client.newCall(this.request).enqueue(new Callback() {

                @Override
                public final void onFailure(Call call, final IOException e) {

                    try {
                        // Each failure below the limit schedules one more attempt, so the report
                        // comes only after the last one fails.
                        if (retryCount < maxRetries && maxRetries > 0) {
                            retryCount++;

                            // Re-enqueuing with this same Callback makes retries share retryCount
                            // and eventually reach the else branch.
                            Callback _this = this;
                            //添加延迟
                            WorkerQueue.getDefault().postDelayed(() -> {
                                client.newCall(call.request()).enqueue(_this);
                            }, 800L);

                        } else {
                            // The key is freed only after the final failure, so pending retries
                            // keep blocking duplicates.
                            removeInFlight();
                            // Failures are reported only when a callback was given; onData itself
                            // is never called on failure.
                            if (callback != null) {
                                handler.postDelayed(() -> {
                                    final String msg = e.getMessage();
                                    Logger.logInfo("网络请求，请求失败原因 ==> " + msg);
                                    Logger.logInfo("网络请求 ----------------------------- 请求结束 -----------------------------");

                                    reportError(-2, url, msg);

                                }, 50);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public final void onResponse(Call call, Response response) throws IOException {
                    // The key is freed as soon as any HTTP response arrives, before the body is
                    // read.
                    removeInFlight();

                    Logger.logInfo("网络请求，请求code ==> " + response.code());

                    // isSuccessful means a status code in 200..299.
                    if (response.isSuccessful()) {
                        if (response.body() == null) {
                            handler.post(() -> {
                                if (callback == null)
                                    return;

                                try {
                                    Logger.logInfo("网络请求，失败 ==> body is null");
                                    final String msg = "Server error";

                                    reportError(-1, url, msg);

                                } catch (Exception e) {
                                    Logger.logError("网络异常，exception ==> " + e.getMessage());
                                }
                            });
                            return;
                        }

                        // The body can be read only once; an IOException here escapes onResponse.
                        final String json = response.body().string();
                        Logger.logInfo("网络请求， " + json);
                        final BaseEntity entity = JsonUtil.fromJson(json, BaseEntity.class);

                        // A null entity is handled like an unsuccessful one and reported with
                        // status -1 and "Server error".
                        if (entity != null && entity.isSuccess()) {
                            handler.post(() -> {
                                if (callback == null)
                                    return;

                                try {
                                    // Counted before onData runs; reportError sends this total as
                                    // success_num.
                                    SdkGlobals.counter++;
                                    // If data is null, the exception is caught and logged, and
                                    // onData is not called.
                                    String inData = entity.getData().toString();
                                    Logger.logInfo("网络成功，data ==> " + entity.getData());
                                    callback.onData(inData);

                                    // ip and prov are stored only when they differ from the saved
                                    // values, and only after onData returns without throwing.
                                    if (!TextUtils.equals(PrefsHelper.getIp(), entity.getIp())) {
                                        PrefsHelper.setIp(entity.getIp());
                                    }

                                    if (!TextUtils.equals(PrefsHelper.getProv(), entity.getProv())) {
                                        PrefsHelper.setProv(entity.getProv());
                                    }

                                } catch (Exception e) {
                                    Logger.logError("网络异常，exception ==> " + e.getMessage());
                                }
                            });
                        } else {
                            handler.post(() -> {
                                if (callback == null)
                                    return;

                                try {
                                    String msg = "Server error";
                                    int status = -1;
                                    if (entity != null) {
                                        msg = entity.getMsg();
                                        status = entity.getStatus();
                                    }
                                    Logger.logInfo("网络请求，失败 ==> " + msg);

                                    reportError(status, url, msg);

                                } catch (Exception e) {
                                    Logger.logError("网络异常，exception ==> " + e.getMessage());
                                }
                            });
                        }
                    } else {
                        // For a non-2xx status, the body text becomes desc and is reported with
                        // status -1, not the HTTP code.
                        try {
                            final String errBody;
                            if (response.body() != null) {
                                errBody = response.body().string();
                            } else {
                                errBody = "error";
                            }

                            handler.post(() -> {
                                if (callback == null) return;

                                reportError(-1, url, errBody);
                            });

                        } catch (Exception e) {
                            Logger.logError("网络异常，exception ==> " + e.getMessage());
                        }
                    }
                    Logger.logInfo("网络请求，----------------------------- 请求结束 -----------------------------");
                }
            });

        } catch (Exception e) {
            // A request that build() could not make (null) fails here: free its key and report it
            // like a failed connection.
            removeInFlight();
            if (callback != null) {
                handler.post(() -> reportError(-2, url, e.getMessage()));
            }
        }
    }

    /**
     * 请求路径
     */
    public final NetworkRequest setPath(String path) {
        // The url is both the address passed to build() and the dedupe key when there is no tag.
        this.url = baseUrl + path;
        return this;
    }

    public final NetworkRequest setJsonBody(String jsonBody) {
        // null or empty becomes "", which build() still counts as a JSON body.
        this.jsonBody = TextUtils.isEmpty(jsonBody) ? "" : jsonBody;
        return this;
    }

    private static Headers toHeaders(Map<String, String> map) {
        // An empty map gives empty headers; build() never passes a null map.
        if (null == map)
            return null;

        Headers.Builder builder = new Headers.Builder();
        for (String key : map.keySet()) {
            // Headers.Builder.add throws on a null name or value; build() catches that and leaves
            // request unset.
            builder.add(key, map.get(key));
        }
        return builder.build();
    }

    private static void addFormFields(FormBody.Builder builder, Map<String, String> params) {
        // An empty or null map leaves the form with no fields.
        if (null == params || params.isEmpty())
            return;
        for (String param : params.keySet()) {
            builder.add(param, params.get(param));
        }
    }

    /**
     * 上报接口错误事件
     */
    static void reportError(int status, String path, String desc) {
        // The same four fields go both to SensorsTracker as JSON and to Analytics as a map, each
        // under the event name "jkcw".
        JSONObject object = new JSONObject();
        try {
            object.put("status", status);
            object.put("path", path);
            object.put("desc", desc);
            object.put("success_num", SdkGlobals.counter);
        } catch (JSONException e) {
            // A failed put is only printed, and the partly filled object is still tracked.
            e.printStackTrace();
        }
        SensorsTracker.trackIfNamed("jkcw", object);
        HashMap<String, Object> map = new HashMap<>();
        map.put("status", status);
        map.put("path", path);
        map.put("desc", desc);
        map.put("success_num", SdkGlobals.counter);
        Analytics.getInstance().logEvent("jkcw", map);
    }

}
