package com.ny.analytics.data;

import java.util.HashMap;

/**
 * Local event log: each event is built on its own worker queue and posted as JSON to the log
 * endpoint, with the common params as headers.
 */
public final class Analytics {

    /**
     * Created lazily. getInstance checks twice around the lock so that only one instance is made.
     */
    private static Analytics instance;

    public final WorkerQueue eventQueue = WorkerQueue.getInstance("analytics");
    /**
     * The ptype of the last page view, sent as prev with the next one.
     */
    String lastPtype = "";

    public static Analytics getInstance() {
        if (instance == null) {
            synchronized (Analytics.class) {
                if (instance == null) {
                    instance = new Analytics();
                }
            }
        }
        return instance;
    }

    /**
     * A new map on each call, filled with the common params.
     */
    public static HashMap<String, Object> createParams() {
        return new HashMap<>(SdkGlobals.getCommonParams());
    }

    public static String orEmpty(String s) {
        return AfCallbackReporter.orEmpty(s);
    }

    /**
     * No callback is given, so a failed send is not reported as a "jkcw" event, which would be
     * sent through here again.
     */
    final void send(HashMap data, int tag) {
        Logger.logDebug("NRLog send tag=" + tag);
        NetworkRequest request = NetworkClient.newRequest()
                .setPath("hwycclient/app/log")
                .setJsonBody(JsonUtil.newGson().toJson(data));
        // The common params travel twice: in the body, through createParams, and again as headers.
        request.headers = SdkGlobals.getCommonParams();
        request.build().execute(null);
    }

    /**
     * params is stored by reference and serialized later on the queue. Changes made to it after
     * this call can still be sent.
     */
    public final void logEvent(final String name, final HashMap<String, Object> params) {
        eventQueue.post(() -> {
            HashMap<String, Object> data = createParams();
            // 102 marks custom events. Page views use 101.
            data.put("tag", 102);// event tag
            data.put("ltime", System.currentTimeMillis() / 1000);// 当前时间戳 s
            data.put("event", name);
            data.put("map", params);
            send(data, 102);
        });
    }

    public final void reportLaunch(String deeplink, String paramType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("deeplink", orEmpty(deeplink));
        map.put("paramType", orEmpty(paramType));
        logEvent("launch", map);
    }

    /**
     * Same "launch" event as the deeplink overload, but with bookId and type keys instead of
     * deeplink.
     */
    public final void reportLaunch(String bookId, String type, String paramType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("bookId", orEmpty(bookId));
        map.put("type", orEmpty(type));
        map.put("paramType", orEmpty(paramType));
        logEvent("launch", map);
    }

    public final void reportDeeplink(String bid, String type, String paramType, String timeDef, String deeplink) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("bid", orEmpty(bid));
        map.put("type", orEmpty(type));
        map.put("paramType", orEmpty(paramType));
        map.put("timeDef", orEmpty(timeDef));
        map.put("deeplink", orEmpty(deeplink));
        logEvent("deeplink", map);
    }

    public static final class PageViewTask implements Runnable {
        final Analytics outer;
        final String ptype;
        final HashMap map;
        final String trackId;

        /**
         * The task keeps no copy of map, so the caller must not reuse it before the task runs.
         */
        public PageViewTask(Analytics outer, String ptype, HashMap map) {
            this.outer = outer;
            this.ptype = ptype;
            this.map = map;
            // Always null, so the trackid sent below is always an empty string.
            this.trackId = null;
        }

        // pv上报
        @Override
        public final void run() {
            // Swaps lastPtype before the send, so each PV reports the page it came from as prev.
            String prev = outer.lastPtype;
            outer.lastPtype = ptype;

            Logger.logError("NRLog  s-logPv ptype:" +ptype+" map:"+ map);

            HashMap<String, Object> data = Analytics.createParams();
            data.put("tag", 101);// pv tag
            // Seconds, not milliseconds: 1700000000123 ms is sent as 1700000000.
            data.put("ltime", System.currentTimeMillis()/1000);// 当前时间戳 s
            data.put("prev", Analytics.orEmpty(prev));// 上一个ptype
            data.put("ptype", ptype);// 新的ptype
            data.put("map", map);
            data.put("trackid", Analytics.orEmpty(trackId));
            // The data map is tagged 101 and the same code is passed to send.
            outer.send(data, 101);
        }
    }
}
