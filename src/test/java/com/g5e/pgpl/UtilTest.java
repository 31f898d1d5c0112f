/*
 * Checks the Util statics the engine calls for the install referrer, launch URL, custom tabs,
 * clipboard and orientation, plus AutoUpdater's init and close. Clipboard text comes back through
 * the shadowed ClipboardCallbak and is recorded in engine. setUp clears the test referrer, drops
 * Util's referrer cache and starts MainActivity with a plain MAIN intent. newProcess() between
 * steps acts as a restart: the cache is gone but shared preferences remain.
 */
package com.g5e.pgpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;

import com.android.installreferrer.api.InstallReferrerClient;
import com.g5e.KDNativeActivity;
import com.g5e.KDNativeContext;
import com.g5e.MainActivity;
import com.g5e.g5store.AutoUpdater;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/** pgpl Util statics as the engine calls them, and g5store.AutoUpdater. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UtilTest.ShadowUtil.class})
public class UtilTest {
    // Static so that the static shadow method can write to it.
    static final List<String> engine = new ArrayList<>();

    @Implements(Util.class)
    public static class ShadowUtil {
        /**
         * Records the text even when it is empty, so reading an empty clipboard shows up as "clip
         * " with a trailing space.
         */
        @Implementation protected static void ClipboardCallbak(String text) { engine.add("clip " + text); }
    }

    Activity activity;
    KDNativeContext nativeContext;

    @Before
    public void setUp() throws Exception {
        engine.clear();
        InstallReferrerClient.setTestReferrer(null);
        newProcess();
        start(new Intent(Intent.ACTION_MAIN));
    }

    /** Util's cache lives as long as the process. */
    static void newProcess() throws Exception {
        // Nulling the cache makes the next lookup go back to preferences and the referrer client,
        // as a restarted process would.
        Field cached = Util.class.getDeclaredField("mInstallReferrer");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    // Each call builds a new activity and rebinds nativeContext, so a test can launch with a
    // different intent.
    void start(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Field field = KDNativeActivity.class.getDeclaredField("m_NativeContext");
        field.setAccessible(true);
        nativeContext = (KDNativeContext) field.get(activity);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Reads Util's preferences file directly, independent of the in-memory cache.
    boolean referrerStored() {
        return activity.getSharedPreferences(Util.PGPL_PREFS, Context.MODE_PRIVATE).contains(Util.KEY_REFERRER);
    }

    @Test
    public void installReferrerIdIsHandedOutOncePerInstall() throws Exception {
        // The id is taken from the pgplReferrerId parameter, giving ref42 here; the other
        // parameters are ignored.
        InstallReferrerClient.setTestReferrer("utm_source=ads&pgplReferrerId=ref42&utm_medium=cpc");
        Util.RetrieveInstallReferrer(nativeContext);
        idle();
        assertEquals("ref42", Util.GetInstallReferrer(nativeContext));

        // After a simulated restart the same referrer now yields an empty string, so the id is
        // handed out only once per install.
        newProcess();
        Util.RetrieveInstallReferrer(nativeContext);
        idle();
        assertEquals("", Util.GetInstallReferrer(nativeContext));
    }

    @Test
    public void installReferrerAbsentEncodedOrWithoutId() throws Exception {
        // With no referrer at all, nothing is stored and the result is empty.
        Util.RetrieveInstallReferrer(nativeContext);
        idle();
        assertFalse(referrerStored());
        assertEquals("", Util.GetInstallReferrer(nativeContext));

        newProcess();
        // The percent-encoded form is decoded first, so the id is still found.
        InstallReferrerClient.setTestReferrer("utm_source%3Dads%26pgplReferrerId%3Dref42");
        Util.RetrieveInstallReferrer(nativeContext);
        idle();
        assertEquals("ref42", Util.GetInstallReferrer(nativeContext));

        // Clearing the preferences makes the next retrieval behave as a fresh install.
        activity.getSharedPreferences(Util.PGPL_PREFS, Context.MODE_PRIVATE).edit().clear().commit();
        newProcess();
        // A referrer without the id yields an empty string, yet the key is still stored, which
        // marks the install as handled.
        InstallReferrerClient.setTestReferrer("utm_source=ads");
        Util.RetrieveInstallReferrer(nativeContext);
        idle();
        assertEquals("", Util.GetInstallReferrer(nativeContext));
        assertTrue(referrerStored());
    }

    @Test
    public void launchUrlCustomTabsClipboardAndOrientation() throws Exception {
        assertEquals("", Util.GetLaunchURL(nativeContext));
        Util.OpenURLInCustomTabs(nativeContext, "https://example.invalid/help");
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse("https://example.invalid/help"), tab.getData());
        // The session extra is what marks this view intent as a custom tab launch.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        Util.GetClipboardText(nativeContext);
        Util.SetClipboardText(nativeContext, "code-123");
        Util.GetClipboardText(nativeContext);
        // The first read happens before any text is set, hence the empty entry.
        assertEquals(Arrays.asList("clip ", "clip code-123"), engine);

        assertEquals(Util.DEVICE_ORIENTATION_PORTRAIT, Util.GetDeviceOrientation(nativeContext));
        // ROTATION_90 maps to landscape right and ROTATION_270 to landscape left.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        assertEquals(Util.DEVICE_ORIENTATION_LANDSCAPE_RIGHT, Util.GetDeviceOrientation(nativeContext));
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        assertEquals(Util.DEVICE_ORIENTATION_LANDSCAPE_LEFT, Util.GetDeviceOrientation(nativeContext));

        // Restarting with a VIEW intent makes its data URI the launch URL, where the plain MAIN
        // launch gave an empty string.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("survivors://open?id=7")));
        assertEquals("survivors://open?id=7", Util.GetLaunchURL(nativeContext));
    }

    @Test
    public void autoUpdaterInitsAndCloses() {
        AutoUpdater.init(activity, activity, "{}");
        AutoUpdater.close();
        // The stub's log line is the only evidence that init completed.
        assertTrue(ShadowLog.getLogsForTag("g5store.AutoUpdaterStub").stream().anyMatch(log -> log.msg.equals("Init complete")));
    }
}
