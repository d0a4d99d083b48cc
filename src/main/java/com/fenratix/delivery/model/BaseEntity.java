/*
 * Generic wrapper for server answers, with a static Gson parser that fills data with the type the
 * caller names.
 */
package com.fenratix.delivery.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/** Server answer of the shape {code (0 = ok), msg, data}. */
public class BaseEntity<T> {
    public int code;
    public String msg;
    public T data;

    /** Parses json as the given BaseEntity type; null when the text is no such answer. */
    public static <T> BaseEntity<T> fromJson(String json, TypeToken<?> type) {
        try {
            // The token must describe the whole wrapper, for example new
            // TypeToken<BaseEntity<UserMessage>>(){}. Because the cast is unchecked, a wrong token
            // fails later, where data is used.
            return new Gson().fromJson(json, type.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
