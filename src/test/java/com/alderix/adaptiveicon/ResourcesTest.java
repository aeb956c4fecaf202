package com.alderix.adaptiveicon;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AdaptiveIconDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void launcherIconIsAdaptiveIconOfCommittedId() {
        assertTrue(RuntimeEnvironment.getApplication().getDrawable(R.mipmap.ic_launcher) instanceof AdaptiveIconDrawable);
    }
}
