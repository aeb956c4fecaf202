/*
 * Builds a Unity activity, then checks that the crash call throws a RuntimeException whose message
 * matches an exact string. Robolectric runs the test itself on the main thread.
 */
package com.alderix.forceappcrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForceAppCrashTest {

    @Test
    public void crashThrowsOnTheUiThread() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        RuntimeException crash = assertThrows(RuntimeException.class, UnityPlugin::crash);

        assertEquals("This is a crash madafaka v2.0!", crash.getMessage());
    }
}
