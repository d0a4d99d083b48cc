package com.fenratix.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenratix.delivery.activity.GuideActivity;
import com.fenratix.delivery.activity.No_loginHomeActivity;
import com.fenratix.delivery.activity.ShlapActivity;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTest {

    @Test
    public void firstStartShowsGuideAfterSplash() throws Exception {
        ShlapActivity splash = start(ShlapActivity.class, new Intent());
        waitFor(() -> "400-000-0000".equals(pref("ServicePhone")) || pref("ServicePhone") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = nextStarted();
        while (next != null && !next.getComponent().getClassName().endsWith("Activity")) {
            next = nextStarted();
        }
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
