/*
 * Drives URLHandler, AdjustBloatware, FirebaseBloatware and PushwooshBloatware through their
 * lifecycle callbacks, against a MainActivity launched with a deep link. Everything they send back
 * to the engine is recorded by shadows as ordered strings in one list. setUp resets the static
 * state that would otherwise carry over between tests: Adjust's recorded calls, the pending opened
 * push, and the last custom push data. Tests compare the exact sequence of engine entries, so each
 * relies on calls completing synchronously or after the main looper is idled.
 */
package com.g5e.xpromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.g5e.KDLauncherActivity;
import com.g5e.KDNativeActivity;
import com.g5e.KDNativeContext;
import com.g5e.MainActivity;
import com.g5e.pgpl.Util;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pushwoosh.Pushwoosh;
import com.pushwoosh.notification.NotificationServiceExtension;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The trackers as the engine drives them: through their IActivityListener callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TrackersTest.ShadowURLHandler.class, TrackersTest.ShadowAdjust.class,
        TrackersTest.ShadowPushwoosh.class, TrackersTest.ShadowUtil.class})
public class TrackersTest {
    // Static because shadow methods have no handle on the test. Entries read like "url <uri>",
    // "adid <id>", "hwid <id>" or "push <data>", and assertions compare whole lists in order.
    static final List<String> engine = new ArrayList<>();

    @Implements(URLHandler.class)
    public static class ShadowURLHandler {
        @Implementation protected static void handleOpenURL(String url) { engine.add("url " + url); }
    }

    @Implements(AdjustBloatware.class)
    public static class ShadowAdjust {
        @Implementation protected static void setAdID(String adId) { engine.add("adid " + adId); }
    }

    @Implements(PushwooshBloatware.class)
    public static class ShadowPushwoosh {
        @Implementation protected void gotHardwareID(String hwid) { engine.add("hwid " + hwid); }
    }

    @Implements(Util.class)
    public static class ShadowUtil {
        @Implementation protected void OnPushReceived(String data) { engine.add("push " + data); }
    }

    ActivityController<MainActivity> controller;
    Activity activity;
    KDNativeContext nativeContext;

    @Before
    public void setUp() throws Exception {
        // Android creates the manifest's providers at process start; Robolectric leaves it to us.
        Robolectric.setupContentProvider(PushNotificationInit.class, "com.g5e.survivors.PushNotificationInit");
        engine.clear();
        // Adjust, the extension and Util keep static state. The extension is shut down before its
        // pending push is cleared, and Util's last push data is nulled, so a push from one test
        // cannot reach the next.
        Adjust.reset();
        PWNotificationServiceExtension.onShutdown();
        Field pending = PWNotificationServiceExtension.class.getDeclaredField("s_pending");
        pending.setAccessible(true);
        pending.set(null, null);
        Field lastPush = Util.class.getDeclaredField("mLastCustomPushData");
        lastPush.setAccessible(true);
        lastPush.set(null, null);
        // The launch deep link is what URLHandler and Adjust report or record on onInitialize.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("survivors://launch?x=1")));
    }

    void start(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // The trackers take the activity's private native context, as the engine would build them.
        Field field = KDNativeActivity.class.getDeclaredField("m_NativeContext");
        field.setAccessible(true);
        nativeContext = (KDNativeContext) field.get(activity);
    }

