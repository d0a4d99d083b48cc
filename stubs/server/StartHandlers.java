// Stand-in backend (see StubServer): start, login and home-page calls.
package server;

import static server.Db.str;
import static server.StubServer.both;
import static server.StubServer.fail;
import static server.StubServer.obj;
import static server.StubServer.succ;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

public class StartHandlers {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Db db;

    StartHandlers(Db db) {
        this.db = db;
    }

    /** json {intversion}: the newest version (model.Checkversion), its downloadurl pointing at this server. */
    public JsonObject checkVersion(StubServer.Req r) {
        JsonObject version = db.s.getAsJsonObject("version").deepCopy();
        version.addProperty("downloadurl", r.base + "/download/" + str(version, "file"));
        version.remove("file");
        boolean newer = Integer.parseInt(str(version, "intversion")) > r.num("intversion", 0);
        return succ(version, newer ? "发现新版本" : "已是最新版本");
    }

    public JsonObject getServiceTel(StubServer.Req r) {
        return succ(obj("code", 1, "servicehotline", str(db.s, "servicehotline")));
    }

    /** json {phonenumber}: issues a 6-digit code, printed on standard output as no SMS can be sent. */
    public JsonObject requestAuthCode(StubServer.Req r) {
        String phone = r.str("phonenumber");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("手机号码格式不正确");
        }
        StubServer.issueCode(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        return succ(obj("phonenumber", phone), "验证码已发送");
    }

    /** json {phonenumber, authcode}: the code issued for that phone logs in (model.Login); a new phone becomes a new courier. */
    public JsonObject login(StubServer.Req r) {
        String phone = r.str("phonenumber");
        if (!StubServer.takeCode(phone, r.str("authcode"))) {
            return fail("验证码错误或已失效");
        }
        JsonObject user = db.find("users", "phonenumber", phone);
        if (user == null) {
            user = obj("userid", "u" + db.next(), "phonenumber", phone, "username", "", "userimage", "", "status", "0",
                    "baseSalary", 0, "worktimerange", "", "shopkeeper", "0", "inviterphonenumber", "",
                    "cards", new JsonArray(), "records", new JsonArray(), "cash", new JsonArray(), "messages", new JsonArray());
            db.s.getAsJsonArray("users").add(user);
        }
        user.addProperty("token", Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong()));
        user.addProperty("logintime", String.valueOf(System.currentTimeMillis()));
        boolean shopkeeper = "1".equals(str(user, "shopkeeper"));
        JsonObject area = db.find("areas", "name", str(user, "area"));
        return succ(obj("userid", str(user, "userid"), "token", str(user, "token"), "phonenumber", phone,
                "shopkeeper", str(user, "shopkeeper"), "ownshopstate", str(user, "ownshopstate"),
                "prompt", shopkeeper ? null : "您还没有开通店铺", "inviterphonenumber", str(user, "inviterphonenumber"),
                "code", area == null ? "-1" : "0",
                "flag", user.has("bcid") ? "0" : "1",
                "register_gps", area == null ? null : obj("latitude", str(area, "latitude"), "longitude", str(area, "longitude"))),
                "登录成功");
    }

    /** district, latitude, longitude: sets the courier's area (by district name, else the nearest). */
    public JsonObject searchArea(StubServer.Req r) {
        JsonObject user = r.me();
        JsonObject area = db.area(r.str("district"), r.str("latitude"), r.str("longitude"));
        user.addProperty("area", str(area, "name"));
        return succ(obj("area", str(area, "name")));
    }

    /** json {latitude, longitude}: the courier's position. */
    public JsonObject getGps(StubServer.Req r) {
        JsonObject user = r.me();
        if (r.str("latitude") == null || r.str("longitude") == null) {
            return fail("没有位置信息");
        }
        user.addProperty("latitude", r.str("latitude"));
        user.addProperty("longitude", r.str("longitude"));
        return both(obj("latitude", r.str("latitude"), "longitude", r.str("longitude")));
    }

    /** BannerBean.result: [{title, detail, code}]. */
    public JsonObject getBanner(StubServer.Req r) {
        return both(db.s.getAsJsonArray("banners"));
    }

    /** latitude, longitude: model.Edm {code "1" when a notice is open, homewin[], gps}. */
    public JsonObject showPopupWindow(StubServer.Req r) {
        JsonArray homewin = new JsonArray();
        String code = "0";
        for (JsonObject notice : db.list("notices")) {
            JsonObject win = notice.deepCopy();
            if (win.has("tupian")) {
                win.addProperty("tupian", r.url(str(win, "tupian")));
            }
            homewin.add(win);
            code = Db.num(win, "isopen") == 0 ? "1" : code;
        }
        return both(obj("code", code, "homewin", homewin, "gps", obj("latitude", r.str("latitude"), "longitude", r.str("longitude"))));
    }

    /** data.enabled: 1 when the user keeps a shop. */
    public JsonObject getShopkeeper(StubServer.Req r) {
        return both(obj("enabled", "1".equals(str(r.me(), "shopkeeper")) ? 1 : 0));
    }
}
