/*
 * Converts a raw map tree into a bean by writing it to a Gson JSON tree and reading that tree back
 * as the target class. Map keys must match the bean's field names, because unmatched keys are
 * dropped and unmatched fields stay at their defaults.
 */
package com.fenratix.delivery.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;

/** Turns a parsed answer (HashMap of HashMaps, numbers as Double) into a bean through Gson. */
public class HashMap2Bean {
    // A whole Double is written without ".0", so that text fields of the bean read "12", not "12.0".
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
        @Override
        public JsonElement serialize(Double d, Type type, JsonSerializationContext context) {
            // A whole double such as 12.0 becomes the long 12, while 12.5 stays as it is. Infinity
            // is excluded because rint leaves it unchanged and longValue would clamp it.
            return d == Math.rint(d) && !d.isInfinite() ? new JsonPrimitive(d.longValue()) : new JsonPrimitive(d);
        }
    }).create();

    public static Object toBean(HashMap map, Class<?> type) {
        // The result is an Object that the caller must cast to the requested type.
        return GSON.fromJson(GSON.toJsonTree(map), type);
    }
}
