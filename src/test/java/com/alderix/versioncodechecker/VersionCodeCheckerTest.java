/*
 * Checks that the version checker activity prints the installed package's version code and name to
 * standard output, and prints a fallback line when the package is absent. System.out is swapped
 * for an in-memory buffer around each test.
 */
package com.alderix.versioncodechecker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class VersionCodeCheckerTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream systemOut;

    @Before
    public void captureOut() {
        systemOut = System.out;
        // Autoflush is on, so each println reaches the buffer before the assertions read it.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreOut() {
        // Runs even when the test fails, so the real stream is always restored; System.out is
        // shared by every later test.
        System.setOut(systemOut);
    }

    @Test
    public void printsVersionOfTheInstalledPackage() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.thunderbull_entertainment.fastcarrace";
        info.versionCode = 42;
        info.versionName = "4.2";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = "/data/app/checked.apk";
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        // Installs package info with version code 42 and name 4.2, which the activity is expected
        // to find and print.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);

        Robolectric.buildActivity(MainActivity.class).setup();

        assertTrue(out.toString().contains("[VERSION_CHECK] VersionCode : 42, VersionName : 4.2"));
    }

    @Test
    public void printsKupaWhenThePackageIsMissing() {
        Robolectric.buildActivity(MainActivity.class).setup();

        assertTrue(out.toString().contains("[VERSION_CHECK] kupa"));
    }
}
