/*
 * Exercises push messaging end to end under Robolectric, from process start through delivery to
 * what the engine receives. Process start creates the PushNotificationInit provider, which picks
 * FCM or ADM by manufacturer, registers, and creates the passive channel. Messages then arrive
 * through the FCM service or the ADM broadcast, and the shadows below record every token and
 * message that reaches the engine in the shared calls list. Asynchronous results are awaited by
 * idling the main looper until a condition holds. ADM tests first wait for the registrar threads
 * to park, because ADM answers on the main looper. A local HTTP server supplies notification
 * images, including one path that blocks until teardown releases it.
 */
package com.g5e.xpromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.amazon.device.messaging.ADM;
import com.g5e.KDNativeActivity;
import com.g5e.KDLauncherActivity;
import com.g5e.KDNativeContext;
import com.g5e.MainActivity;
import com.g5e.xpromo.messaging.A3LMessaging;
import com.g5e.xpromo.messaging.ADM.ADMMessagingHelper;
import com.g5e.xpromo.messaging.RemoteMessage;
import com.g5e.xpromo.messaging.exception.InvalidConfigException;
import com.g5e.xpromo.messaging.exception.RegistrationException;
import com.g5e.xpromo.messaging.exception.TopicSubscriptionException;
import com.g5e.xpromo.messaging.FCM.FCMMessagingHelper;
import com.g5e.xpromo.messaging.registration.OnInitCallback;
import com.g5e.xpromo.messaging.topicsubscription.TopicSubscriber;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PushMessagingTest.ShadowPushNatives.class, PushMessagingTest.ShadowReceiver.class})
public class PushMessagingTest {
    // Static because Robolectric builds the shadows with no handle on the test instance. It is a
    // CopyOnWriteArrayList because entries can be added off the test thread while idleUntil polls
    // it. setUp clears it before every test.
    static final List<String> calls = new CopyOnWriteArrayList<>();

    /** What reaches the engine. */
    @Implements(PushNotificationService.class)
    public static class ShadowPushNatives {
        /**
         * Entries read like "token <token>". Tests wait for the exact string built from the token
         * FirebaseMessaging or ADM returns.
         */
        @Implementation protected static void gotRegistrationToken(String token) { calls.add("token " + token); }
        /**
         * Entries read like "push {"gift":5} false": the g5_msg text verbatim, then the noui flag.
         * As asserted below, the flag is true for pushes taken from a tapped notification or a new
         * intent, and false for pushes delivered while the app runs.
         */
        @Implementation protected static void gotPushMessage(String message, boolean noui) { calls.add("push " + message + " " + noui); }
    }

    /** Records the token broadcasts that reach the receiver (its own onNewToken is empty). */
    @Implements(PushNotificationReceiver.class)
    public static class ShadowReceiver extends ShadowBroadcastReceiver {
        @Implementation protected void onNewToken(Context context, String token) { calls.add("onNewToken " + token); }
    }

