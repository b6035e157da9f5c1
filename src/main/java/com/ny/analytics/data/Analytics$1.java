package com.ny.analytics.data;

import java.util.HashMap;

public final class Analytics$1 implements Runnable {
    final Analytics outer;
    final String ptype;
    final HashMap map;
    final String trackId;

    public Analytics$1(Analytics outer, String ptype, HashMap map) {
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
