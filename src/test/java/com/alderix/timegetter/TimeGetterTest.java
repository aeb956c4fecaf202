/*
 * Checks the plugin's clocks against the platform's: wall time, thread CPU time and uptime.
 */
package com.alderix.timegetter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimeGetterTest {

    @Test
    public void clocksGiveWallTimeThreadTimeAndUptime() {
        long before = System.currentTimeMillis();
        long time = UnityPlugin.getTime();
        long millis = UnityPlugin.currentTimeMillis();
        // The chained comparison shows both plugin wall-time reads fall, in call order, between
        // two System.currentTimeMillis samples.
        assertTrue(before <= time && time <= millis && millis <= System.currentTimeMillis());

        assertEquals(SystemClock.currentThreadTimeMillis(), UnityPlugin.currentThreadTimeMillis());

        long uptime = UnityPlugin.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Robolectric's paused looper drives SystemClock, so idling 5 s advances uptime by exactly
        // 5000 ms.
        assertEquals(uptime + 5000, UnityPlugin.uptimeMillis());
    }
}
