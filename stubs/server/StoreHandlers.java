// Stand-in backend (see StubServer): the shopkeeper's status, business circle, certificates and shop orders.
package server;

import static server.Db.str;
import static server.StubServer.fail;
import static server.StubServer.obj;
import static server.StubServer.page;
import static server.StubServer.succ;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoreHandlers {
    private static final List<String> PAPERS = Arrays.asList("businessid", "taxregistration", "foodpermit", "liquorretail",
            "tobaccomonopoly", "healthpermit");
    private static final List<String> STATE_CODES = Arrays.asList(Db.CANCELLED, Db.POOL, Db.TAKEN, Db.PICKING, Db.DELIVERING);
    private final Db db;

    StoreHandlers(Db db) {
        this.db = db;
    }

    /** result {status: "1" real name missing, "2" no bank card yet, "3" blocked, "0" ready; staffname}. */
    public JsonObject getStaffStatus(StubServer.Req r) {
        JsonObject user = r.me();
        String status = "1".equals(str(user, "status")) ? "1" : user.has("blocked") ? "3"
                : user.getAsJsonArray("cards").size() == 0 ? "2" : "0";
        return succ(obj("status", status, "staffname", str(user, "username")));
    }

    /** Business.result [{bcid, bcname}]: the circles of the courier's area (all when it has none). */
    public JsonObject getBusinessCircle(StubServer.Req r) {
        JsonArray circles = new JsonArray();
        for (JsonObject circle : db.list("businessCircles")) {
            if (!r.me().has("area") || str(r.me(), "area").equals(str(circle, "area"))) {
                circles.add(obj("bcid", str(circle, "bcid"), "bcname", str(circle, "bcname")));
            }
        }
        return succ(circles);
    }

    /** bcid ("-1" for another one, named by bcname), bcname: the courier's service circle. */
    public JsonObject chooseBusinessCircle(StubServer.Req r) {
        JsonObject circle = db.find("businessCircles", "bcid", r.str("bcid"));
        if (circle == null && !"-1".equals(r.str("bcid"))) {
            return fail("没有这个商圈");
        }
        r.me().addProperty("bcid", r.str("bcid"));
        r.me().addProperty("bcname", circle != null ? str(circle, "bcname") : r.str("bcname"));
        return succ(obj("bcid", r.str("bcid"), "bcname", str(r.me(), "bcname")), "选择商圈成功");
    }

    /** image (Base64), type 1-6: keeps the certificate; result {businessid|taxregistration|...: its address}. */
    public JsonObject uploadPapers(StubServer.Req r) {
        int type = r.num("type", 0);
        if (type < 1 || type > 6 || r.str("image") == null || r.str("image").isEmpty()) {
            return fail("请上传证件照片");
        }
        JsonObject shop = db.shop(r);
        shop.addProperty(PAPERS.get(type - 1), r.saveImage(r.str("image"), "paper"));
        return succ(obj(PAPERS.get(type - 1), r.url(str(shop, PAPERS.get(type - 1)))), "上传成功");
    }

    private List<JsonObject> shopOrders(StubServer.Req r) {
        String shopid = str(db.shop(r), "shopid");
        List<JsonObject> orders = new ArrayList<JsonObject>();
        for (JsonObject o : db.list("orders")) {
            if (shopid.equals(str(db.shopOf(o), "shopid"))) {
                orders.add(o);
            }
        }
        Db.newestFirst(orders, "created");
        return orders;
    }

    /** orderid: result StoreOrderDetail {orderidview, statedesc, statecode, cosingtime, createdate, cart, address, payment}. */
    public JsonObject getOrderParticulars(StubServer.Req r) {
        for (JsonObject o : shopOrders(r)) {
            if (str(o, "id").equals(r.str("orderid"))) {
                JsonObject detail = db.orderJson(o, r);
                detail.addProperty("statedesc", Db.statusText(o));
                detail.addProperty("statecode", String.valueOf(STATE_CODES.contains(str(o, "state"))
                        ? STATE_CODES.indexOf(str(o, "state")) : Db.in(o, Db.DONE) ? 9 : 10));
                return succ(detail);
            }
        }
        return fail("订单不存在");
    }

    /** json {pageno, [keyword]}: StoreOrder.result [{orderid, orderidview, goodTotal, statedesc, consigneeName, time}], the shop's orders. */
    public JsonObject getShopOrders(StubServer.Req r) {
        String keyword = r.str("keyword") == null ? "" : r.str("keyword").trim();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : shopOrders(r)) {
            JsonObject detail = db.orderJson(o, r);
            JsonObject address = detail.getAsJsonObject("address");
            if ((str(detail, "orderidview") + str(address, "name") + str(address, "mobile")).contains(keyword)) {
                rows.add(obj("orderid", str(o, "id"), "orderidview", str(detail, "orderidview"),
                        "goodTotal", String.valueOf(db.goodsTotal(o)), "statedesc", Db.statusText(o),
                        "consigneeName", str(address, "name"), "time", str(o, "created")));
            }
        }
        return succ(page(rows, r.num("pageno", 1), CourierHandlers.PAGE));
    }
}
