// Stand-in backend's state (see StubServer): the seed of data.json, changed in place by the calls.
package server;

import static server.StubServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class Db {
    static final String POOL = "pool", TAKEN = "taken", PICKING = "picking", DELIVERING = "delivering", DONE = "done",
            SETTLED = "settled", CANCELLED = "cancelled";
    static final String[] IN_PROGRESS = {TAKEN, PICKING, DELIVERING}, COMPLETED = {DONE, SETTLED};
    // state -> payment.status {dispatchstatus, confirmstatus, receipts, cancelstatus, detail}
    private static final Map<String, String[]> STATUS = new HashMap<String, String[]>();

    static {
        STATUS.put(POOL, new String[]{"0", "0", "0", "0", "待接单"});
        STATUS.put(TAKEN, new String[]{"1", "0", "0", "0", "已接单"});
        STATUS.put(PICKING, new String[]{"2", "0", "0", "0", "备货中"});
        STATUS.put(DELIVERING, new String[]{"3", "0", "0", "0", "配送中"});
        STATUS.put(DONE, new String[]{"3", "2", "0", "0", "已完成"});
        STATUS.put(SETTLED, new String[]{"4", "2", "0", "0", "已结算"});
        STATUS.put(CANCELLED, new String[]{"0", "0", "0", "3", "已取消"});
    }

    static String statusText(JsonObject order) {
        return STATUS.get(str(order, "state"))[4];
    }

    final JsonObject s;
    final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private int seq = 100;

    Db() {
        try (Reader in = new InputStreamReader(Objects.requireNonNull(Db.class.getResourceAsStream("/server/data.json"),
                "/server/data.json is not on the class path"), StandardCharsets.UTF_8)) {
            s = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        long now = now();
        for (JsonObject o : list("orders")) {
            long created = now + o.get("min").getAsLong() * 60;
            String state = o.has("state") ? str(o, "state") : POOL;
            o.addProperty("state", state);
            o.addProperty("created", created);
            o.addProperty("ddate", o.has("pre") ? tomorrowAt10() : created + 600);
            if (!POOL.equals(state)) {
                o.addProperty("taken", created + 300);
            }
            if (!in(o, POOL, TAKEN, PICKING, CANCELLED)) {
                o.addProperty("stock", created + 900);
            }
            if (in(o, DONE, SETTLED, CANCELLED)) {
                o.addProperty("closing", created + 1800);
            }
        }
        for (JsonObject u : list("users")) {
            for (String key : new String[]{"records", "cash", "messages"}) {
                for (JsonElement e : u.getAsJsonArray(key)) {
                    e.getAsJsonObject().addProperty("t", now + e.getAsJsonObject().get("min").getAsLong() * 60);
                }
            }
        }
        for (JsonObject act : list("acts")) {
            act.addProperty("start", now + act.get("startMin").getAsLong() * 60);
            act.addProperty("end", now + act.get("startMin").getAsLong() * 60 + act.get("days").getAsLong() * 86400);
        }
        drawImages(s);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long tomorrowAt10() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    static boolean isToday(long seconds) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        return day.format(new Date(seconds * 1000)).equals(day.format(new Date()));
    }

    synchronized int next() {
        return ++seq;
    }

    /** Every image file the seed names (x.png) gets a small picture of its own colour. */
    private void drawImages(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                drawImages(entry.getValue());
            }
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                drawImages(item);
            }
        } else if (e.isJsonPrimitive() && e.getAsString().matches("[\\w-]+\\.png")) {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((e.getAsString().hashCode() & 0xffff) / 65536f, 0.45f, 0.9f);
            for (int i = 0; i < 96 * 96; i++) {
                image.setRGB(i % 96, i / 96, i / 96 > 72 ? 0xffffff : rgb);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            files.put(e.getAsString(), out.toByteArray());
        }
    }

    // ---- lookups

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    List<JsonObject> list(String key) {
        return objects(s.getAsJsonArray(key));
    }

    JsonObject find(String listKey, String key, String value) {
        for (JsonObject o : list(listKey)) {
            if (value != null && value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    /** Newest first by the time under key. */
    static void newestFirst(List<JsonObject> list, final String key) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.has(key) ? b.get(key).getAsLong() : 0, a.has(key) ? a.get(key).getAsLong() : 0);
            }
        });
    }

    static boolean in(JsonObject order, String... states) {
        return Arrays.asList(states).contains(str(order, "state"));
    }

    /** The courier's orders in one of the states, newest first (by closing, else by taking time). */
    List<JsonObject> ordersOf(JsonObject user, String... states) {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject o : list("orders")) {
            if (str(user, "userid").equals(str(o, "courier")) && in(o, states)) {
                mine.add(o);
            }
        }
        newestFirst(mine, "taken");
        newestFirst(mine, "closing");
        return mine;
    }

    /** Orders nobody has taken whose shop lies in the area, newest first. */
    List<JsonObject> pool(String area) {
        List<JsonObject> pool = new ArrayList<JsonObject>();
        for (JsonObject o : list("orders")) {
            if (in(o, POOL) && area != null && area.equals(str(shopOf(o), "area"))) {
                pool.add(o);
            }
        }
        newestFirst(pool, "created");
        return pool;
    }

    /** The user's shop; refuses the call when the user keeps none. */
    JsonObject shop(StubServer.Req r) {
        JsonObject shop = find("shops", "shopid", str(r.me(), "shopid"));
        if (shop == null) {
            throw new StubServer.Refused("您还没有店铺，请先设置店铺");
        }
        return shop;
    }

    JsonObject shopOf(JsonObject order) {
        JsonObject goods = find("goods", "pid", order.getAsJsonArray("items").get(0).getAsJsonArray().get(0).getAsString());
        return find("shops", "shopid", str(goods, "shopid"));
    }

    /** Goods total of the order, in cents. */
    int goodsTotal(JsonObject order) {
        int total = 0;
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonArray item = e.getAsJsonArray();
            total += Integer.parseInt(str(find("goods", "pid", item.get(0).getAsString()), "pprice")) * item.get(1).getAsInt();
        }
        return total;
    }

    /** The area whose name is the district, else the one nearest the point, else the first. */
    JsonObject area(String district, String latitude, String longitude) {
        JsonObject best = find("areas", "name", district);
        if (best != null) {
            return best;
        }
        best = list("areas").get(0);
        double bestDistance = Double.MAX_VALUE;
        for (JsonObject a : list("areas")) {
            try {
                double dLat = Double.parseDouble(latitude) - Double.parseDouble(str(a, "latitude"));
                double dLng = Double.parseDouble(longitude) - Double.parseDouble(str(a, "longitude"));
                if (dLat * dLat + dLng * dLng < bestDistance) {
                    bestDistance = dLat * dLat + dLng * dLng;
                    best = a;
                }
            } catch (RuntimeException e) {
                return best; // no usable point
            }
        }
        return best;
    }

    private static String time(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "0";
    }

    private static JsonObject gps(JsonObject o) {
        return obj("latitude", str(o, "latitude"), "longitude", str(o, "longitude"));
    }

    /** The order as the app's model.Order reads it (times in epoch seconds, money in cents, all as text). */
    JsonObject orderJson(JsonObject o, StubServer.Req r) {
        Map<String, JsonObject> shops = new LinkedHashMap<String, JsonObject>();
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject g = find("goods", "pid", e.getAsJsonArray().get(0).getAsString());
            int count = e.getAsJsonArray().get(1).getAsInt();
            JsonObject shop = find("shops", "shopid", str(g, "shopid"));
            JsonObject group = shops.get(str(shop, "shopid"));
            if (group == null) {
                group = obj("shopid", str(shop, "shopid"), "shopname", str(shop, "shopname"), "addr", str(shop, "addr"),
                        "address", str(shop, "addr"), "city", str(shop, "city"), "dist", str(shop, "dist"),
                        "shopphone", str(shop, "shopphone"), "gps", gps(shop), "subtotal", "0", "products", new JsonArray());
                shops.put(str(shop, "shopid"), group);
            }
            int price = Integer.parseInt(str(g, "pprice"));
            group.addProperty("subtotal", String.valueOf(Integer.parseInt(str(group, "subtotal")) + price * count));
            group.getAsJsonArray("products").add(obj("pid", str(g, "pid"), "pname", str(g, "pname"), "pdetail", str(g, "pdetail"),
                    "pprice", str(g, "pprice"), "pimg", r.url(str(g, "pimg")), "shopid", str(shop, "shopid"),
                    "shopname", str(shop, "shopname"), "count", count, "sku", obj("skuid", str(g, "pid"),
                            "skuname", str(g, "pname"), "barcode", str(g, "barcode"), "price", str(g, "pprice"))));
        }
        int fee = num(o, "fee"), sys = num(o, "sys");
        String total = o.has("realtotal") ? str(o, "realtotal") : String.valueOf(goodsTotal(o)), cod = str(o, "pay");
        String[] st = STATUS.get(str(o, "state"));
        JsonObject status = obj("paytype", cod, "dispatchstatus", st[0], "confirmstatus", st[1], "receipts", st[2],
                "cancelstatus", st[3], "detail", st[4]);
        long ddate = o.get("ddate").getAsLong();
        JsonObject c = list("customers").get(num(o, "cust"));
        JsonArray shoppinglist = new JsonArray();
        for (JsonObject group : shops.values()) {
            shoppinglist.add(group);
        }
        JsonObject cart = obj("fee", String.valueOf(fee), "off", "0", "total", total, "pay", String.valueOf(Integer.parseInt(total) + fee),
                "deliverydate", String.valueOf(ddate), "deliveryEndDate", String.valueOf(ddate + 3600),
                "income", String.valueOf(fee + sys), "feesys", String.valueOf(sys), "freightSys", String.valueOf(sys),
                "freightRedmoney", "0", "full", "0", "goodsredmoney", "0", "customerpayed", "1".equals(cod)
                        ? "0" : String.valueOf(goodsTotal(o) + fee), "comment", o.has("comment") ? str(o, "comment") : "",
                "shoppinglist", shoppinglist);
        JsonArray paylist = new JsonArray();
        paylist.add(obj("payby", "1".equals(cod) ? "货到付款" : "在线支付", "payed", "1".equals(cod) ? "0" : total,
                "receipt", o.has("realtotal") ? str(o, "realtotal") : "0"));
        String id = str(o, "id");
        return obj("id", num(o, "id"), "orderid", id,
                "orderidview", new SimpleDateFormat("yyyyMMdd").format(new Date(o.get("created").getAsLong() * 1000)) + id,
                "createdate", time(o, "created"), "deliverytime", time(o, "taken"), "deliverystocktime", time(o, "stock"),
                "cosingtime", time(o, "closing"), "closedate", time(o, "closing"), "deliveryEndtime", String.valueOf(ddate + 3600),
                "address", obj("name", str(c, "name"), "mobile", str(c, "mobile"), "addr", str(c, "addr"), "gps", gps(c)),
                "cart", cart, "payment", obj("date", time(o, "created"), "paylist", paylist, "status", status, "user", obj()),
                "delivering", obj("date", time(o, "taken"), "total", total, "extrafee", "0", "status", status, "deliver", obj()));
    }

    JsonArray ordersJson(List<JsonObject> orders, StubServer.Req r) {
        JsonArray array = new JsonArray();
        for (JsonObject o : orders) {
            array.add(orderJson(o, r));
        }
        return array;
    }

    /** The share page of /mobile?did=&lt;userid&gt;&amp;oid=&lt;orderid&gt; (URL-safe Base64 ids, as EncryptUtil writes them). */
    String sharePage(String query) {
        JsonObject user = null, order = null;
        for (String pair : query == null ? new String[0] : query.split("[&?]")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length < 2 ? "" : decode(kv[1]);
            if ("did".equals(kv[0])) {
                user = find("users", "userid", value);
            } else if ("oid".equals(kv[0])) {
                order = find("orders", "id", value);
            }
        }
        String page = "<h3>配送信息</h3>";
        if (user != null) {
            page += "<p>配送员：" + str(user, "username") + "（" + str(user, "phonenumber") + "）</p>";
        }
        if (order != null) {
            page += "<p>订单 " + str(order, "id") + "：" + STATUS.get(str(order, "state"))[4] + "</p>";
        }
        return page;
    }

    private static String decode(String text) {
        try {
            return new String(Base64.getUrlDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
