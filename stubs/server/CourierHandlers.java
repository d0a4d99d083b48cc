// Stand-in backend (see StubServer): the courier's duty, orders and reviews.
package server;

import static server.Db.COMPLETED;
import static server.Db.IN_PROGRESS;
import static server.Db.in;
import static server.Db.num;
import static server.Db.str;
import static server.StubServer.both;
import static server.StubServer.fail;
import static server.StubServer.obj;
import static server.StubServer.page;
import static server.StubServer.succ;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CourierHandlers {
    static final int PAGE = 10;
    private final Db db;

    CourierHandlers(Db db) {
        this.db = db;
    }

    /** The profile, read as data.{ServicePhone, username, status, baseSalary, worktimerange, pic, todayfee,
     *  todaycapedno, logintime} and as result → model.UserMessage {userimage, username, phonenumber, status, deliveryBank[]}. */
    public JsonObject getDeliverProfile(StubServer.Req r) {
        JsonObject user = r.me();
        JsonArray banks = new JsonArray();
        for (JsonObject card : Db.objects(user.getAsJsonArray("cards"))) {
            banks.add(obj("id", str(card, "bankid"), "bankcardid", str(card, "bankcardid"), "bankname", str(card, "bankname"),
                    "bankcardname", str(card, "bankcardname"), "bankcardnumber", str(card, "bankcardnumber"),
                    "bankcardphonenumber", str(card, "bankcardphonenumber")));
        }
        int todayFee = 0, todayCount = 0;
        for (JsonObject o : db.ordersOf(user, COMPLETED)) {
            if (Db.isToday(o.get("closing").getAsLong())) {
                todayFee += num(o, "fee") + num(o, "sys");
                todayCount++;
            }
        }
        String image = r.url(str(user, "userimage"));
        return both(obj("username", str(user, "username"), "phonenumber", str(user, "phonenumber"), "status", str(user, "status"),
                "userimage", image, "pic", image, "deliveryBank", banks, "ServicePhone", str(db.s, "servicehotline"),
                "baseSalary", user.get("baseSalary"), "worktimerange", str(user, "worktimerange"), "todayfee", todayFee,
                "todaycapedno", String.valueOf(todayCount), "logintime", str(user, "logintime")));
    }

    /** json {value}: 0 on duty, 1 off duty. */
    public JsonObject updateStartState(StubServer.Req r) {
        JsonObject user = r.me();
        int value = r.num("value", -1);
        if (value != 0 && value != 1) {
            return fail("状态不正确");
        }
        user.addProperty("onduty", value == 0);
        return both(obj("value", value));
    }

    /** json {registrationid}: the push id of the courier's device. */
    public JsonObject registerDeliverId(StubServer.Req r) {
        JsonObject user = r.me();
        if (r.str("registrationid") == null || r.str("registrationid").isEmpty()) {
            return fail("没有设备号");
        }
        user.addProperty("registrationid", r.str("registrationid"));
        return both(obj("registrationid", r.str("registrationid")));
    }

    /** data: seconds until the next look for orders (-1 when off duty); result: the orders waiting nearby. */
    public JsonObject getNoOrderOne(StubServer.Req r) {
        JsonObject user = r.me();
        List<JsonObject> pool = db.pool(str(user, "area"));
        boolean onDuty = user.has("onduty") && user.get("onduty").getAsBoolean();
        return both(db.ordersJson(pool.subList(0, Math.min(PAGE, pool.size())), r), onDuty ? db.s.get("pollSeconds") : -1,
                pool.isEmpty() ? "附近暂时没有订单" : "");
    }

    /** json {orderid}: the order (model.Order) if it is waiting or the courier's own. */
    public JsonObject getNewOrderDetails(StubServer.Req r) {
        JsonObject user = r.me();
        JsonObject order = db.find("orders", "id", r.str("orderid"));
        if (order == null || order.has("courier") && !str(user, "userid").equals(str(order, "courier"))) {
            return fail("订单不存在或已被抢");
        }
        return both(db.orderJson(order, r));
    }

    /** data: how many orders the courier is delivering. */
    public JsonObject getOrderNumber(StubServer.Req r) {
        return both(db.ordersOf(r.me(), IN_PROGRESS).size());
    }

    /** json {pageno}: a page of the orders waiting in the courier's area, as data.orderlist and as result. */
    public JsonObject getNewDeliveryOrder(StubServer.Req r) {
        return orders(r, db.pool(str(r.me(), "area")));
    }

    /** json {pageno}: a page of the courier's orders under way (for the order tabs). */
    public JsonObject getDeliveringOrder(StubServer.Req r) {
        return orders(r, db.ordersOf(r.me(), IN_PROGRESS));
    }

    /** json {pageno}: a page of the courier's finished and cancelled orders (for the order tabs). */
    public JsonObject getFinishOrder(StubServer.Req r) {
        return orders(r, db.ordersOf(r.me(), Db.DONE, Db.SETTLED, Db.CANCELLED));
    }

    private JsonObject orders(StubServer.Req r, List<JsonObject> all) {
        JsonArray list = db.ordersJson(Db.objects(page(all, r.num("pageno", 1), PAGE)), r);
        return both(list, obj("orderlist", list, "total", all.size()), "");
    }

    /** json {orderid}: gives a waiting order to the courier. */
    public JsonObject grabOrder(StubServer.Req r) {
        JsonObject user = r.me();
        JsonObject order = db.find("orders", "id", r.str("orderid"));
        if (order == null) {
            return fail("订单不存在");
        }
        if (!in(order, Db.POOL)) {
            return fail("手慢了，该订单已被抢");
        }
        order.addProperty("courier", str(user, "userid"));
        order.addProperty("state", Db.TAKEN);
        order.addProperty("taken", Db.now());
        return both(db.orderJson(order, r), db.orderJson(order, r), "接单成功");
    }

    /** The courier's own order named by the call's orderid, or null. */
    private JsonObject mine(StubServer.Req r) {
        JsonObject order = db.find("orders", "id", r.str("orderid"));
        return order != null && str(r.me(), "userid").equals(str(order, "courier")) ? order : null;
    }

    /** json {orderid, deliveryStatus ("2" picking, "3" delivering, "4" settled after the code, again after a wrong ticket), [realtotal cents]}. */
    public JsonObject modifyOrderState(StubServer.Req r) {
        JsonObject order = mine(r);
        if (order == null) {
            return fail("订单不存在");
        }
        String status = r.str("deliveryStatus");
        if ("2".equals(status) && in(order, Db.TAKEN, Db.PICKING)) {
            order.addProperty("state", Db.PICKING);
        } else if ("3".equals(status) && in(order, IN_PROGRESS)) {
            order.addProperty("state", Db.DELIVERING);
            order.addProperty("stock", Db.now());
        } else if ("4".equals(status) && in(order, Db.DONE, Db.SETTLED) && r.num("realtotal", -1) >= 0) {
            order.addProperty("state", Db.SETTLED);
            order.addProperty("realtotal", r.num("realtotal", 0));
            if (!order.has("closing")) {
                order.addProperty("closing", Db.now());
            }
        } else {
            return fail("订单当前状态不能改为此状态");
        }
        return succ(db.orderJson(order, r), "修改状态成功");
    }

    /** orderid, password: the customer's code that the server keeps for the order completes it. */
    public JsonObject confirmDelivery(StubServer.Req r) {
        JsonObject order = mine(r);
        if (order == null || !in(order, IN_PROGRESS)) {
            return fail("订单不存在或已结束");
        }
        if (!str(order, "code").equals(r.str("password"))) {
            return fail("验证码错误，请重新输入");
        }
        order.addProperty("state", Db.DONE);
        order.addProperty("closing", Db.now());
        return succ(db.orderJson(order, r), "配送完成");
    }

    /** json {cancelid (reason 1-4), orderid, comment}. */
    public JsonObject cancelDeliverOrder(StubServer.Req r) {
        JsonObject order = mine(r);
        if (order == null || !in(order, IN_PROGRESS)) {
            return fail("订单不存在或已结束");
        }
        order.addProperty("state", Db.CANCELLED);
        order.addProperty("cancelid", r.num("cancelid", 0));
        order.addProperty("cancelcomment", r.str("comment"));
        order.addProperty("closing", Db.now());
        return succ(db.orderJson(order, r), "订单已取消");
    }

    /** json {orderid}: hands the courier's order back to the pool. */
    public JsonObject putOrder(StubServer.Req r) {
        JsonObject order = mine(r);
        if (order == null || !in(order, IN_PROGRESS)) {
            return fail("订单不存在或已结束");
        }
        order.addProperty("state", Db.POOL);
        order.remove("courier");
        order.remove("taken");
        order.remove("stock");
        return succ(null, "放单成功");
    }

    /** json {pageno}: model.MeAllFinishOrderList.result, the money of each completed order. */
    public JsonObject getOrderMoney(StubServer.Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject o : Db.objects(page(db.ordersOf(r.me(), COMPLETED), r.num("pageno", 1), PAGE))) {
            int goods = db.goodsTotal(o), fee = num(o, "fee"), sys = num(o, "sys");
            list.add(obj("orderid", str(o, "id"), "creationDate", str(o, "closing"), "ordermoney", String.valueOf(goods),
                    "deliverymoney", String.valueOf(fee), "sysmoney", String.valueOf(sys),
                    "countordermoney", String.valueOf(goods + fee + sys)));
        }
        return succ(list);
    }

    /** json {pageno}: model.CommentList.result {size, reviewVO[{name, detail}]}, the reviews of the courier's orders. */
    public JsonObject getReviews(StubServer.Req r) {
        List<JsonObject> reviewed = new ArrayList<JsonObject>();
        for (JsonObject o : db.ordersOf(r.me(), COMPLETED)) {
            if (o.has("review")) {
                reviewed.add(obj("name", str(db.list("customers").get(num(o, "cust")), "name"), "detail", str(o, "review")));
            }
        }
        return succ(obj("size", reviewed.size(), "reviewVO", page(reviewed, r.num("pageno", 1), PAGE)));
    }
}
