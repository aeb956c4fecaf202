/*
 * Checks the power utility plugin and its demo activity under Robolectric, with power save mode on
 * and battery capacity set to 77 in setUp. The tests expect brightness as a percentage: inputs
 * below 0 read back as -100 and inputs above 100 are capped at 100. The activity tests advance the
 * main looper clock in 3 s steps to reach the timed dim, the restore and the report.
 */
package com.alderix.powerutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PowerUtilityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 77);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pluginSetsGetsAndResetsBrightnessAndReadsTheDevice() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Setting the system value to 128 makes getSystemBrightness report 50 below.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);

        UnityPlugin.setBrightness(50);
        // The looper is idled after each set so the change is applied before the value is read
        // back.
        idle();
        assertEquals(50, UnityPlugin.getBrightness());
        UnityPlugin.resetBrightness();
        idle();
        // After a reset the plugin reports -100, the same value an input below range gives.
        assertEquals(-100, UnityPlugin.getBrightness());

        assertEquals(50, UnityPlugin.getSystemBrightness());
        assertTrue(UnityPlugin.isPowerSaveMode());
        assertEquals(77, UnityPlugin.getBatteryPercentage());
    }

    @Test
    public void brightnessOutOfBoundsIsSystemOrFullAndMissingSettingIsMinusOne() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        // -5 is below range and gives -100. 150 is above range and is capped at 100.
        UnityPlugin.setBrightness(-5);
        idle();
        assertEquals(-100, UnityPlugin.getBrightness());
        UnityPlugin.setBrightness(150);
        idle();
        assertEquals(100, UnityPlugin.getBrightness());

        // No SCREEN_BRIGHTNESS setting is written in this test, so getSystemBrightness gives -1.
        assertEquals(-1, UnityPlugin.getSystemBrightness());
    }

    @Test
    public void mainActivityDimsThenRestoresThenReportsPowerAndBattery() {
        ShadowLog.clear();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The window brightness before the activity dims it, kept to check the restore.
        float original = controller.get().getWindow().getAttributes().screenBrightness;

        // After 3 s the brightness is 0. After 3 s more it is back to the original, and the power
        // save toast and the battery log line have appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0f, controller.get().getWindow().getAttributes().screenBrightness, 0f);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(original, controller.get().getWindow().getAttributes().screenBrightness, 0f);
        assertEquals("Device is in power save mode!", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("PowerUtility").stream().anyMatch(l -> l.msg.equals("Battery level: 77%")));
    }

    @Test
    public void mainActivityOnADeviceBeforeLollipopReportsNoBatteryLevel() {
        ShadowLog.clear();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so it is forced to KitKat here and put back in finally;
        // otherwise every later test would see the wrong version.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            ((ShadowContextImpl) Shadow.extract(controller.get().getBaseContext())).removeSystemService(Context.BATTERY_SERVICE);

            // Six seconds covers both timed steps. With no battery service and a pre-Lollipop
            // version, the battery level is logged as -1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertTrue(ShadowLog.getLogsForTag("PowerUtility").stream().anyMatch(l -> l.msg.equals("Battery level: -1%")));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
