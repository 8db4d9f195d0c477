/*
 * Holds one Gson instance, created when the class loads, for callers such as MapUtil to share.
 */
package com.zenrotor.sdkmaster.utils;

import com.google.gson.Gson;

public class JsonHolder {
    private static final JsonHolder instance = new JsonHolder();
    private final Gson jsonParser = new Gson();

    public static JsonHolder getInstance() {
        return instance;
    }

    public Gson getJsonParser() {
        return jsonParser;
    }
}
