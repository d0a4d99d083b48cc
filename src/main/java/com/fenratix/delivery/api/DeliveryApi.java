/*
 * Turns each named server call into one asynchronous POST through the private send, which
 * assembles the headers and form fields. Callers pick one of two answer styles. A RequestCallBack
 * receives the raw body text. A DeliveryApiListener is wrapped by listenerCallback, which parses
 * the body with Gson and has toJava convert it into HashMap, ArrayList, Double, Boolean and String
 * values before handing it on. The base address is looked up again for every request, and no
 * request state is kept between calls.
 */
package com.fenratix.delivery.api;

import android.content.Context;
import android.text.TextUtils;

import com.fenratix.delivery.application.DeliveryApplication;
import com.fenratix.delivery.util.PreferenceUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's one server client: every call is a form POST to base/methodName, a JSON argument goes in the field "json",
 * positional arguments under their own names; headers userid and token come from the preferences.
 * The base is the system property delivery.server (default this machine's loopback).
 */
public class DeliveryApi {
    /**
     * Computed once when the class loads, so a later change to delivery.server does not reach it,
     * while every other URL here calls base() afresh; delivery.mobile, if set, replaces it
     * entirely.
     */
    public static String deliverMobileUrl = System.getProperty("delivery.mobile", base() + "/mobile");
    /**
     * The flag becomes a path segment, e.g. flag 2 gives base() + "/agreement/2".
     */
    public static String agreementUrl(int flag) { return base() + "/agreement/" + flag; }
    /**
     * Created eagerly with the class; there is no other instance state, so one shared object
     * serves every caller.
     */
    private static final DeliveryApi instance = new DeliveryApi();

    public static DeliveryApi getInstance() {
        return instance;
    }

    // ---- calls with a JSON argument
    public void checkVersion(String json, RequestCallBack<String> cb) { json("checkVersion", json, cb); }
    /**
     * Each method-name string is also the URL's last path segment, so renaming the Java method
     * changes nothing on the wire, but changing the string changes the server endpoint.
     */
    public void getServiceTel(String json, RequestCallBack<String> cb) { json("getServiceTel", json, cb); }
    public void requestAuthCode(String json, RequestCallBack<String> cb) { json("requestAuthCode", json, cb); }
    public void login(String json, RequestCallBack<String> cb) { json("login", json, cb); }
    public void getGps(String json, RequestCallBack<String> cb) { json("getGps", json, cb); }
    /**
     * The listener overloads wrap the listener with listenerCallback, so it gets the parsed map;
     * the RequestCallBack overloads get the raw body text and do their own parsing.
     */
    public void getGps(String json, DeliveryApiListener l) { getGps(json, listenerCallback(l)); }
    public void getShopkeeper(String json, DeliveryApiListener l) { json("getShopkeeper", json, listenerCallback(l)); }
    public void getDeliverProfile(String json, RequestCallBack<String> cb) { json("getDeliverProfile", json, cb); }
    public void getDeliverProfile(String json, DeliveryApiListener l) { getDeliverProfile(json, listenerCallback(l)); }
    public void modifyUserProfile(String json, RequestCallBack<String> cb) { json("modifyUserProfile", json, cb); }
    public void updateStartState(String json, DeliveryApiListener l) { json("updateStartState", json, listenerCallback(l)); }
    public void registerDeliverId(String json, DeliveryApiListener l) { json("registerDeliverId", json, listenerCallback(l)); }
    public void getNewOrderDetails(String json, DeliveryApiListener l) { json("getNewOrderDetails", json, listenerCallback(l)); }
    public void getOrderNumber(String json, DeliveryApiListener l) { json("getOrderNumber", json, listenerCallback(l)); }
    public void getNewDeliveryOrder(String json, DeliveryApiListener l) { json("getNewDeliveryOrder", json, listenerCallback(l)); }
    public void getDeliveringOrder(String json, DeliveryApiListener l) { json("getDeliveringOrder", json, listenerCallback(l)); }
    public void getFinishOrder(String json, DeliveryApiListener l) { json("getFinishOrder", json, listenerCallback(l)); }
    public void grabOrder(String json, RequestCallBack<String> cb) { json("grabOrder", json, cb); }
    public void grabOrder(String json, DeliveryApiListener l) { grabOrder(json, listenerCallback(l)); }
    public void modifyOrderState(String json, RequestCallBack<String> cb) { json("modifyOrderState", json, cb); }
    public void cancelDeliverOrder(String json, RequestCallBack<String> cb) { json("cancelDeliverOrder", json, cb); }
    public void putOrder(String json, RequestCallBack<String> cb) { json("putOrder", json, cb); }
    public void getOrderMoney(String json, RequestCallBack<String> cb) { json("getOrderMoney", json, cb); }
    public void getReviews(String json, RequestCallBack<String> cb) { json("getReviews", json, cb); }
    public void writeInviterInfo(String json, RequestCallBack<String> cb) { json("writeInviterInfo", json, cb); }
    public void getStaffStatus(String json, RequestCallBack<String> cb) { json("getStaffStatus", json, cb); }
    public void getShopInfo(String json, RequestCallBack<String> cb) { json("getShopInfo", json, cb); }
    public void saveShopInfo(String json, RequestCallBack<String> cb) { json("saveShopInfo", json, cb); }
    public void getShopOrders(String json, RequestCallBack<String> cb) { json("getShopOrders", json, cb); }
    public void getStoreComments(String json, RequestCallBack<String> cb) { json("getStoreComments", json, cb); }
    public void getShopMessages(String json, RequestCallBack<String> cb) { json("getShopMessages", json, cb); }
    public void submitShopInfo(String json, RequestCallBack<String> cb) { json("submitShopInfo", json, cb); }
    public void searchProcess(String json, RequestCallBack<String> cb) { json("searchProcess", json, cb); }
    public void bindNewBank(String json, RequestCallBack<String> cb) { json("bindNewBank", json, cb); }
    public void updateBindBank(String json, RequestCallBack<String> cb) { json("updateBindBank", json, cb); }
    public void getShopCategory(String json, RequestCallBack<String> cb) { json("getShopCategory", json, cb); }
    // HttpAdapterCallback is a RequestCallBack<String>, so its callers (productUp/productDown/removeProduct/getAllCategory) land here too
    public void productUp(String json, RequestCallBack<String> cb) { json("productUp", json, cb); }
    public void productDown(String json, RequestCallBack<String> cb) { json("productDown", json, cb); }
    public void removeProduct(String json, RequestCallBack<String> cb) { json("removeProduct", json, cb); }
    public void getAllCategory(String json, RequestCallBack<String> cb) { json("getAllCategory", json, cb); }
    public void uploadNotStandard(String json, RequestCallBack<String> cb) { json("uploadNotStandard", json, cb); }
    public void scanProduct(String json, RequestCallBack<String> cb) { json("scanProduct", json, cb); }
    public void getActList(String json, RequestCallBack<String> cb) { json("getActList", json, cb); }
    public void saveAct(String json, RequestCallBack<String> cb) { json("saveAct", json, cb); }
    public void sortTags(String json, RequestCallBack<String> cb) { json("sortTags", json, cb); }
    public void stickGoods(String json, RequestCallBack<String> cb) { json("stickGoods", json, cb); }
    public void removeGoods(String json, RequestCallBack<String> cb) { json("removeGoods", json, cb); }
    public void addGoods(String json, RequestCallBack<String> cb) { json("addGoods", json, cb); }
    public void getTagGoods(String json, RequestCallBack<String> cb) { json("getTagGoods", json, cb); }

    // ---- calls without data
    public void getBanner(RequestCallBack<String> cb) { send("getBanner", cb); }
    /**
     * Data-less calls post a form with only the two headers and no body parameters.
     */
    public void getBanner(DeliveryApiListener l) { getBanner(listenerCallback(l)); }
    public void getNoOrderOne(DeliveryApiListener l) { send("getNoOrderOne", listenerCallback(l)); }
    public void getBusinessCircle(RequestCallBack<String> cb) { send("getBusinessCircle", cb); }
    public void getBankList(RequestCallBack<String> cb) { send("getBankList", cb); }
    public void getTag(RequestCallBack<String> cb) { send("getTag", cb); }

    // ---- calls with positional fields
    public void searchArea(String district, String latitude, String longitude, RequestCallBack<String> cb) { send("searchArea", cb, "district", district, "latitude", latitude, "longitude", longitude); }
    /**
     * Arguments are sent as given; null values are passed through to addBodyParameter unchanged.
     */
    public void showPopupWindow(String latitude, String longitude, RequestCallBack<String> cb) { send("showPopupWindow", cb, "latitude", latitude, "longitude", longitude); }
    public void confirmDelivery(String orderid, String password, RequestCallBack<String> cb) { send("confirmDelivery", cb, "orderid", orderid, "password", password); }
    public void getOrderParticulars(String orderid, RequestCallBack<String> cb) { send("getOrderParticulars", cb, "orderid", orderid); }
    /**
     * Page numbers are sent as decimal text, e.g. pageno 3 becomes the field pageno=3; queryUp and
     * queryDown take the text as the caller wrote it.
     */
    public void getGoodsMoney(int pageno, RequestCallBack<String> cb) { send("getGoodsMoney", cb, "pageno", String.valueOf(pageno)); }
    public void getDeliveryMoney(int pageno, RequestCallBack<String> cb) { send("getDeliveryMoney", cb, "pageno", String.valueOf(pageno)); }
    public void getButieMoney(int pageno, RequestCallBack<String> cb) { send("getButieMoney", cb, "pageno", String.valueOf(pageno)); }
    public void getOtherMoney(int pageno, RequestCallBack<String> cb) { send("getOtherMoney", cb, "pageno", String.valueOf(pageno)); }
    public void getDeliveryInvite(int pageno, RequestCallBack<String> cb) { send("getDeliveryInvite", cb, "pageno", String.valueOf(pageno)); }
    public void getInviteCustomer(int pageno, RequestCallBack<String> cb) { send("getInviteCustomer", cb, "pageno", String.valueOf(pageno)); }
    public void getChongzhiMoney(int pageno, RequestCallBack<String> cb) { send("getChongzhiMoney", cb, "pageno", String.valueOf(pageno)); }
    public void getCashHistory(int pageno, RequestCallBack<String> cb) { send("getCashHistory", cb, "pageno", String.valueOf(pageno)); }
    public void getMessageList(int pageno, RequestCallBack<String> cb) { send("getMessageList", cb, "pageno", String.valueOf(pageno)); }
    public void queryUp(String pageno, RequestCallBack<String> cb) { send("queryUp", cb, "pageno", pageno); }
    public void queryDown(String pageno, RequestCallBack<String> cb) { send("queryDown", cb, "pageno", pageno); }
    /**
     * Sends no fields, unlike its neighbours in this group.
     */
    public void queryZero(RequestCallBack<String> cb) { send("queryZero", cb); }
    public void searchFuzzyProduct(String keyword, int pageno, RequestCallBack<String> cb) { send("searchFuzzyProduct", cb, "keyword", keyword, "pageno", String.valueOf(pageno)); }
    public void getCategoryTwoProducts(String categorytwoid, RequestCallBack<String> cb) { send("getCategoryTwoProducts", cb, "categorytwoid", categorytwoid); }
    public void getCategoryThreeProducts(String categorythreeid, RequestCallBack<String> cb) { send("getCategoryThreeProducts", cb, "categorythreeid", categorythreeid); }
    public void getSaleGoods(int pageno, RequestCallBack<String> cb) { send("getSaleGoods", cb, "pageno", String.valueOf(pageno)); }
    /**
     * Same endpoint as the one-argument form; this one adds tagid after pageno.
     */
    public void getSaleGoods(int pageno, String tagid, RequestCallBack<String> cb) { send("getSaleGoods", cb, "pageno", String.valueOf(pageno), "tagid", tagid); }
    public void hideTag(String tagid, String flag, RequestCallBack<String> cb) { send("hideTag", cb, "tagid", tagid, "flag", flag); }
    public void renameTag(String tagid, String tagname, RequestCallBack<String> cb) { send("renameTag", cb, "tagid", tagid, "tagname", tagname); }
    public void removeTag(String lableid, RequestCallBack<String> cb) { send("removeTag", cb, "lableid", lableid); }
    /**
     * type is sent as decimal text, e.g. 1 becomes "1".
     */
    public void uploadPapers(String image, int type, RequestCallBack<String> cb) { send("uploadPapers", cb, "image", image, "type", String.valueOf(type)); }
    public void chooseBusinessCircle(String bcid, String bcname, RequestCallBack<String> cb) { send("chooseBusinessCircle", cb, "bcid", bcid, "bcname", bcname); }

    /**
     * Read from the system properties on every call, so setting delivery.server at run time
     * redirects all later requests and page URLs.
     */
    private static String base() {
        return System.getProperty("delivery.server", "http://127.0.0.1:8099");
    }
    /**
     * e.g. pageUrl("help") gives base() + "/help"; name is appended without any escaping.
     */
    public static String pageUrl(String name) { return base() + "/" + name; }

    private void json(String method, String json, RequestCallBack<String> cb) {
        // TextUtils.isEmpty treats null and "" alike, so both send json={} and the field is always
        // present.
        send(method, cb, "json", TextUtils.isEmpty(json) ? "{}" : json);
    }

    /** Sends name/value pairs as the form body of a POST to base/method. */
    private void send(String method, RequestCallBack<String> cb, String... fields) {
        RequestParams params = new RequestParams();
        // Null until DeliveryApplication.onCreate has stored the instance; then both headers are
        // added with a null value.
        Context context = DeliveryApplication.getContext();
        // Both headers go on every request, logged in or not, with "" passed as the default when a
        // preference is missing; String.valueOf turns the stored value into text.
        for (String key : new String[]{"userid", "token"}) {
            params.addHeader(key, context == null ? null : String.valueOf(PreferenceUtils.getPreference(context, key, "")));
        }
        // fields holds name/value pairs, names at even indexes; e.g. searchArea sends district,
        // latitude and longitude as three parameters. An odd length would make fields[i + 1] run
        // past the end.
        for (int i = 0; i < fields.length; i += 2) {
            params.addBodyParameter(fields[i], fields[i + 1]);
        }
        // A new HttpUtils for each request; send returns without waiting and the answer arrives
        // later through cb.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, base() + "/" + method, params, cb);
    }

    /** Hands the whole body, parsed into a HashMap (numbers as Double), to a DeliveryApiListener. */
    private static RequestCallBack<String> listenerCallback(final DeliveryApiListener listener) {
        return new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                // Stays null when parsing throws, which routes the body to onError below.
                Object data = null;
                try {
                    data = toJava(JsonParser.parseString(info.result));
                } catch (RuntimeException e) {
                    // not JSON: reported as an error below
                }
                // Only a top-level JSON object reaches onSuccess; an array, number, string or null
                // body goes to onError with the HTTP status, e.g. a 200 response with body [1,2]
                // gives onError(200, "[1,2]").
                if (data instanceof HashMap) {
                    listener.onSuccess((HashMap) data);
                } else {
                    listener.onError(info.statusCode, info.result);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport and HTTP failures pass on xUtils' exception code and its message.
                listener.onError(error.getExceptionCode(), msg);
            }
        };
    }

    // Objects become HashMap and arrays ArrayList at every depth, as the listeners cast them.
    private static Object toJava(JsonElement e) {
        // Recurses once per nesting level, so the work grows with the size and depth of the body.
        if (e.isJsonObject()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                // A HashMap keeps no order, so the server's key order is lost.
                map.put(entry.getKey(), toJava(entry.getValue()));
            }
            return map;
        }
        if (e.isJsonArray()) {
            ArrayList<Object> list = new ArrayList<Object>();
            for (JsonElement item : e.getAsJsonArray()) {
                list.add(toJava(item));
            }
            return list;
        }
        if (e.isJsonNull()) {
            // JSON null becomes a null value under its key, so get() cannot tell it from a missing
            // key; containsKey can.
            return null;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        // Every number becomes a Double, e.g. 3 arrives as 3.0 and integers beyond 2^53 lose
        // precision, so listeners must convert to int or long themselves; quoted numbers stay
        // String.
        return p.isNumber() ? (Object) p.getAsDouble() : p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString();
    }
}
