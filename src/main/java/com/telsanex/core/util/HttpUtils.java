package com.telsanex.core.util;

import com.google.gson.Gson;

public class HttpUtils {

    /**
     * Maps a JSON text onto the given class (or array class) with Gson.
     */
    public static <T> T getJsonData(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
