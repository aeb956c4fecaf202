/*
 * Checks under Robolectric that the launcher and notification resources load at the ids the
 * generated R classes give them.
 */
package com.alderix.adaptiveicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.drawable.AdaptiveIconDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void resourcesStandAtTheIdsOfTheCommittedRClasses() throws IOException {
        Resources res = RuntimeEnvironment.getApplication().getResources();

        // The launcher mipmap must load as an adaptive icon, and its background and foreground
        // layers must each load on their own.
        assertTrue(res.getDrawable(R.mipmap.ic_launcher, null) instanceof AdaptiveIconDrawable);
        assertNotNull(res.getDrawable(R.mipmap.ic_launcher_background, null));
        assertNotNull(res.getDrawable(R.mipmap.ic_launcher_foreground, null));
        assertNotNull(res.getDrawable(com.alderix.plugins.notifications.R.drawable.ic_notif, null));
        assertNotNull(res.getDrawable(com.alderix.plugins.notifications.R.drawable.ic_notif_large, null));
        // The raw sound is checked by entry name and by reading its first byte. read() returns -1
        // only at end of stream, so an empty file fails.
        assertEquals("custom_sound", res.getResourceEntryName(com.alderix.plugins.notifications.R.raw.custom_sound));
        try (InputStream sound = res.openRawResource(com.alderix.plugins.notifications.R.raw.custom_sound)) {
            assertTrue(sound.read() >= 0);
        }
    }
}
