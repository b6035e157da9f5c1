/*
 * Builds Gson instances that write null fields, and wraps parsing so that malformed JSON yields
 * null instead of throwing.
 */
package com.ny.analytics.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public final class JsonUtil {
    public static Gson newGson() {
        return new GsonBuilder().serializeNulls().create();
    }

    /**
     * Creates a new Gson for each call; callers must handle a null result, which any parse
     * exception produces.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        Gson gson = newGson();
        T t = null;
        try {
            t = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Accepts a reflective Type, such as one taken from a TypeToken for a List, so generic
     * collections parse with their element type.
     */
    public static <T> T fromJson(String json, Type type) {
        Gson gson = newGson();
        T t = null;
        try {
            t = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

}
