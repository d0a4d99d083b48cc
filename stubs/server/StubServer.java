// Stand-in for the app's backend (not available): JDK HTTP server, state in memory seeded from /server/data.json.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * POST /&lt;method&gt; (form fields, "json" holding the JSON argument; headers userid and token name the user) runs the
 * public method of that name, taking a {@link Req}, of one of the handler classes; GET serves /files/&lt;name&gt;,
 * /download/&lt;file&gt;, /mobile and the seeded pages. Run alone: java -cp &lt;classpath&gt; server.StubServer [port]
 */
public class StubServer {
    static final Gson GSON = new Gson();
    private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();

    final Db db = new Db();
    private final HttpServer http;
    private final Map<String, Method> routes = new HashMap<String, Method>();
    private final Map<String, Object> owners = new HashMap<String, Object>();

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("stub server on http://127.0.0.1:" + server.port());
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The last SMS code issued for this phone number (null when none is pending). */
    public static String lastCode(String phone) {
        return CODES.get(phone);
    }

    static void issueCode(String phone, String code) {
        CODES.put(phone, code);
        System.out.println("[sms] " + phone + " code " + code);
    }

    static boolean takeCode(String phone, String code) {
        return phone != null && code != null && CODES.remove(phone, code);
    }

    private StubServer(int port) throws IOException {
        for (Object handlers : new Object[]{new StartHandlers(db), new CourierHandlers(db), new MoneyHandlers(db),
                new StoreHandlers(db), new GoodsHandlers(db)}) {
            for (Method m : handlers.getClass().getMethods()) {
                if (m.getParameterCount() == 1 && m.getParameterTypes()[0] == Req.class) {
                    routes.put(m.getName(), m);
                    owners.put(m.getName(), handlers);
                }
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    /** The live state (the seed as the calls have changed it), for tests that set up a case. */
    public JsonObject state() {
        return db.s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
        try {
            if ("POST".equals(ex.getRequestMethod())) {
                Method m = routes.get(path.substring(1));
                if (m == null) {
                    System.out.println("[stub] no endpoint " + path);
                    send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Req r = new Req(base, form(ex.getRequestBody()), ex.getRequestHeaders().getFirst("userid"),
                        ex.getRequestHeaders().getFirst("token"));
                JsonObject answer;
                try {
                    answer = (JsonObject) m.invoke(owners.get(m.getName()), r);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof Refused) {
                        answer = fail(e.getCause().getMessage());
                    } else if (e.getCause() instanceof NotLoggedIn) {
                        answer = obj("succ", "2", "code", -1, "msg", "请先登录");
                    } else {
                        throw e;
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/") && db.files.containsKey(path.substring(7))) {
                byte[] bytes = db.files.get(path.substring(7));
                send(ex, 200, bytes.length > 1 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8 ? "image/jpeg" : "image/png", bytes);
            } else if (path.equals("/download/" + Db.str(db.s.getAsJsonObject("version"), "file"))) {
                send(ex, 200, "application/vnd.android.package-archive", updateFile());
            } else if (path.equals("/mobile")) {
                html(ex, 200, db.sharePage(ex.getRequestURI().getRawQuery()));
            } else if (db.s.getAsJsonObject("pages").has(path.substring(1))) {
                html(ex, 200, db.s.getAsJsonObject("pages").get(path.substring(1)).getAsString());
            } else {
                html(ex, 404, "<p>没有这个页面</p>");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The update package: a small archive naming the version it stands for. */
    private byte[] updateFile() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("version.txt"));
        zip.write(db.s.getAsJsonObject("version").toString().getBytes(StandardCharsets.UTF_8));
        zip.close();
        return out.toByteArray();
    }

    private Map<String, String> form(InputStream in) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static void html(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"></head><body>" + body
                + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- answers

    /** {succ:"0", msg, result}: read through ResultUtils. */
    static JsonObject succ(Object result, String msg) {
        return obj("succ", "0", "msg", msg, "result", result);
    }

    static JsonObject succ(Object result) {
        return succ(result, "");
    }

    /** A refusal in every shape: succ "1", code -1 (not 1 nor 0), msg. */
    static JsonObject fail(String msg) {
        return obj("succ", "1", "code", -1, "msg", msg);
    }

    /** {succ:"0", msg, result} and {code:1, data} at once: read through ResultUtils and by DeliveryApiListener callers. */
    static JsonObject both(Object result, Object data, String msg) {
        return obj("succ", "0", "msg", msg, "result", result, "code", 1, "data", data);
    }

    /** {succ:"0", msg, result} and {code:0, msg, data} at once: read through ResultUtils and through HttpAdapterCallback/BaseEntity. */
    static JsonObject both0(Object result, Object data, String msg) {
        return obj("succ", "0", "msg", msg, "result", result, "code", 0, "data", data);
    }

    static JsonObject both(Object x) {
        return both(x, x, "");
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], tree(keysAndValues[i + 1]));
        }
        return o;
    }

    static JsonElement tree(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof String) {
            return new JsonPrimitive((String) value);
        }
        return value instanceof Number ? new JsonPrimitive((Number) value) : GSON.toJsonTree(value);
    }

    /** Page pageno (from 1) of the list, size items a page. */
    static JsonArray page(List<? extends JsonElement> all, int pageno, int size) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, (pageno - 1) * size); i < all.size() && i < pageno * size; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** The form fields of one call, its JSON argument and the user its headers name. */
    public final class Req {
        final String base;
        final Map<String, String> form;
        final JsonObject json;
        final JsonObject user;

        Req(String base, Map<String, String> form, String userid, String token) {
            this.base = base;
            this.form = form;
            JsonElement parsed = null;
            try {
                parsed = form.containsKey("json") ? JsonParser.parseString(form.get("json")) : null;
            } catch (RuntimeException e) {
                // not JSON: read as empty
            }
            json = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            JsonObject u = db.find("users", "userid", userid);
            user = u != null && token != null && !token.isEmpty() && token.equals(Db.str(u, "token")) ? u : null;
        }

        /** A form field, else a field of the JSON argument (as text). */
        String str(String key) {
            String value = form.get(key);
            if (value == null && json.has(key) && json.get(key).isJsonPrimitive()) {
                value = json.get(key).getAsString();
            }
            return value;
        }

        int num(String key, int otherwise) {
            try {
                return (int) Double.parseDouble(str(key));
            } catch (RuntimeException e) {
                return otherwise;
            }
        }

        /** The logged-in user; answers succ "2" (log in first) when there is none. */
        JsonObject me() {
            if (user == null) {
                throw new NotLoggedIn();
            }
            return user;
        }

        String url(String file) {
            return file == null || file.isEmpty() ? "" : base + "/files/" + file;
        }

        /** Keeps an uploaded Base64 image and gives its file name. */
        String saveImage(String base64, String prefix) {
            byte[] bytes = Base64.getMimeDecoder().decode(base64.substring(base64.indexOf(',') + 1));
            String name = prefix + db.next() + (bytes.length > 1 && bytes[0] == (byte) 0xFF ? ".jpg" : ".png");
            db.files.put(name, bytes);
            return name;
        }
    }

    static final class NotLoggedIn extends RuntimeException {
    }

    /** Thrown by a handler to refuse the call with this message (answered as {@link #fail}). */
    static final class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }
}
