// Stand-in backend (see StubServer): the shop's goods, categories, tags and promotions.
package server;

import static server.Db.str;
import static server.StubServer.both0;
import static server.StubServer.fail;
import static server.StubServer.obj;
import static server.StubServer.page;
import static server.StubServer.succ;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoodsHandlers {
    static final int PAGE = 12, TAG_PAGE = 10;
    private final Db db;

    GoodsHandlers(Db db) {
        this.db = db;
    }

    /** The shop's goods (not removed), on sale ("0"), off sale ("1") or both (null). */
    List<JsonObject> goods(JsonObject shop, String salestate) {
        List<JsonObject> goods = new ArrayList<JsonObject>();
        for (JsonObject g : db.list("goods")) {
            if (str(shop, "shopid").equals(str(g, "shopid")) && !g.has("removed")
                    && (salestate == null || salestate.equals(str(g, "salestate")))) {
                goods.add(g);
            }
        }
        return goods;
    }

    JsonObject mine(StubServer.Req r, String pid) {
        JsonObject g = db.find("goods", "pid", pid);
        if (g == null || g.has("removed") || !str(db.shop(r), "shopid").equals(str(g, "shopid"))) {
            throw new StubServer.Refused("商品不存在");
        }
        return g;
    }

    /** {1: categoryOne, 2: categoryTwo, 3: categoryThree} of a third-level id. */
    JsonObject[] path(String threeId) {
        for (JsonObject one : db.list("categories")) {
            for (JsonObject two : Db.objects(one.getAsJsonArray("twos"))) {
                for (JsonObject three : Db.objects(two.getAsJsonArray("threes"))) {
                    if (str(three, "id").equals(threeId)) {
                        return new JsonObject[]{one, two, three};
                    }
                }
            }
        }
        return new JsonObject[3];
    }

    /** The shop's goods with no stock left (count "0"), on sale or not. */
    List<JsonObject> zero(StubServer.Req r) {
        List<JsonObject> zero = new ArrayList<JsonObject>();
        for (JsonObject g : goods(db.shop(r), null)) {
            if ("0".equals(str(g, "count"))) {
                zero.add(g);
            }
        }
        return zero;
    }

    boolean inAct(JsonObject g) {
        return db.find("acts", "pid", str(g, "pid")) != null;
    }

    /** A product as model.NewOps.Product reads it. */
    JsonObject product(JsonObject g, StubServer.Req r) {
        JsonObject[] p = path(str(g, "cat"));
        JsonObject shop = db.find("shops", "shopid", str(g, "shopid"));
        String images = "";
        for (String name : str(g, "pdetailimgs") == null ? new String[0] : str(g, "pdetailimgs").split(",")) {
            images += (images.isEmpty() ? "" : ",") + r.url(name);
        }
        return obj("pid", str(g, "pid"), "pname", str(g, "pname"), "pprice", str(g, "pprice"), "count", str(g, "count"),
                "salestate", str(g, "salestate"), "pimg", r.url(str(g, "pimg")), "pdetail", str(g, "pdetail"),
                "pdetailimgs", images, "sku", obj("barcode", str(g, "barcode")), "isset", inAct(g) ? "1" : "0",
                "isexist", shop == null ? "0" : "1", "issales", "0", "shopname", str(shop, "shopname"),
                "typeidone", str(p[0], "id"), "typenameone", p[0] == null ? str(g, "recommend") : str(p[0], "name"),
                "typeidtwo", str(p[1], "id"), "typenametwo", str(p[1], "name"),
                "typeidthree", str(p[2], "id"), "typenamethree", str(p[2], "name"));
    }

    JsonArray products(Iterable<? extends JsonElement> goods, StubServer.Req r) {
        JsonArray array = new JsonArray();
        for (JsonElement g : goods) {
            array.add(product(g.getAsJsonObject(), r));
        }
        return array;
    }

    /** Goods grouped by their third-level category, in category order: [{categoryid, categoryname, productlist}]. */
    List<JsonObject> byCategory(List<JsonObject> goods, StubServer.Req r) {
        Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
        for (JsonObject one : db.list("categories")) {
            for (JsonObject two : Db.objects(one.getAsJsonArray("twos"))) {
                for (JsonObject three : Db.objects(two.getAsJsonArray("threes"))) {
                    groups.put(str(three, "id"), obj("categoryid", str(three, "id"), "categoryname", str(three, "name"),
                            "productlist", new JsonArray()));
                }
            }
        }
        groups.put(null, obj("categoryid", "", "categoryname", "其他", "productlist", new JsonArray()));
        for (JsonObject g : goods) {
            groups.get(groups.containsKey(str(g, "cat")) ? str(g, "cat") : null).getAsJsonArray("productlist").add(product(g, r));
        }
        List<JsonObject> filled = new ArrayList<JsonObject>();
        for (JsonObject group : groups.values()) {
            if (group.getAsJsonArray("productlist").size() > 0) {
                filled.add(group);
            }
        }
        return filled;
    }

    /** The category tree as model.NewOps.CategoryOne lists it, keeping only the categories that hold some of the goods (all when goods is null). */
    JsonArray categoryOnes(List<JsonObject> goods, StubServer.Req r) {
        List<String> used = new ArrayList<String>();
        for (JsonObject g : goods == null ? new ArrayList<JsonObject>() : goods) {
            used.add(str(g, "cat"));
        }
        JsonArray ones = new JsonArray();
        for (JsonObject one : db.list("categories")) {
            JsonArray twos = new JsonArray();
            for (JsonObject two : Db.objects(one.getAsJsonArray("twos"))) {
                JsonArray threes = new JsonArray();
                for (JsonObject three : Db.objects(two.getAsJsonArray("threes"))) {
                    if (goods == null || used.contains(str(three, "id"))) {
                        threes.add(obj("categoryid", str(three, "id"), "categoryname", str(three, "name")));
                    }
                }
                if (threes.size() > 0) {
                    twos.add(obj("categoryid", str(two, "id"), "categoryname", str(two, "name"), "categoryThrees", threes));
                }
            }
            if (twos.size() > 0) {
                ones.add(obj("categoryid", str(one, "id"), "categoryname", str(one, "name"), "url", r.url(str(one, "img")),
                        "categoryTwos", twos));
            }
        }
        return ones;
    }

    /** result: NewOps {categoryOnes} of the categories that hold goods on sale. */
    public JsonObject getShopCategory(StubServer.Req r) {
        return succ(obj("categoryOnes", categoryOnes(goods(db.shop(r), "0"), r)));
    }

    /** Every category: result.categorylist.categoryOnes for RequestCallBack callers, data (list) for BaseEntity ones. */
    public JsonObject getAllCategory(StubServer.Req r) {
        JsonArray ones = categoryOnes(null, r);
        return both0(obj("categorylist", obj("categoryOnes", ones)), ones, "");
    }

    /** pageno: the whole answer is NewOps: result {flag (some goods have no stock), limitcount, totalcount, pagesize, detail, list[tags of goods on sale]}. */
    public JsonObject queryUp(StubServer.Req r) {
        List<JsonObject> onSale = goods(db.shop(r), "0");
        int limit = db.s.get("limitcount").getAsInt();
        List<JsonObject> tags = byCategory(onSale, r);
        return succ(obj("flag", !zero(r).isEmpty(), "limitcount", limit, "totalcount", onSale.size(), "pagesize", TAG_PAGE,
                "detail", str(db.s, "shopDetail"), "list", page(tags, r.num("pageno", 1), TAG_PAGE)),
                onSale.isEmpty() ? "您还没有上架的商品" : "");
    }

    /** pageno: result Categorythreeproducts {productlist} of the goods off sale, 12 a page. */
    public JsonObject queryDown(StubServer.Req r) {
        int pageno = r.num("pageno", 1);
        List<JsonObject> offSale = goods(db.shop(r), "1");
        return succ(obj("code", 1, "pageno", String.valueOf(pageno), "size", String.valueOf(offSale.size()),
                "productlist", products(page(offSale, pageno, PAGE), r)));
    }

    /** result Categorythreeproducts {productlist}: the goods with no stock left. */
    public JsonObject queryZero(StubServer.Req r) {
        return succ(obj("code", 1, "productlist", products(zero(r), r)));
    }

    /** categorythreeid: result Categorythreeproducts {productlist}, the goods on sale of that category ("" = of none). */
    public JsonObject getCategoryThreeProducts(StubServer.Req r) {
        List<JsonObject> inThree = new ArrayList<JsonObject>();
        for (JsonObject g : goods(db.shop(r), "0")) {
            if ((path(str(g, "cat"))[2] == null ? "" : str(g, "cat")).equals(r.str("categorythreeid"))) {
                inThree.add(g);
            }
        }
        return succ(obj("code", 1, "productlist", products(inThree, r)));
    }

    /** categorytwoid: Categorytwoproducts result.categorythreelist, the goods on sale of that category by third level. */
    public JsonObject getCategoryTwoProducts(StubServer.Req r) {
        List<JsonObject> inTwo = new ArrayList<JsonObject>();
        for (JsonObject g : goods(db.shop(r), "0")) {
            if (path(str(g, "cat"))[1] != null && str(path(str(g, "cat"))[1], "id").equals(r.str("categorytwoid"))) {
                inTwo.add(g);
            }
        }
        return succ(obj("categorythreelist", byCategory(inTwo, r)));
    }

    /** json {pid, pprice, count, sku{barcode}, [typeid*, pname, pdetail, pimglist, recommend]}: puts the product on sale. */
    public JsonObject productUp(StubServer.Req r) {
        return shelf(r, "0");
    }

    /** As productUp, taking the product off sale. */
    public JsonObject productDown(StubServer.Req r) {
        return shelf(r, "1");
    }

    private JsonObject shelf(StubServer.Req r, String salestate) {
        JsonObject known = db.find("goods", "pid", r.str("pid")) == null ? db.find("catalog", "pid", r.str("pid")) : null;
        JsonObject g = known == null ? mine(r, r.str("pid")) : known.deepCopy();
        if ("1".equals(salestate) && inAct(g)) {
            return fail("参与活动的商品不可下架");
        }
        String refused = edit(g, r);
        if (refused != null) {
            return fail(refused);
        }
        g.addProperty("salestate", salestate);
        if (known != null) { // a catalogue product joins the shop
            g.addProperty("pid", "p" + db.next());
            g.addProperty("shopid", str(db.shop(r), "shopid"));
            db.s.getAsJsonArray("goods").add(g);
        }
        return both0(obj("code", 1, "product", product(g, r)), product(g, r), "0".equals(salestate) ? "上架成功" : "下架成功");
    }

    /** Copies the call's product fields onto the goods; gives the reason when they are wrong. */
    private String edit(JsonObject g, StubServer.Req r) {
        if (r.str("pprice") != null && r.num("pprice", 0) <= 0) {
            return "请输入正确的价格";
        }
        if (r.str("count") != null && r.num("count", -2) < -1) {
            return "请输入正确的库存";
        }
        for (String key : new String[]{"pprice", "count"}) {
            if (r.str(key) != null) {
                g.addProperty(key, String.valueOf(r.num(key, 0)));
            }
        }
        for (String key : new String[]{"pname", "pdetail", "recommend"}) {
            if (r.str(key) != null && !r.str(key).trim().isEmpty()) {
                g.addProperty(key, r.str(key).trim());
            }
        }
        if (r.str("typeidthree") != null) { // "" is the category 其他
            g.addProperty("cat", r.str("typeidthree"));
        }
        if (r.json.has("pimglist") && r.json.get("pimglist").isJsonArray() && r.json.getAsJsonArray("pimglist").size() > 0) {
            List<String> names = new ArrayList<String>();
            for (JsonElement image : r.json.getAsJsonArray("pimglist")) {
                String text = image.getAsString();
                names.add(text.contains("/files/") ? text.substring(text.lastIndexOf('/') + 1) : r.saveImage(text, "goods"));
            }
            g.addProperty("pimg", names.get(0));
            g.addProperty("pdetailimgs", String.join(",", names.subList(1, names.size())));
        }
        return str(g, "pname") == null || str(g, "pname").isEmpty() ? "请输入商品名称" : null;
    }

    /** json {pid}: removes the product from the shop (code 0 = done). */
    public JsonObject removeProduct(StubServer.Req r) {
        JsonObject g = mine(r, r.str("pid"));
        if (inAct(g)) {
            return fail("参与活动的商品不可删除");
        }
        g.addProperty("removed", true);
        return both0(obj("code", 1), null, "删除成功");
    }

    /** json {pname, pdetail, pimglist[], pprice, typeid*, typename*, count, [recommend]}: a new product without barcode, on sale. */
    public JsonObject uploadNotStandard(StubServer.Req r) {
        JsonObject g = obj("pid", "p" + db.next(), "shopid", str(db.shop(r), "shopid"), "barcode", "", "salestate", "0");
        if (!r.json.has("pimglist") || r.json.getAsJsonArray("pimglist").size() == 0) {
            return fail("请上传商品图片");
        }
        String refused = r.str("pprice") == null ? "请输入正确的价格" : edit(g, r);
        if (refused != null) {
            return fail(refused);
        }
        db.s.getAsJsonArray("goods").add(g);
        return succ(obj("code", 1, "product", product(g, r)), "商品上架成功");
    }

    /** json {sku{barcode}}: result {code "1", product} for a barcode of the shop or of the catalogue, else code "0". */
    public JsonObject scanProduct(StubServer.Req r) {
        JsonObject sku = r.json.has("sku") && r.json.get("sku").isJsonObject() ? r.json.getAsJsonObject("sku") : new JsonObject();
        String barcode = str(sku, "barcode");
        for (JsonObject g : goods(db.shop(r), null)) {
            if (barcode != null && !barcode.isEmpty() && barcode.equals(str(g, "barcode"))) {
                return succ(obj("code", "1", "product", product(g, r)));
            }
        }
        JsonObject known = barcode == null || barcode.isEmpty() ? null : db.find("catalog", "barcode", barcode);
        if (known == null) {
            return succ(obj("code", "0"), "没有找到该商品");
        }
        JsonObject product = product(known, r);
        product.addProperty("salestate", "1");
        product.addProperty("count", "0");
        product.addProperty("isexist", "0");
        product.addProperty("shopname", str(db.shop(r), "shopname"));
        return succ(obj("code", "1", "product", product));
    }

    /** keyword, pageno: Fuzzyquery.result, the shop's goods whose name or barcode holds the keyword, 12 a page. */
    public JsonObject searchFuzzyProduct(StubServer.Req r) {
        String keyword = r.str("keyword") == null ? "" : r.str("keyword").trim();
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject g : goods(db.shop(r), null)) {
            if (str(g, "pname").contains(keyword) || str(g, "barcode").contains(keyword)) {
                found.add(g);
            }
        }
        return succ(products(page(found, r.num("pageno", 1), PAGE), r), found.isEmpty() ? "没有找到相关商品" : "");
    }

    /** pageno, [tagid]: GoodsTag.result {list, productlist}, the goods on sale (isexist "1": in that tag). */
    public JsonObject getSaleGoods(StubServer.Req r) {
        JsonArray list = products(page(goods(db.shop(r), "0"), r.num("pageno", 1), PAGE), r);
        if (r.str("tagid") != null && !r.str("tagid").isEmpty()) {
            JsonArray pids = tag(r, r.str("tagid")).getAsJsonArray("pids");
            for (JsonObject p : Db.objects(list)) {
                p.addProperty("isexist", pids.contains(p.get("pid")) ? "1" : "0");
            }
        }
        return succ(obj("list", list, "productlist", list));
    }

    /** result {code 1, actlist}: the shop's promotions (red packets) as Categorythreeproducts.RedProduct. */
    public JsonObject getActList(StubServer.Req r) {
        JsonArray acts = new JsonArray();
        for (JsonObject act : db.list("acts")) {
            JsonObject g = db.find("goods", "pid", str(act, "pid"));
            if (str(db.shop(r), "shopid").equals(str(g, "shopid")) && !g.has("removed")) {
                acts.add(obj("pid", str(act, "pid"), "name", str(act, "name"), "goodname", str(g, "pname"), "img", r.url(str(g, "pimg")),
                        "ppri", Integer.parseInt(str(g, "pprice")), "money", act.get("money"), "num", act.get("num"),
                        "starttime", act.get("start"), "endtime", act.get("end")));
            }
        }
        return succ(obj("code", 1, "actlist", acts));
    }

    /** json {pid, money, num, starttime, endtime}: makes or changes the product's promotion. */
    public JsonObject saveAct(StubServer.Req r) {
        JsonObject g = mine(r, r.str("pid"));
        int money = r.num("money", 0), num = r.num("num", 0), start = r.num("starttime", 0), end = r.num("endtime", 0);
        if (money <= 0 || money >= Integer.parseInt(str(g, "pprice"))) {
            return fail("红包金额须大于0且小于商品价格");
        }
        if (num <= 0 || end <= start) {
            return fail(num <= 0 ? "请输入正确的红包个数" : "结束时间须晚于开始时间");
        }
        JsonObject act = db.find("acts", "pid", str(g, "pid"));
        if (act == null) {
            act = obj("pid", str(g, "pid"), "name", str(g, "pname") + "红包");
            db.s.getAsJsonArray("acts").add(act);
        }
        act.addProperty("money", money);
        act.addProperty("num", num);
        act.addProperty("start", start);
        act.addProperty("end", end);
        return succ(obj("code", 1), "保存成功");
    }

    // ---- tags (品类标签)

    List<JsonObject> tags(StubServer.Req r) {
        List<JsonObject> tags = new ArrayList<JsonObject>();
        for (JsonObject tag : db.list("tags")) {
            if (str(db.shop(r), "shopid").equals(str(tag, "shopid"))) {
                tags.add(tag);
            }
        }
        return tags;
    }

    JsonObject tag(StubServer.Req r, String id) {
        for (JsonObject tag : tags(r)) {
            if (str(tag, "lableid").equals(id)) {
                return tag;
            }
        }
        throw new StubServer.Refused("标签不存在");
    }

    /** result: GetTag {code, list[{serialnumber, lablename, flag, lableid, categorythree, isdefault, isshow}]}, in order. */
    public JsonObject getTag(StubServer.Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject tag : tags(r)) {
            list.add(obj("serialnumber", String.valueOf(list.size() + 1), "lablename", str(tag, "lablename"),
                    "flag", str(tag, "flag"), "lableid", str(tag, "lableid"), "categorythree", "0",
                    "isdefault", str(tag, "isdefault"), "isshow", 0));
        }
        return succ(obj("code", "1", "list", list));
    }

    /** json RequestGetTag {list[{lableid, lablename, flag, isdefault}]}: the shop's tags in this order (names and flags as given). */
    public JsonObject sortTags(StubServer.Req r) {
        List<JsonObject> sorted = new ArrayList<JsonObject>();
        for (JsonObject item : r.json.has("list") ? Db.objects(r.json.getAsJsonArray("list")) : sorted) {
            JsonObject tag = tag(r, str(item, "lableid"));
            for (String key : new String[]{"lablename", "flag"}) {
                if (str(item, key) != null && !str(item, key).trim().isEmpty()) {
                    tag.addProperty(key, str(item, key).trim());
                }
            }
            sorted.add(tag);
        }
        JsonArray all = new JsonArray();
        for (JsonObject tag : db.list("tags")) {
            if (!tags(r).contains(tag)) {
                all.add(tag);
            }
        }
        for (JsonObject tag : sorted) {
            all.add(tag);
        }
        for (JsonObject tag : tags(r)) {
            if (!sorted.contains(tag)) {
                all.add(tag);
            }
        }
        db.s.add("tags", all);
        return succ(null, "保存成功");
    }

    /** tagid, flag: shows ("0") or hides ("1") the tag. */
    public JsonObject hideTag(StubServer.Req r) {
        if (!"0".equals(r.str("flag")) && !"1".equals(r.str("flag"))) {
            return fail("参数不正确");
        }
        tag(r, r.str("tagid")).addProperty("flag", r.str("flag"));
        return succ(null, "0".equals(r.str("flag")) ? "已显示" : "已隐藏");
    }

    /** tagid, tagname: renames the tag. */
    public JsonObject renameTag(StubServer.Req r) {
        String name = r.str("tagname") == null ? "" : r.str("tagname").trim();
        if (name.isEmpty()) {
            return fail("请输入标签名称");
        }
        tag(r, r.str("tagid")).addProperty("lablename", name);
        return succ(null, "修改成功");
    }

    /** lableid: deletes the tag (not the default one). */
    public JsonObject removeTag(StubServer.Req r) {
        JsonObject tag = tag(r, r.str("lableid"));
        if ("1".equals(str(tag, "isdefault"))) {
            return fail("默认标签不能删除");
        }
        db.s.getAsJsonArray("tags").remove(tag);
        return succ(null, "删除成功");
    }

    /** json {tagid, pageno}: Opsone {tagname, size, pageno, productlist}, the tag's goods, 12 a page. */
    public JsonObject getTagGoods(StubServer.Req r) {
        JsonObject tag = tag(r, r.str("tagid"));
        List<JsonObject> goods = new ArrayList<JsonObject>();
        for (JsonElement pid : tag.getAsJsonArray("pids")) {
            JsonObject g = db.find("goods", "pid", pid.getAsString());
            if (g != null && !g.has("removed")) {
                goods.add(g);
            }
        }
        JsonObject body = obj("tagname", str(tag, "lablename"), "size", String.valueOf(goods.size()),
                "pageno", String.valueOf(r.num("pageno", 1)), "productlist", products(page(goods, r.num("pageno", 1), PAGE), r));
        JsonObject answer = succ(body);
        for (String key : body.keySet()) {
            answer.add(key, body.get(key));
        }
        return answer;
    }

    /** json {pid, tagid}: puts the product first in the tag (result.code 1). */
    public JsonObject stickGoods(StubServer.Req r) {
        JsonArray pids = tag(r, r.str("tagid")).getAsJsonArray("pids");
        JsonElement pid = StubServer.tree(mine(r, r.str("pid")).get("pid").getAsString());
        if (!pids.remove(pid)) {
            return fail("该商品不在此标签中");
        }
        JsonArray moved = new JsonArray();
        moved.add(pid);
        moved.addAll(pids);
        tag(r, r.str("tagid")).add("pids", moved);
        return succ(obj("code", 1), "置顶成功");
    }

    /** json {tagid, pids[]}: adds the shop's products to the tag (result.code 1). */
    public JsonObject addGoods(StubServer.Req r) {
        JsonArray pids = tag(r, r.str("tagid")).getAsJsonArray("pids");
        JsonArray added = r.json.has("pids") && r.json.get("pids").isJsonArray() ? r.json.getAsJsonArray("pids") : new JsonArray();
        if (added.size() == 0) {
            return fail("请选择商品");
        }
        for (JsonElement pid : added) {
            mine(r, pid.getAsString());
            if (!pids.contains(pid)) {
                pids.add(pid);
            }
        }
        return succ(obj("code", 1), "添加成功");
    }

    /** json {pid}: takes the product out of the shop's tags (result.code 1). */
    public JsonObject removeGoods(StubServer.Req r) {
        JsonElement pid = StubServer.tree(mine(r, r.str("pid")).get("pid").getAsString());
        boolean removed = false;
        for (JsonObject tag : tags(r)) {
            removed |= tag.getAsJsonArray("pids").remove(pid);
        }
        return removed ? succ(obj("code", 1), "移除成功") : fail("该商品不在标签中");
    }
}