    static void idle() {
        // Runs the tasks posted to the main looper, including those the engine's dispatchMainAsync
        // posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void urlHandlerSendsLaunchAndNewIntentUrisUntilShutdown() {
        URLHandler handler = new URLHandler(nativeContext);
        // onInitialize sends the launch URI. A later VIEW intent is sent too, but a MAIN intent
        // with no data is not, and nothing is sent after onShutdown.
        handler.onInitialize(activity);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("survivors://later")));
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        handler.onShutdown();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("survivors://after")));

        assertEquals(Arrays.asList("url survivors://launch?x=1", "url survivors://later"), engine);
    }

    @Test
    public void adjustTracksInitDeepLinksPushTokenPurchasesAndMappedEvents() {
        Map<String, String> tokens = new HashMap<>();
        tokens.put("tutorial_done", "tok-tut");
        AdjustBloatware adjust = new AdjustBloatware("app-token", true, "udid-1", "tok-iap", tokens, nativeContext);
        // Calls made before onInitialize reach neither the engine nor Adjust: the engine list
        // stays empty, and the tracked events below do not include the early purchase or report.
        adjust.getAdIDAsync();
        adjust.onPurchase(null, "sig", 499, "early");
        adjust.onReport("tutorial_done", null, null);
        idle();
        assertEquals(Collections.emptyList(), engine);

        adjust.onInitialize(activity);
        idle();
        AdjustConfig config = Adjust.getConfig();
        // Debug true selects the sandbox environment with verbose logging.
        assertEquals(AdjustConfig.ENVIRONMENT_SANDBOX, config.getEnvironment());
        assertEquals(LogLevel.VERBOSE, config.getLogLevel());
        assertEquals("udid-1", Adjust.getGlobalCallbackParameters().get("udid"));
        assertEquals("survivors://launch?x=1", Adjust.getDeeplinks().get(0).getUrl().toString());
        // Adjust is given the same push token that FirebaseMessaging returns.
        com.google.android.gms.tasks.Task<String> token = FirebaseMessaging.getInstance().getToken();
        idle();
        assertEquals(token.getResult(), Adjust.getPushToken());
        assertNotNull(Adjust.getPushToken());
        assertEquals(1, engine.size());
        // The ad id reaches the engine once, as 32 lowercase hex digits.
        assertTrue(engine.get(0).matches("adid [0-9a-f]{32}"));

        adjust.onPurchase(null, "sig", 499, "order-1");
        // A repeated order id is tracked once, and the purchase with no signature is not tracked.
        // A price of 499 becomes revenue 4.99 in USD, with the order id as the deduplication id.
        adjust.onPurchase(null, "sig", 499, "order-1");
        adjust.onPurchase(null, null, 999, "order-2");
        adjust.onReport("tutorial_done", null, null);
        // Only reports with a mapped event token are tracked, so tutorial_done becomes tok-tut and
        // not_mapped is dropped.
        adjust.onReport("not_mapped", null, null);
        List<AdjustEvent> events = Adjust.getTrackedEvents();
        assertEquals(2, events.size());
        assertEquals("tok-iap", events.get(0).getEventToken());
        assertEquals(4.99, events.get(0).getRevenue(), 1e-9);
        assertEquals("USD", events.get(0).getCurrency());
        assertEquals("order-1", events.get(0).getDeduplicationId());
        assertEquals("tok-tut", events.get(1).getEventToken());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("survivors://promo")));
        adjust.onShutdown();
        // After onShutdown new deep links are no longer recorded, so only launch and promo remain.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("survivors://after")));
        assertEquals(2, Adjust.getDeeplinks().size());
        assertEquals("survivors://promo", Adjust.getDeeplinks().get(1).getUrl().toString());
    }

    @Test
    public void adjustUsesProductionOutsideDebug() {
        new AdjustBloatware("app-token", false, "udid-1", "tok-iap", new HashMap<>(), nativeContext).onInitialize(activity);
        // Debug false selects production with INFO logging.
        assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, Adjust.getConfig().getEnvironment());
        assertEquals(LogLevel.INFO, Adjust.getConfig().getLogLevel());
    }

    @Test
    public void firebaseLogsMappedEventsAndLevelUps() {
        Map<String, String> names = new HashMap<>();
        names.put("tutorial_done", "tutorial_complete");
        FirebaseBloatware firebase = new FirebaseBloatware(names);
        firebase.onInitialize(activity);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        // Events logged during initialisation are counted first, so only the reports below are
        // checked.
        int before = analytics.getLoggedEvents().size();

        firebase.onReport("tutorial_done", "", new String[0]);
        // A progress report whose kind is inc_level, with a numeric second argument, logs level_up
        // with level 12 as a long. The report without a number and the other progress kind log
        // nothing.
        firebase.onReport("progress", "inc_level", new String[] {"inc_level", "12"});
        firebase.onReport("progress", "inc_level", new String[] {"inc_level"});
        firebase.onReport("progress", "other", new String[] {"other", "3"});

        List<FirebaseAnalytics.Event> events = analytics.getLoggedEvents();
        assertEquals(before + 2, events.size());
        assertEquals("tutorial_complete", events.get(before).name);
        assertEquals("level_up", events.get(before + 1).name);
        assertEquals(12L, events.get(before + 1).params.getLong("level"));
    }

    @Test
    public void pushwooshRegistersSendsHardwareIdTagsAndOpenedPushes() throws Exception {
        Bundle startingPush = new Bundle();
        startingPush.putString("u", "{\"gift\":1}");
        // A push opened before the tracker exists is held, then delivered on onInitialize after
        // the hardware id.
        NotificationServiceExtension.openPush(activity, startingPush);

        PushwooshBloatware pushwoosh = new PushwooshBloatware("APP-ID");
        pushwoosh.onInitialize(activity);
        Pushwoosh manager = Pushwoosh.getInstance();
        assertEquals("APP-ID", manager.getAppId());
        assertTrue(manager.isRegisteredForPushNotifications());
        Map<String, Object> tags = new HashMap<>();
        tags.put("level", 5);
        pushwoosh.sendTags(tags);
        assertEquals(5, manager.getTags().get("level"));

        Bundle push = new Bundle();
        push.putString("u", "{\"offer\":2}");
        NotificationServiceExtension.openPush(activity, push);
        pushwoosh.onSuspend();
        // The offer is opened twice, once running and once suspended, yet only one offer entry is
        // expected. After onShutdown an opened push adds no entry and the launcher activity is
        // started instead.
        NotificationServiceExtension.openPush(activity, push);
        pushwoosh.onResume();
        pushwoosh.onShutdown();
        pushwoosh.onSuspend();
        NotificationServiceExtension.openPush(activity, startingPush);

        assertEquals(Arrays.asList("hwid " + manager.getHwid(), "push {\"gift\":1}", "push {\"offer\":2}"), engine);
        // The last custom push data is the offer, not the push opened after shutdown.
        assertEquals("{\"offer\":2}", Util.GetLastCustomPushData());
        assertEquals(KDLauncherActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
