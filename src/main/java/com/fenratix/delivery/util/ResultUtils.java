/*
 * Inspects server answer text. Every reader parses the raw text again through parse, which yields
 * null for null or non-JSON input, and each reader treats that null as a failed answer.
 */
package com.fenratix.delivery.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads server answers of the shape {succ ("0" = ok), msg, result}. */
public class ResultUtils {

    /** True when the text is a JSON object. */
    public static boolean isValid(String raw) {
        return parse(raw) != null;
    }

    /** True when succ is "0" (text or number). */
    public static boolean isSuccess(String raw) {
        JSONObject json = parse(raw);
        Object succ = json == null ? null : json.opt("succ");
        // A numeric succ counts when it equals zero, so 0 and 0.0 both pass. Text must be exactly
        // "0", and a missing field or unparsed text gives false.
        return succ instanceof Number ? ((Number) succ).doubleValue() == 0 : "0".equals(succ);
    }

    /** The msg of the answer (empty text when there is none). */
    public static String getMessage(String raw) {
        JSONObject json = parse(raw);
        // Gives null for text that is not JSON; optString gives empty text when msg is absent.
        return json == null ? null : json.optString("msg");
    }

    /** The result of a successful answer as text (JSON text or plain value); null when the answer is not a success. */
    public static String getResult(String raw, Context context) {
        JSONObject json = parse(raw);
        // isSuccess being true means the text parsed, so json is not null here. A result object or
        // array comes back as its JSON text and a number as its digits.
        return isSuccess(raw) && !json.isNull("result") ? json.opt("result").toString() : null;
    }

    /** A text value for display: null becomes empty. */
    public static String format(String value) {
        return value == null ? "" : value;
    }

    private static JSONObject parse(String raw) {
        try {
            return raw == null ? null : new JSONObject(raw);
        } catch (JSONException e) {
            return null;
        }
    }
}
