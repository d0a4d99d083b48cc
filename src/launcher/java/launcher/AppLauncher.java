/*
 * Drives the app headlessly under Robolectric, with the StubServer listening on the port taken
 * from delivery.server. ShlapActivity is set up first. After each screen the launcher takes the
 * next activity the app asked to start, sets that up too, and repeats. show() lets the main looper
 * run, lays the window out at 480×800, writes a numbered PNG and prints the class name. click() is
 * tried only when a screen started nothing, and uses up the launcher.taps ids one per screen. The
 * server is stopped however the run ends.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.fenratix.delivery.activity.ShlapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.StubServer;

/**
 * The host's part only: starts the stand-in server, launches the launcher activity under Robolectric, runs the main
 * looper, follows each activity that the app itself starts, prints each screen's class name and saves a PNG of it
 * under target/screens/. -Dlauncher.taps=id1,id2 taps views by id name, in turn, where a screen starts nothing more.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        String base = System.getProperty("delivery.server", "http://127.0.0.1:8099");
        StubServer server = StubServer.start(Integer.parseInt(base.replaceAll(".*:(\\d+).*", "$1")));
        try {
            // With the property unset, "".split(",") yields one empty entry, which the isEmpty
            // check below treats as no taps.
            String[] taps = System.getProperty("launcher.taps", "").split(",");
            int tap = 0;
            Activity current = show(Robolectric.buildActivity(ShlapActivity.class).setup().get(), 1);
            // Screen 1 is the launcher activity, so this caps a run at 20 screens.
            for (int screen = 2; screen <= 20; screen++) {
                // getNextStartedActivity takes the oldest intent off the shadow application's
                // queue, so each started activity is followed once.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null && tap < taps.length && !taps[tap].isEmpty()) {
                    click(current, taps[tap++]);
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                // An intent without a component ends the run, as does a screen that starts nothing
                // even after its tap.
                if (next == null || next.getComponent() == null) {
                    break;
                }
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = show(Robolectric.buildActivity(type, next).setup().get(), screen);
            }
        } finally {
            server.stop();
        }
    }

    private static Activity show(Activity activity, int n) throws Exception {
        for (int i = 0; i < 50; i++) {
            // 50 rounds of 100 ms advance the looper clock by 5 s in all, so posted work and
            // server callbacks can land. The 20 ms real sleeps give background threads about 1 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        // Measured and laid out explicitly, so the drawing always has a fixed 480×800 size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        String name = activity.getClass().getSimpleName();
        // Files are named by screen number and class, e.g. 3-CashHistoryActivity.png, so a class
        // seen twice does not overwrite its earlier picture.
        try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + name);
        return activity;
    }

    private static void click(Activity activity, String idName) {
        // getIdentifier resolves the id name in the app's own package at run time.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        // Up to 10 tries. If the view is absent or hidden, the first ViewPager found is moved one
        // page on without animation and the search repeats, which reaches views on later pager
        // pages.
        for (int i = 0; i < 10; i++) {
            View view = activity.findViewById(id);
            if (view != null && view.isShown()) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            ViewPager pager = findPager(activity.getWindow().getDecorView());
            // Without a pager the view cannot be revealed, so the tap is dropped silently and the
            // caller usually finds no next activity.
            if (pager == null) {
                return;
            }
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Searches depth-first, children in index order, and returns the first ViewPager met, or null.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
