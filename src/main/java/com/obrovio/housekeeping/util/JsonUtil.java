package com.obrovio.housekeeping.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtil {

    private static final Gson gson = new Gson();

    /** The text as a T, or null when it is no JSON of that shape. */
    public static <T> T jsonToBean(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
