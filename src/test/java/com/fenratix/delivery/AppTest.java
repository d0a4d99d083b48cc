/*
 * Base for the app's Robolectric tests. Before each test a StubServer starts on a free port and
 * the delivery.server property points at it; after each test that server and any fixed-answer
 * server are stopped. Requests run on real threads while the main looper stays paused, so waitFor
 * and settle alternate between running the looper and short real sleeps. post and loginCourier
 * talk to the stub directly and leave the session in preferences, so screens started later send
 * it.
 */
package com.fenratix.delivery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenratix.delivery.util.PreferenceUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.StubServer;

/** Each test gets a fresh stand-in server on a free loopback port, and the app is pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The courier seeded in the stub; loginCourier requests a code for this number and reads it
     * back.
     */
    protected static final String COURIER_PHONE = "13800000000";
    /** An answer that is not JSON, as a proxy or a broken backend gives. */
    protected static final String ERROR_PAGE = "<html><body><h1>502 Bad Gateway</h1></body></html>";
    protected StubServer server;
    /**
     * Second server created by answerWith; it stays null until a test calls answerWith.
     */
    private HttpServer fixedAnswer;

    @Before
    public void startServer() {
        // Port 0 lets the system choose a free port, which is read back through port().
        server = StubServer.start(0);
        System.setProperty("delivery.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
        if (fixedAnswer != null) {
            fixedAnswer.stop(0);
        }
    }

    /** From now on every call of the app gets this body with status 200, as from a server that answers out of shape. */
    protected void answerWith(String body) throws Exception {
        // Content-Length is given in bytes, so the body is encoded once up front; non-ASCII text
        // is longer in bytes than in chars.
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Only one fixed answer runs at a time, so calling again stops the earlier server before
        // the property moves.
        if (fixedAnswer != null) {
            fixedAnswer.stop(0);
        }
        fixedAnswer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fixedAnswer.createContext("/", ex -> {
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        fixedAnswer.start();
        // The stub keeps running, and post still reaches it through server.port(), while the app
        // now talks only to this server.
        System.setProperty("delivery.server", "http://127.0.0.1:" + fixedAnswer.getAddress().getPort());
    }

    /** Runs the main looper, with real time for the requests in flight, until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds with a 20 ms sleep give the ten seconds.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // One last check after time runs out, so a condition met during the final sleep still
        // passes.
        assertTrue("timed out waiting", condition.call());
    }

    /** As waitFor, with the main looper's clock moved on by the step before each check, for steps posted with a delay. */
    protected static void waitFor(Duration step, Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            // idleFor advances the paused clock and runs the tasks that fall due within the step.
            shadowOf(Looper.getMainLooper()).idleFor(step);
            return condition.call();
        });
    }

    /** Gives the requests in flight real time and runs what they post (for steps that show no state to wait for). */
    protected static void settle() throws Exception {
        // 25 rounds of 20 ms, about half a second, with no condition to end early.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent nextStarted() {
        // Takes the next recorded start off the queue, so each call sees a newer one, or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static Object pref(String key) {
        return PreferenceUtils.getPreference(RuntimeEnvironment.getApplication(), key, null);
    }

    /** A call to the stand-in server as the app makes it, by the user whose session is in the preferences. */
    protected JsonObject post(String method, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + method).openConnection();
        c.setDoOutput(true);
        // With no session stored, String.valueOf sends the text "null".
        c.setRequestProperty("userid", String.valueOf(pref("userid")));
        c.setRequestProperty("token", String.valueOf(pref("token")));
        try (OutputStream out = c.getOutputStream()) {
            // The body is a single form field named json that holds the URL-encoded JSON.
            out.write(("json=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole body at once.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(in.next()).getAsJsonObject();
        }
    }

    /** Logs the seeded courier in through the server's own code check and keeps the session as the login screen does. */
    protected void loginCourier() throws Exception {
        post("requestAuthCode", "{\"phonenumber\":\"" + COURIER_PHONE + "\"}");
        JsonObject login = post("login", "{\"phonenumber\":\"" + COURIER_PHONE + "\",\"authcode\":\""
                + StubServer.lastCode(COURIER_PHONE) + "\"}").getAsJsonObject("result");
        // Stored as strings, the same form in which post reads userid and token back.
        for (String key : new String[]{"userid", "token", "shopkeeper"}) {
            PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), key, login.get(key).getAsString());
        }
    }
}