    final Application app = RuntimeEnvironment.getApplication();
    HttpServer server;
    // Holds every /slow request open; tearDown counts it down so those handler threads can finish
    // before the server stops.
    final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        calls.clear();
        // The ADM instance is cached across instances; each test has a new application.
        Field adm = ADMMessagingHelper.class.getDeclaredField("admInstance");
        adm.setAccessible(true);
        adm.set(null, null);
        // The ADM stand-in answers from this process; on a device ADM holds its SEND permission.
        shadowOf(app).grantPermissions("com.amazon.device.messaging.permission.SEND");
    }

    @After
    public void tearDown() {
        // Released first so blocked /slow handlers return; stop(0) then closes the server without
        // waiting for exchanges to drain.
        release.countDown();
        if (server != null)
            server.stop(0);
    }

    /** Process start, as Android creates the manifest's provider. */
    void startProcess() {
        // Robolectric creates the provider and runs its onCreate, which is where platform choice,
        // registration and channel creation start. Tests that need a platform call this first.
        Robolectric.setupContentProvider(PushNotificationInit.class);
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 s of wall time. Each pass runs the main looper's pending tasks, then
        // sleeps 5 ms so worker threads can post their results. The deadline assertion fails the
        // test with "timed out" instead of hanging.
        final long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** ADM answers on the main looper; lets the given number of registrar threads reach their wait first. */
    static void awaitAdmWaiters(int count) throws InterruptedException {
        final long deadline = System.currentTimeMillis() + 10000;
        // Counts live threads that are in TIMED_WAITING with an awaitAction frame anywhere on
        // their stack, and polls until at least count of them exist. It fails with "no ADM waiter"
        // after 10 s.
        while (Thread.getAllStackTraces().entrySet().stream().filter(e -> e.getKey().getState() == Thread.State.TIMED_WAITING
                && Arrays.stream(e.getValue()).anyMatch(f -> f.getMethodName().equals("awaitAction"))).count() < count) {
            assertTrue("no ADM waiter", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
        }
    }

    // Returns once the task is complete, whether it succeeded or failed, so callers can read
    // getResult or getException directly.
    static <T> Task<T> complete(Task<T> task) throws InterruptedException {
        idleUntil(task::isComplete);
        return task;
    }

    void deliverFcm(Bundle extras) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(extras);
        // Creates the FCM service and starts it once, with flags 0 and start id 1, using the
        // messaging intent whose extras carry the message fields, such as g5_msg and the gcm.n.*
        // keys.
        Robolectric.buildService(PushNotificationFCM.class, intent).create().startCommand(0, 1);
    }

    void deliverAdm(Bundle extras) {
        // The category and package are both set to this app's package, so only the app's own ADM
        // receiver matches the broadcast.
        app.sendBroadcast(new Intent("com.amazon.device.messaging.intent.RECEIVE")
                .addCategory(app.getPackageName()).setPackage(app.getPackageName()).putExtras(extras));
    }

    static Bundle push(String g5Message) {
        Bundle extras = new Bundle();
        // g5_msg carries the engine payload; the push entries in calls repeat it unchanged.
        extras.putString("g5_msg", g5Message);
        return extras;
    }

    List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** Serves a PNG at /icon.png, 404 elsewhere, and /slow never answers. */
    String startImageServer() throws Exception {
        // An 8x8 RGB image is encoded to PNG once and served from memory for every /icon.png
        // request.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system pick a free loopback port, which goes into the returned base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool keeps a blocked /slow exchange from stalling requests for other paths.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try {
                if (path.equals("/slow"))
                    release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Only /icon.png has a body. Every other path, /slow included once released, gets 404,
            // with -1 telling HttpServer there is no body, so writing the empty array sends
            // nothing.
            byte[] body = path.equals("/icon.png") ? png.toByteArray() : new byte[0];
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void processStartPicksFcmRegistersAndCreatesPassiveChannel() throws Exception {
        startProcess();

        // The passive channel must exist right after process start, with low importance and no
        // sound.
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel("g5_passive");
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        assertNull(channel.getSound());
        // The default test build is not from Amazon, so FCM is chosen.
        assertEquals("FCM", A3LMessaging.getCurrentPlatform(app));
        String token = complete(FirebaseMessaging.getInstance().getToken()).getResult();
        // Passes only once the FCM token reaches the receiver as a broadcast.
        idleUntil(() -> calls.contains("onNewToken " + token));
    }

    @Test
    public void engineGetsTokenAndPushesFromTappedNotificationAndNewIntents() throws Exception {
        startProcess();
        // As the foreground test below shows, restricted input mode is what makes a push count as
        // arriving in the background, so this one is shown as a notification whose content intent
        // can be tapped.
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setinRestrictedInputMode(true);
        Bundle extras = push("{\"launch\":1}");
        extras.putString("gcm.n.title", "Gift");
        deliverFcm(extras);
        ShadowEnvironment.addExternalDir("sdcard");
        app.getObbDir().mkdirs();
        // A 1000-byte main file and a 200-byte patch file in the OBB directory are what the
        // launcher looks for before it starts the game.
        Files.write(new File(app.getObbDir(), "main.1.com.g5e.survivors.obb").toPath(), new byte[1000]);
        Files.write(new File(app.getObbDir(), "patch.1.com.g5e.survivors.obb").toPath(), new byte[200]);

        // The tap starts the launcher, which starts the game once the expansion files are found.
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        Activity launcher = Robolectric.buildActivity(KDLauncherActivity.class, tap).setup().get();
        // Half a second of looper time lets the launcher run its check. Its next started intent
        // then builds MainActivity, so the tapped notification's extras reach the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        Activity activity = controller.get();
        // The native context is private to KDNativeActivity; the service is built with it, as the
        // engine would build it.
        Field field = KDNativeActivity.class.getDeclaredField("m_NativeContext");
        field.setAccessible(true);
        PushNotificationService service = new PushNotificationService((KDNativeContext) field.get(activity));

        service.onInitialize(activity);
        String token = complete(FirebaseMessaging.getInstance().getToken()).getResult();
        idleUntil(() -> calls.contains("token " + token));
        // The launch push is forwarded on onInitialize, after the token, with noui true.
        assertTrue(calls.contains("push {\"launch\":1} true"));

        controller.newIntent(new Intent().putExtras(push("{\"tap\":2}")));
        // A new intent carrying g5_msg is forwarded at once, also with noui true.
        assertTrue(calls.contains("push {\"tap\":2} true"));

        service.onShutdown();
        // After onShutdown the service no longer forwards pushes from new intents.
        controller.newIntent(new Intent().putExtras(push("{\"tap\":3}")));
        assertFalse(calls.contains("push {\"tap\":3} true"));
    }

    @Test
    public void fcmTopicsAreSubscribedAndUnsubscribed() throws Exception {
        startProcess();

        assertTrue(complete(A3LMessaging.subscribeToTopic("news")).isSuccessful());
        // FirebaseMessaging's subscribed topics show the result of each task.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("news"));
        assertTrue(complete(A3LMessaging.unsubscribeFromTopic("news")).isSuccessful());
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("news"));
    }

    @Test
    public void fcmDataPushReachesEngineWithoutNotification() throws Exception {
        startProcess();

        // No gcm.n.title is set, so this is a data-only push: it is forwarded with noui false and
        // nothing is posted.
        deliverFcm(push("{\"gift\":5}"));
        idleUntil(() -> calls.contains("push {\"gift\":5} false"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void backgroundPushWithLargeIconIsShownWithImagesAndForwarded() throws Exception {
        startProcess();
        String base = startImageServer();
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setinRestrictedInputMode(true);

        // The large_icon URL comes from the g5_msg JSON, while gcm.n.image sets the big picture.
        Bundle extras = push("{\"large_icon\":\"" + base + "/icon.png\"}");
        extras.putString("gcm.n.title", "Gift");
        extras.putString("gcm.n.image", base + "/icon.png");
        extras.putString("gcm.n.android_channel_id", "g5_passive");
        deliverFcm(extras);

        // Images download off the main thread, so the notification is posted only after both
        // fetches finish.
        idleUntil(() -> !notifications().isEmpty());
        Notification notification = notifications().get(0);
        assertEquals(1, notifications().size());
        assertEquals("g5_passive", notification.getChannelId());
        assertEquals("Gift", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.getLargeIcon());
        // The image from gcm.n.image turns the notification into BigPictureStyle; large_icon
        // supplies the large icon separately.
        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertTrue(calls.contains("push {\"large_icon\":\"" + base + "/icon.png\"} false"));
    }

    @Test
    public void failedAndTimedOutImagesLeaveThemOutAfterSixtySeconds() throws Exception {
        startProcess();
        String base = startImageServer();
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setinRestrictedInputMode(true);

        // large_icon points at /slow, which never answers, and the image path gets 404, so neither
        // image ever loads.
        Bundle extras = push("{\"large_icon\":\"" + base + "/slow\"}");
        extras.putString("gcm.n.title", "Gift");
        extras.putString("gcm.n.image", base + "/missing.png");
        deliverFcm(extras);

        // Half a second of real time lets the image requests start before the paused looper's
        // clock jumps ahead.
        Thread.sleep(500);
        // At 59 s of looper time the notification is still held back. One more second reaches the
        // 60 s limit, and it is posted with neither image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(notifications().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> !notifications().isEmpty());
        Notification notification = notifications().get(0);
        assertNull(notification.getLargeIcon());
        assertNull(notification.extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void foregroundPushIsLeftToDefaultHandling() throws Exception {
        startProcess();

        // Restricted input mode is not set, so the push counts as foreground. No server is started
        // for port 1, and the message is only forwarded.
        Bundle extras = push("{\"large_icon\":\"http://127.0.0.1:1/icon.png\"}");
        extras.putString("gcm.n.title", "Gift");
        deliverFcm(extras);

        idleUntil(() -> calls.contains("push {\"large_icon\":\"http://127.0.0.1:1/icon.png\"} false"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void admProcessStartRegistersTopicsAndPushes() throws Exception {
        // The Amazon manufacturer makes process start choose ADM.
        ShadowBuild.setManufacturer("Amazon");
        startProcess();
        assertEquals("ADM", A3LMessaging.getCurrentPlatform(app));

        // The registrar must be waiting before the looper is idled, or ADM's answer on the main
        // looper is handled first.
        awaitAdmWaiters(1);
        // Tokens from ADM here begin with amzn1.
        idleUntil(() -> calls.stream().anyMatch(c -> c.startsWith("onNewToken amzn1.")));
        String token = new ADM(app).getRegistrationId();
        assertTrue(calls.contains("onNewToken " + token));
        // getToken answers with the same registration id the receiver got.
        assertEquals(token, complete(A3LMessaging.getToken()).getResult());

        Task<Void> subscribe = A3LMessaging.subscribeToTopic("news");
        // Each topic request has its own registrar wait, which must be reached before its task is
        // idled to completion.
        awaitAdmWaiters(1);
        assertTrue(complete(subscribe).isSuccessful());
        assertTrue(new ADM(app).getSubscribedTopics().contains("news"));
        Task<Void> unsubscribe = A3LMessaging.unsubscribeFromTopic("news");
        awaitAdmWaiters(1);
        assertTrue(complete(unsubscribe).isSuccessful());
        assertFalse(new ADM(app).getSubscribedTopics().contains("news"));

        deliverAdm(push("{\"gift\":7}"));
        // ADM data pushes reach the engine with noui false, as FCM ones do.
        idleUntil(() -> calls.contains("push {\"gift\":7} false"));
    }

    @Test
    public void admRegistrationFailureReportsFailure() throws Exception {
        ShadowBuild.setManufacturer("Amazon");
        startProcess();
        // ADM stays chosen after start. Switching the manufacturer is what, per the assertions,
        // makes this registration fail with SERVICE_NOT_AVAILABLE.
        ShadowBuild.setManufacturer("Other");
        List<Object> results = new CopyOnWriteArrayList<>();

        A3LMessaging.getToken(app, new OnInitCallback() {
            @Override public void onSuccess(String token) { results.add("success " + token); }
            @Override public void onFailure(String message, Exception exception) { results.add(exception); }
        });

        // Two waiters are expected: the registration begun at process start and the one for this
        // getToken call.
        awaitAdmWaiters(2);
        idleUntil(() -> !results.isEmpty());
        assertTrue(results.get(0) instanceof RegistrationException);
        assertEquals("SERVICE_NOT_AVAILABLE", ((Exception) results.get(0)).getMessage());
    }

    @Test
    public void topicRequestsFailWithoutRegistrationOrPlatform() throws Exception {
        // No process start happened, so ADM has no registration and the request fails with
        // NOT_REGISTERED.
        Task<Void> subscribe = new TopicSubscriber().subscribeToTopic(app, "ADM", "news");
        awaitAdmWaiters(1);
        assertEquals("NOT_REGISTERED", complete(subscribe).getException().getMessage());
        assertTrue(subscribe.getException() instanceof TopicSubscriptionException);

        // A null platform fails the task without any ADM wait.
        assertFalse(complete(new TopicSubscriber().subscribeToTopic(app, null, "news")).isSuccessful());
    }

    @Test
    public void admBackgroundPushWithLargeIconMapsA3lFieldsAndIsNotForwarded() throws Exception {
        ShadowBuild.setManufacturer("Amazon");
        startProcess();
        awaitAdmWaiters(1);
        String base = startImageServer();
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setinRestrictedInputMode(true);

        Bundle extras = push("{\"large_icon\":\"" + base + "/icon.png\"}");
        // The a3l.notification.* keys play the part of FCM's gcm.n.* keys for ADM.
        extras.putString("a3l.notification.title", "Gift");
        extras.putString("a3l.notification.channel_id", "g5_passive");
        deliverAdm(extras);

        idleUntil(() -> !notifications().isEmpty());
        Notification notification = notifications().get(0);
        assertEquals("g5_passive", notification.getChannelId());
        assertEquals("Gift", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.getLargeIcon());
        // A background ADM push that is shown as a notification is not also forwarded, unlike the
        // FCM case above.
        assertTrue(calls.stream().noneMatch(c -> c.startsWith("push ")));
    }

    @Test
    public void remoteMessagesOfBothPlatforms() {
        Bundle adm = push("{}");
        adm.putString("a3l.notification.title", "Gift");
        adm.putString("a3l.notification.image", "http://127.0.0.1/x.png");
        adm.putString("a3l.notification.notification_count", "3");
        RemoteMessage fromAdm = RemoteMessage.createRemoteMessage(
                new ADMMessagingHelper().transformADMMessageIntoIntent(new Intent().putExtras(adm)));
        assertEquals("ADM_REMOTE_MESSAGE", fromAdm.getRemoteMessageType());
        // The notification keys are not copied into the data map, so only g5_msg remains.
        assertEquals(1, fromAdm.getData().size());
        assertEquals("{}", fromAdm.getData().get("g5_msg"));
        assertEquals("Gift", fromAdm.getNotification().getTitle());
        assertEquals("http://127.0.0.1/x.png", fromAdm.getNotification().getImage().toString());
        // The notification count string "3" becomes the Integer 3.
        assertEquals(Integer.valueOf(3), fromAdm.getNotification().getNotificationCount());
        // ADM messages carry no sender.
        assertNull(fromAdm.getFrom());

        Bundle fcm = push("{}");
        fcm.putString("from", "1234");
        fcm.putString("google.message_id", "m1");
        fcm.putString("google.sent_time", "1700000000000");
        fcm.putString("gcm.n.title", "Gift");
        fcm.putString("gcm.n.body_loc_args", "[\"a\",\"b\"]");
        RemoteMessage fromFcm = RemoteMessage.createRemoteMessage(new FCMMessagingHelper()
                .transformFCMMessageIntoIntent(new com.google.firebase.messaging.RemoteMessage(fcm)));
        assertEquals("FCM_REMOTE_MESSAGE", fromFcm.getRemoteMessageType());
        assertEquals(1, fromFcm.getData().size());
        assertEquals("{}", fromFcm.getData().get("g5_msg"));
        assertEquals("1234", fromFcm.getFrom());
        assertEquals("m1", fromFcm.getMessageId());
        // The sent-time string is parsed to a long.
        assertEquals(1700000000000L, fromFcm.getSentTime());
        assertEquals("Gift", fromFcm.getNotification().getTitle());
        // The JSON array string for body_loc_args becomes a String array of "a" and "b".
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(fromFcm.getNotification().getBodyLocArgs()));
        // Without any gcm.n.* key the converted message has no notification part.
        assertNull(RemoteMessage.createRemoteMessage(new FCMMessagingHelper()
                .transformFCMMessageIntoIntent(new com.google.firebase.messaging.RemoteMessage(push("{}")))).getNotification());
    }

    @Test(expected = InvalidConfigException.class)
    public void remoteMessageWithoutPlatformIsRejected() {
        // A plain intent has no platform marker, so conversion throws InvalidConfigException.
        RemoteMessage.createRemoteMessage(new Intent().putExtras(push("{}")));
    }
}
