// Stand-in backend (see StubServer): the shopkeeper's status, business circle, shop, certificates, shop orders, reviews,
// messages and shop applications.
package server;

import static server.Db.num;
import static server.Db.str;
import static server.StubServer.fail;
import static server.StubServer.obj;
import static server.StubServer.page;
import static server.StubServer.succ;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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

    /** json {pageno, [keyword], [date yyyy-MM-dd]}: StoreOrder.result [{orderid, orderidview, goodTotal, statedesc, consigneeName, time}], the shop's orders (of that day). */
    public JsonObject getShopOrders(StubServer.Req r) {
        String keyword = r.str("keyword") == null ? "" : r.str("keyword").trim();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : shopOrders(r)) {
            JsonObject detail = db.orderJson(o, r);
            JsonObject address = detail.getAsJsonObject("address");
            String time = when(o.get("created").getAsLong());
            if ((str(detail, "orderidview") + str(address, "name") + str(address, "mobile")).contains(keyword)
                    && (r.str("date") == null || time.startsWith(r.str("date")))) {
                rows.add(obj("orderid", str(o, "id"), "orderidview", str(detail, "orderidview"),
                        "goodTotal", String.valueOf(db.goodsTotal(o)), "statedesc", Db.statusText(o),
                        "consigneeName", str(address, "name"), "time", time));
            }
        }
        return succ(page(rows, r.num("pageno", 1), CourierHandlers.PAGE));
    }

    private static String when(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    /** result {shop: model.RequestShop}: name, open state ("0" open, "1" paused), runhourlist, jiedanphones, certificate addresses. */
    public JsonObject getShopInfo(StubServer.Req r) {
        JsonObject shop = db.shop(r);
        JsonObject info = obj("shopname", str(shop, "shopname"), "ownshopstate", str(r.me(), "ownshopstate"),
                "runhourlist", shop.get("runhourlist"), "jiedanphones", shop.get("jiedanphones"));
        for (String paper : PAPERS) {
            info.addProperty(paper, r.url(str(shop, paper)));
            info.addProperty(paper + "Temp", r.url(str(shop, paper + "Temp")));
        }
        return succ(obj("shop", info));
    }

    /** json model.RequestShop: keeps its runhourlist, jiedanphones (each a mobile number) and ownshopstate; answers as getShopInfo. */
    public JsonObject saveShopInfo(StubServer.Req r) {
        JsonObject shop = db.shop(r);
        JsonArray phones = r.json.has("jiedanphones") ? r.json.getAsJsonArray("jiedanphones") : new JsonArray();
        for (JsonElement phone : phones) {
            if (!String.valueOf(str(phone.getAsJsonObject(), "jiedanphone")).matches("1\\d{10}")) {
                return fail("接单手机号格式不正确");
            }
        }
        shop.add("jiedanphones", phones);
        shop.add("runhourlist", r.json.has("runhourlist") ? r.json.get("runhourlist") : new JsonArray());
        if ("0".equals(r.str("ownshopstate")) || "1".equals(r.str("ownshopstate"))) {
            r.me().addProperty("ownshopstate", r.str("ownshopstate"));
        }
        JsonObject answer = getShopInfo(r);
        answer.addProperty("msg", "保存成功");
        return answer;
    }

    private List<JsonObject> ofShop(StubServer.Req r, String listKey) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject item : db.list(listKey)) {
            if (str(db.shop(r), "shopid").equals(str(item, "shopid"))) {
                items.add(item);
            }
        }
        Db.newestFirst(items, "min");
        return items;
    }

    /** json {pageno}: StoreCommentList.result {size, list [{name, discuss, time, stars}]}, the customers' reviews of the shop. */
    public JsonObject getStoreComments(StubServer.Req r) {
        List<JsonObject> comments = new ArrayList<JsonObject>();
        for (JsonObject c : ofShop(r, "shopComments")) {
            comments.add(obj("name", str(db.list("customers").get(num(c, "cust")), "name"), "discuss", str(c, "discuss"),
                    "time", when(Db.now() + c.get("min").getAsLong() * 60), "stars", str(c, "stars")));
        }
        return succ(obj("size", String.valueOf(comments.size()), "list", page(comments, r.num("pageno", 1), CourierHandlers.PAGE)));
    }

    /** XiaoXI.result [{title, creationdate, url}]: the shop's messages, each a page of this server. */
    public JsonObject getShopMessages(StubServer.Req r) {
        JsonArray messages = new JsonArray();
        for (JsonObject m : ofShop(r, "shopMessages")) {
            messages.add(obj("title", str(m, "title"), "creationdate", when(Db.now() + m.get("min").getAsLong() * 60), "url", r.base + "/" + str(m, "page")));
        }
        return succ(messages);
    }

    /** json {province, city, dist, address, communityfullname, longitude, latitude, email, remark, phonenumber, name}: applies to open a shop. */
    public JsonObject submitShopInfo(StubServer.Req r) {
        if (r.str("communityfullname") == null || r.str("communityfullname").isEmpty()) {
            return fail("请选择店铺位置");
        }
        if (r.str("name") == null || r.str("name").trim().isEmpty() || r.str("phonenumber") == null
                || !r.str("phonenumber").matches("1\\d{10}")) {
            return fail("请填写姓名和正确的手机号");
        }
        JsonObject application = obj("asorderid", "A" + db.next(), "staffid", str(r.me(), "userid"), "province", r.str("province"),
                "city", r.str("city"), "area", r.str("dist"), "street", r.str("address"), "communityfullname",
                r.str("communityfullname"), "longitude", r.str("longitude"), "latitude", r.str("latitude"), "staffname",
                r.str("name"), "staffphone", r.str("phonenumber"), "email", r.str("email"), "remark", r.str("remark"),
                "deleteflag", "0", "examineflag", "0", "paymentflag", "0");
        db.s.getAsJsonArray("shopApplications").add(application);
        return succ(application, "申请已提交");
    }

    /** result Cxjd {list [DpaddressMessage]}: the user's shop applications and where each stands. */
    public JsonObject searchProcess(StubServer.Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject application : db.list("shopApplications")) {
            if (str(r.me(), "userid").equals(str(application, "staffid"))) {
                list.add(application);
            }
        }
        return succ(obj("list", list));
    }
}
