/*
 * Tests scheduled notifications created through KDNativeContext and run by WorkManager. Before
 * each test, startProviders resets the androidx singletons and installs InitializationProvider, so
 * WorkManager starts fresh as it would at process launch. The first test posts a notification half
 * a second ahead and checks that it is listed but not yet shown. It then polls with waitFor, which
 * advances the main looper, until the NotificationManager shows the notification and the list is
 * empty. Finally it launches MainActivity with the tap intent and reads back the tag. The second
 * test cancels through a listed copy and checks that WorkManager marks the work cancelled.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KDNativeNotificationTest {

    /**
     * Android installs the manifest's providers when the process starts, and androidx.startup's
     * InitializationProvider starts WorkManager from its meta-data. Robolectric installs none and
     * keeps androidx's singletons from the test before, so each test starts them as a new process.
     * Its process is the app's default one, which Android's package parser names after the package.
     */
    @Before
    public void startProviders() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().processName = app.getPackageName();
        // These must be cleared before setupContentProvider runs the initializers; otherwise the
        // AppInitializer and WorkManager of the previous test would be reused.
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        // The authority is the package name plus ".androidx-startup", the one androidx.startup's
        // provider is declared under.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
    }

    /**
     * Each of up to 500 rounds advances the main looper's clock by 20 ms and also sleeps 20 ms of
     * real time for WorkManager's background threads. The final assertTrue turns a timeout into a
     * test failure.
     */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); ++i) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void scheduledNotificationIsPostedAtItsTimeAndLaunchesWithItsTag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KDNativeContext context = KDNativeContextTest.nativeContext(Robolectric.buildActivity(MainActivity.class).setup().get());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        KDNativeNotification raid = context.kdCreateNotification(5);
        // The notification is posted 500 ms after the time kdCreateNotification gave it, so it
        // must stay unshown at first and appear after a few polling rounds.
        raid.setTime(raid.getTime() + 500);
        raid.setTitle("Base");
        raid.setText("Raiders are coming");
        raid.setImage("notification_raid.png");
        raid.setTag("raid-7");
        raid.post();

        // The list is readable right after post, and its entry keeps the time, text and tag that
        // were set.
        Object[] scheduled = context.kdQueryScheduledNotifications();
        assertEquals(1, scheduled.length);
        KDNativeNotification stored = (KDNativeNotification) scheduled[0];
        assertEquals(raid.getTime(), stored.getTime());
        assertEquals("Raiders are coming", stored.getText());
        assertEquals("raid-7", stored.getTag());
        // Nothing is in the NotificationManager before its time.
        assertEquals(0, shadowOf(manager).size());

        waitFor(() -> shadowOf(manager).size() == 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Base", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Raiders are coming", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(shown.getLargeIcon());
        // Once the work has run, the notification drops out of the scheduled list.
        waitFor(() -> context.kdQueryScheduledNotifications().length == 0);

        // Robolectric's shadow of the content PendingIntent gives back the Intent it wraps.
        // Starting MainActivity with that Intent is how a tap reaches the app, and the tag then
        // comes back through kdQueryNotificationLaunchTag.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        MainActivity launched = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals("raid-7", KDNativeContextTest.nativeContext(launched).kdQueryNotificationLaunchTag());
    }

    @Test
    public void cancelledNotificationIsNeitherListedNorRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KDNativeContext context = KDNativeContextTest.nativeContext(Robolectric.buildActivity(MainActivity.class).setup().get());

        KDNativeNotification later = context.kdCreateNotification(6);
        // An hour ahead, so the work cannot run while the test lasts.
        later.setTime(later.getTime() + TimeUnit.HOURS.toMillis(1));
        later.setText("Harvest is ready");
        later.post();
        KDNativeNotification listed = (KDNativeNotification) context.kdQueryScheduledNotifications()[0];
        // Cancelling the listed copy rather than the original shows that a listed entry carries
        // what cancel needs.
        listed.cancel();

        assertEquals(0, context.kdQueryScheduledNotifications().length);
        // m_ID is the WorkManager work id; get waits at most 10 seconds for the stored WorkInfo.
        WorkInfo work = WorkManager.getInstance(app).getWorkInfoById(listed.m_ID).get(10, TimeUnit.SECONDS);
        assertEquals(WorkInfo.State.CANCELLED, work.getState());
    }
}
