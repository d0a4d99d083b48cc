/*
 * Parses a JSON array text into Message objects, copying only non-empty content and creationDate
 * values, and keeps the result in a static list.
 */
package com.fenratix.delivery.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表
 *
 */
public class MessageList {

    public static ArrayList<Message> MessageList;

    public MessageList(String responseArray) throws JSONException {
        // A new list is created on every construction, so the last parsed response wins. If the
        // text is not a JSON array or an element is not an object, JSONException is thrown and the
        // list is left empty or partly filled.
        MessageList = new ArrayList<Message>();
        JSONArray array = new JSONArray(responseArray);
        for (int i = 0; i < array.length(); i++) {
            Message message;
            JSONObject object = array.getJSONObject(i);
            message = new Message();
            if (!TextUtils.isEmpty(object.optString("content"))) {
                message.setContent(object.optString("content"));
            }
            if (!TextUtils.isEmpty(object.optString("creationDate"))) {
                message.setDateTime(object.optString("creationDate"));
            }
            MessageList.add(message);
        }
    }
}
