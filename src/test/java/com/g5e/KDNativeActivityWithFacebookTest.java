/*
 * Drives KDNativeActivityWithFacebook under Robolectric and checks what it reports back through
 * its three callbacks, which ShadowFacebookNatives replaces with recorders that append short
 * strings such as "login true" to one shared list. Session, WebDialog and Request expose static
 * test hooks (a test account, a canned dialog answer, a store of uploaded photos) that outlive
 * each test, so setUp resets them and the list before building a fresh activity. Most results
 * arrive through tasks posted to the main looper, so tests call idle() before asserting on the
 * recorded calls.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KDNativeActivityWithFacebookTest.ShadowFacebookNatives.class)
public class KDNativeActivityWithFacebookTest
{
    /** Records what the activity's native callbacks would hand the engine. */
    @Implements(KDNativeActivityWithFacebook.class)
    public static class ShadowFacebookNatives extends ShadowActivity
    {
        /**
         * Static so that every shadow instance writes to the one list the tests read; setUp and
         * logIn clear it so each assertion sees only the steps it is testing.
         */
        static final List<String> calls = new ArrayList<String>();

        @Implementation
        protected void facebookLoginCompleted(boolean result)
        {
            calls.add("login " + result);
        }

        @Implementation
        protected void facebookSetUserID(String result)
        {
            calls.add("user " + result);
        }

        @Implementation
        protected void facebookDialogCompleted(boolean result)
        {
            calls.add("dialog " + result);
        }
    }

    private ActivityController<KDNativeActivityWithFacebook> controller;
    private KDNativeActivityWithFacebook activity;

    @Before
    public void setUp()
    {
        Session.setTestAccount(null, null, false);
        WebDialog.setTestAnswer(null);
        Request.takeUploadedPhotos();
        ShadowFacebookNatives.calls.clear();
        // setup() takes the activity through create, start and resume, so the lifecycle test's
        // helper has already logged onCreate and onResume.
        controller = Robolectric.buildActivity(KDNativeActivityWithFacebook.class).setup();
        activity = controller.get();
    }

    private static void idle()
    {
        // Runs every task already posted to the main looper; without it the session and dialog
        // callbacks would not have been delivered yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens a session as user 1001 and then discards its login callbacks, so later assertions list
     * only what the tested call reports.
     */
    private void logIn()
    {
        Session.setTestAccount("1001", "token-1001", false);
        activity.facebookLogin();
        idle();
        ShadowFacebookNatives.calls.clear();
    }

    @Test
    public void init_reopensOnlyACachedSession()
    {
        // With the account not marked as cached (third argument false), facebookInit opens nothing
        // and reports nothing; with true it reopens the session and reports the same pair a login
        // does.
        Session.setTestAccount("1001", "token-1001", false);
        activity.facebookInit();
        idle();
        assertNull(Session.getActiveSession());
        assertEquals(Arrays.asList(), ShadowFacebookNatives.calls);

        Session.setTestAccount("1001", "token-1001", true);
        activity.facebookInit();
        idle();
        assertEquals(Arrays.asList("login true", "user 1001"), ShadowFacebookNatives.calls);
        assertTrue(activity.facebookIsConnected());
    }

    @Test
    public void login_opensSessionAndReportsUser()
    {
        Session.setTestAccount("1001", "token-1001", false);
        activity.facebookLogin();
        // The session is not open until the looper runs, and until then the token reads as the
        // empty string rather than null.
        assertEquals("", activity.facebookGetAccessToken());
        idle();
        assertEquals(Arrays.asList("login true", "user 1001"), ShadowFacebookNatives.calls);
        assertTrue(activity.facebookIsConnected());
        assertEquals("token-1001", activity.facebookGetAccessToken());
    }

    @Test
    public void login_asksForEachPermissionSeparately()
    {
        logIn();
        // The granted permissions must come back in this order, one per request.
        assertEquals(Arrays.asList("public_profile", "email", "user_friends"), Session.getActiveSession().getPermissions());
    }

    @Test
    public void cheaterCheck_failedRequest_reportsNoUser()
    {
        // No session is open here, so the request fails and no user may be reported.
        activity.facebookSendCheaterCheckRequest();
        idle();
        assertEquals(Arrays.asList(), ShadowFacebookNatives.calls);
    }

    @Test
    public void login_withoutAccount_reportsNotOpened()
    {
        activity.facebookLogin();
        idle();
        assertEquals(Arrays.asList("login false"), ShadowFacebookNatives.calls);
        assertFalse(activity.facebookIsConnected());
        assertEquals("", activity.facebookGetAccessToken());
    }

    @Test
    public void logout_closesSessionOnce()
    {
        logIn();
        assertTrue(activity.facebookLogout());
        assertFalse(activity.facebookIsConnected());
        assertEquals("", activity.facebookGetAccessToken());
        // A second logout finds no open session and returns false.
        assertFalse(activity.facebookLogout());
    }

    @Test
    public void showDialog_passesJsonAsStringParams()
    {
        logIn();
        Bundle answer = new Bundle();
        answer.putString("request", "77");
        WebDialog.setTestAnswer(answer);
        // The JSON number 5 must reach the dialog as the string "5"; the canned answer holding a
        // "request" entry makes the dialog report success.
        activity.facebookShowDialog("apprequests", "{\"message\":\"Join me\",\"max\":5}");
        idle();
        assertEquals(Arrays.asList("dialog true"), ShadowFacebookNatives.calls);
        WebDialog dialog = WebDialog.getLastShown();
        assertEquals("apprequests", dialog.getAction());
        assertEquals("Join me", dialog.getParameters().getString("message"));
        assertEquals("5", dialog.getParameters().getString("max"));
    }

    @Test
    public void showDialog_badJson_reportsFailureOnceAndShowsNothing()
    {
        logIn();
        WebDialog.setTestAnswer(new Bundle());
        // Unparseable JSON must report "dialog false" exactly once and never reach WebDialog.
        activity.facebookShowDialog("feed", "{not json");
        idle();
        assertEquals(Arrays.asList("dialog false"), ShadowFacebookNatives.calls);
        assertNull(WebDialog.getLastShown());
    }

    @Test
    public void uploadPhoto_sendsThePixels()
    {
        logIn();
        // Pixels are read row by row: with width 2, pixel (0, 1) is index 1*2+0 = 2, the third
        // value, which is what the last assertion expects.
        int[] pixels = { 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF };
        assertTrue(activity.facebookUploadPhoto(pixels, 2, 2));
        idle();
        List<Bitmap> uploaded = Request.takeUploadedPhotos();
        assertEquals(1, uploaded.size());
        assertEquals(2, uploaded.get(0).getWidth());
        assertEquals(0xFF0000FF, uploaded.get(0).getPixel(0, 1));
    }

    @Test
    public void notConnected_dialogAndUploadDoNothing()
    {
        // Without a session neither call reaches the dialog or upload; facebookUploadPhoto returns
        // false at once and no callback is recorded.
        activity.facebookShowDialog("feed", "{}");
        assertFalse(activity.facebookUploadPhoto(new int[] { 0 }, 1, 1));
        idle();
        assertNull(WebDialog.getLastShown());
        assertEquals(0, Request.takeUploadedPhotos().size());
        assertEquals(Arrays.asList(), ShadowFacebookNatives.calls);
    }

    @Test
    public void openUrl_startsViewIntent()
    {
        activity.facebookOpenUrl("https://example.invalid/page");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.invalid/page", started.getDataString());
    }

    @Test
    public void lifecycle_isForwardedToHelper()
    {
        // The result must be forwarded with its request code, and the helper's log must hold these
        // calls in exactly this order, onActivityResult between resume and pause.
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        controller.pause().saveInstanceState(new Bundle()).stop();
        assertEquals(Arrays.asList("onCreate", "onResume", "onActivityResult 7", "onPause", "onSaveInstanceState", "onStop"),
            UiLifecycleHelper.getLastCreated().getCalls());
    }
}
