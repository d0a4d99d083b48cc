// Stand-in backend (see StubServer): profile, money lists, bank cards, withdrawals, messages and the inviter.
package server;

import static server.CourierHandlers.PAGE;
import static server.Db.COMPLETED;
import static server.Db.num;
import static server.Db.str;
import static server.StubServer.fail;
import static server.StubServer.obj;
import static server.StubServer.page;
import static server.StubServer.succ;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MoneyHandlers {
    private final Db db;

    MoneyHandlers(Db db) {
        this.db = db;
    }

    /** json {username (at most 16) and/or userimage (Base64 picture)}. */
    public JsonObject modifyUserProfile(StubServer.Req r) {
        JsonObject user = r.me();
        String name = r.str("username"), image = r.str("userimage");
        if ((name == null || name.trim().isEmpty()) && (image == null || image.isEmpty())) {
            return fail("请输入要修改的内容");
        }
        if (name != null && name.trim().length() > 16) {
            return fail("姓名的最大长度为16");
        }
        if (image != null && !image.isEmpty()) {
            try {
                user.addProperty("userimage", r.saveImage(image, "avatar"));
            } catch (IllegalArgumentException e) {
                return fail("头像图片无法识别");
            }
        }
        if (name != null && !name.trim().isEmpty()) {
            user.addProperty("username", name.trim());
        }
        return succ(obj("username", str(user, "username"), "userimage", r.url(str(user, "userimage"))), "修改成功");
    }

    /** pageno: model.GoodsMoney.result, the goods money (ordermoney) of each completed order. */
    public JsonObject getGoodsMoney(StubServer.Req r) {
        return orderMoney(r, "1", "ordermoney");
    }

    /** pageno: the delivery fee (deliverymoney) of each completed order. */
    public JsonObject getDeliveryMoney(StubServer.Req r) {
        return orderMoney(r, "2", "deliverymoney");
    }

    /** pageno: the subsidy (sysmoney) of each completed order that has one. */
    public JsonObject getButieMoney(StubServer.Req r) {
        return orderMoney(r, "3", "sysmoney");
    }

    private JsonObject orderMoney(StubServer.Req r, String type, String field) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : db.ordersOf(r.me(), COMPLETED)) {
            int money = "1".equals(type) ? db.goodsTotal(o) : num(o, "2".equals(type) ? "fee" : "sys");
            if (money > 0) {
                rows.add(obj("orderid", str(o, "id"), field, String.valueOf(money), "creationDate", str(o, "closing"),
                        "financialType", type));
            }
        }
        return succ(page(rows, r.num("pageno", 1), PAGE));
    }

    /** pageno: other money (deposit, detail). */
    public JsonObject getOtherMoney(StubServer.Req r) {
        return records(r, "7", "deposit");
    }

    /** pageno: model.Yaoqingdelivery.result, rewards for inviting couriers (deposit). */
    public JsonObject getDeliveryInvite(StubServer.Req r) {
        return records(r, "4", "deposit");
    }

    /** pageno: rewards for inviting customers (customermoney). */
    public JsonObject getInviteCustomer(StubServer.Req r) {
        return records(r, "5", "customermoney");
    }

    /** pageno: rewards for customers' top-ups (customermoney). */
    public JsonObject getChongzhiMoney(StubServer.Req r) {
        return records(r, "6", "customermoney");
    }

    private JsonObject records(StubServer.Req r, String type, String field) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        List<JsonObject> records = Db.objects(r.me().getAsJsonArray("records"));
        Db.newestFirst(records, "t");
        for (JsonObject record : records) {
            if (type.equals(str(record, "type"))) {
                rows.add(obj(field, str(record, "money"), "detail", str(record, "detail"), "orderid", str(record, "orderid"),
                        "creationDate", str(record, "t"), "financialType", type));
            }
        }
        return succ(page(rows, r.num("pageno", 1), PAGE));
    }

    /** json {userid, phonenumber}: the inviter's phone; not the courier's own. */
    public JsonObject writeInviterInfo(StubServer.Req r) {
        JsonObject user = r.me();
        String phone = r.str("phonenumber");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("手机号码格式不正确");
        }
        if (phone.equals(str(user, "phonenumber"))) {
            return fail("不能填写自己的手机号码");
        }
        user.addProperty("inviterphonenumber", phone);
        return succ(obj("inviterphonenumber", phone), "提交成功");
    }

    /** json {bankcardnumber, bankcardname, bankcardphonenumber, bankname, bankid}: binds a card (shown first). */
    public JsonObject bindNewBank(StubServer.Req r) {
        JsonObject card = obj("bankcardid", "k" + db.next());
        String refused = fillCard(card, r);
        if (refused != null) {
            return fail(refused);
        }
        JsonArray cards = new JsonArray();
        cards.add(card);
        cards.addAll(r.me().getAsJsonArray("cards"));
        r.me().add("cards", cards);
        return succ(card, "绑定成功");
    }

    /** As bindNewBank, plus bankcardid naming the card to change. */
    public JsonObject updateBindBank(StubServer.Req r) {
        for (JsonObject card : Db.objects(r.me().getAsJsonArray("cards"))) {
            if (str(card, "bankcardid").equals(r.str("bankcardid"))) {
                JsonObject changed = card.deepCopy();
                String refused = fillCard(changed, r);
                if (refused != null) {
                    return fail(refused);
                }
                for (String key : changed.keySet()) {
                    card.add(key, changed.get(key));
                }
                return succ(card, "修改成功");
            }
        }
        return fail("没有找到这张银行卡");
    }

    /** Copies the call's card fields onto the card; gives the reason when the card would be wrong. */
    private String fillCard(JsonObject card, StubServer.Req r) {
        for (String key : new String[]{"bankcardnumber", "bankcardname", "bankcardphonenumber", "bankname", "bankid"}) {
            if (r.str(key) != null && !r.str(key).trim().isEmpty()) {
                card.addProperty(key, r.str(key).trim());
            }
        }
        JsonObject bank = db.find("banks", "bankid", str(card, "bankid"));
        bank = bank != null ? bank : db.find("banks", "bankname", str(card, "bankname"));
        if (bank == null) {
            return "请选择开户行";
        }
        card.addProperty("bankid", str(bank, "bankid"));
        card.addProperty("bankname", str(bank, "bankname"));
        if (str(card, "bankcardname") == null) {
            return "请输入持卡人姓名";
        }
        if (str(card, "bankcardnumber") == null || !str(card, "bankcardnumber").matches("\\d{12,19}")) {
            return "银行卡号不正确";
        }
        return str(card, "bankcardphonenumber") == null || !str(card, "bankcardphonenumber").matches("1\\d{10}")
                ? "手机号输入错误" : null;
    }

    /** The banks a card can be of, as model.BankList reads them: [{checkbank, bankname, bankimg}]. */
    public JsonObject getBankList(StubServer.Req r) {
        JsonArray banks = new JsonArray();
        for (JsonObject bank : db.list("banks")) {
            banks.add(obj("checkbank", str(bank, "bankid"), "bankname", str(bank, "bankname"), "bankimg", r.url(str(bank, "bankimg"))));
        }
        return succ(banks);
    }

    /** pageno (optional): the courier's withdrawals as model.OrderIncomeDetailList reads them. */
    public JsonObject getCashHistory(StubServer.Req r) {
        List<JsonObject> cash = Db.objects(r.me().getAsJsonArray("cash"));
        Db.newestFirst(cash, "t");
        JsonArray rows = new JsonArray();
        for (JsonObject c : Db.objects(page(cash, r.num("pageno", 1), PAGE))) {
            rows.add(obj("liushuihao", str(c, "no"), "creationDate", str(c, "t"), "tixianmoney", str(c, "money"),
                    "shouxumoney", str(c, "fee"), "detail", str(c, "detail"), "withdrawaltype", str(c, "wtype")));
        }
        return succ(rows);
    }

    /** pageno (optional): the courier's messages as model.MessageList reads them: [{content, creationDate}]. */
    public JsonObject getMessageList(StubServer.Req r) {
        List<JsonObject> messages = Db.objects(r.me().getAsJsonArray("messages"));
        Db.newestFirst(messages, "t");
        JsonArray rows = new JsonArray();
        for (JsonObject m : Db.objects(page(messages, r.num("pageno", 1), PAGE))) {
            rows.add(obj("content", str(m, "content"), "creationDate", str(m, "t")));
        }
        return succ(rows);
    }
}
