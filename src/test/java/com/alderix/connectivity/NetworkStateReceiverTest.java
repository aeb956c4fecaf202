/*
 * Sends the connectivity broadcast to the receiver and checks that it reports to Unity only when
 * the connection state differs from the last one reported. setUp resets the receiver's static
 * flag, the last state and the recorded messages, since static state survives from one test to the
 * next. Each test sets the active network first, then broadcasts and waits for the receiver's
 * background check to finish.
 */
package com.alderix.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        NetworkStateReceiver.threadIsRunning = false;
        Connectivity.lastConnectionState = false;
        UnityPlayer.sentMessages.clear();
        app = RuntimeEnvironment.getApplication();
    }

    private void setConnected(boolean connected) {
        // Builds a Wi-Fi NetworkInfo whose detailed and plain states agree, so isConnected follows
        // the argument.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    /** Sends the broadcast to the manifest's receiver and waits out its 3 s check. */
    private void broadcastAndWait() throws InterruptedException {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper is idled first because the broadcast is delivered on it. The flag then
        // shows the background check has started.
        assertTrue(NetworkStateReceiver.threadIsRunning);
        // Polls every 50 ms for up to 10 s. A timeout does not fail here; it is left for the later
        // assertions to catch.
        long deadline = System.currentTimeMillis() + 10000;
        while (NetworkStateReceiver.threadIsRunning && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
    }

    @Test
    public void changedStateIsSentToUnity() throws InterruptedException {
        setConnected(true);

        broadcastAndWait();

        assertEquals(Collections.singletonList("NetworkStateReceiver.NetworkStateChange(1)"), UnityPlayer.sentMessages);
        assertTrue(Connectivity.lastConnectionState);
    }

    @Test
    public void unchangedStateSendsNothing() throws InterruptedException {
        setConnected(false);

        broadcastAndWait();

        assertTrue(UnityPlayer.sentMessages.isEmpty());
        assertFalse(Connectivity.lastConnectionState);
    }
}
