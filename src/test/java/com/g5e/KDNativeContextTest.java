/*
 * Exercises KDNativeContext, the bridge between MainActivity and a native engine, by shadowing the
 * engine's entry points (Engine, EngineSource, EngineCallback) so that each one appends a readable
 * line to the shared calls list and each setenv value lands in env. A test starts MainActivity,
 * fetches its context by reflection, calls the context's methods as the engine would, then
 * compares the recorded lines or the resulting system state. Work posted to the main looper or run
 * on a worker pool is awaited with waitFor, which idles the looper while it polls. kdOpenAssetFd
 * and HostFd hand out raw descriptors and keep their owners in handedOn so those descriptors stay
 * open.
 */
package com.g5e;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import kdengine.ShadowKDNativeContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {KDNativeContextTest.Engine.class, KDNativeContextTest.EngineSource.class, KDNativeContextTest.EngineCallback.class,
    KDNativeContextTest.HostFd.class})
public class KDNativeContextTest {
    // Synchronized because pool threads and the permission test's own thread append while the test
    // thread reads; cleared in setUp.
    static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    // Filled by kdSetenvNative; a repeated key keeps its last value.
    static final Map<String, String> env = Collections.synchronizedMap(new HashMap<>());
    // Temporary file holding "HEADERpayload", recreated in setUp and read both as an asset slice
    // and through a file URI.
    static File assetFile;
    /** Files whose raw descriptors were handed on: kept reachable, or their cleaners would close those descriptors. */
    static final List<Object> handedOn = Collections.synchronizedList(new ArrayList<>());

    /** The engine's side of KDNativeContext: records what reaches it; serves one asset. */
    @Implements(KDNativeContext.class)
    public static class Engine {
        /**
         * Always returns 0; each key also leaves an "env" line so its order relative to "init" can
         * be checked.
         */
        @Implementation protected int kdSetenvNative(String key, String value) { env.put(key, value); calls.add("env " + key); return 0; }
        @Implementation protected void kdInitNative() { calls.add("init"); }
        @Implementation protected void kdShutdownNative() { calls.add("shutdown"); }
        @Implementation protected void kdDisplayChanged() { calls.add("display changed"); }
        @Implementation protected void kdShowMessageNative(long glue, int button) { calls.add("message " + glue + " " + button); }
        @Implementation protected void kdOpenURL_done(long request, int code) { calls.add("url " + request + " " + code); }
        @Implementation public static void dispatchMainAsync(Runnable runnable) { ShadowKDNativeContext.dispatchMainAsync(runnable); }

        /** "level.bin" lies in the engine's package file after a 6-byte header. */
        @Implementation protected int kdOpenAssetFd(String path, long[] out) throws Exception {
            // Any other path returns -1, which openAssetFd turns into the FileNotFoundException
            // the asset test expects.
            if (!"level.bin".equals(path)) {
                return -1;
            }
            // out[0] is the start offset and out[1] the length: "HEADER" is 6 bytes and "payload"
            // 7, so the slice reads exactly "payload".
            out[0] = 6;
            out[1] = 7;
            RandomAccessFile file = new RandomAccessFile(assetFile, "r");
            // The file is never closed here; holding it in handedOn keeps its cleaner from closing
            // the descriptor returned below.
            handedOn.add(file);
            return rawFd(file.getFD());
        }
    }

    static int rawFd(FileDescriptor descriptor) throws Exception {
        // Reads the private int field "fd" of FileDescriptor by reflection, since the public API
        // exposes no raw number.
        Field fd = FileDescriptor.class.getDeclaredField("fd");
        fd.setAccessible(true);
        return fd.getInt(descriptor);
    }

    /** Android's detachFd, which Robolectric lacks: the raw descriptor, now the caller's. */
    @Implements(ParcelFileDescriptor.class)
    public static class HostFd extends ShadowParcelFileDescriptor {
        @RealObject ParcelFileDescriptor descriptor;

        @Implementation protected int detachFd() throws Exception {
            // Kept reachable because the descriptor now belongs to the caller, which adopts it in
            // the content test.
            handedOn.add(descriptor);
            return rawFd(descriptor.getFileDescriptor());
        }
    }

    @Implements(KDNativeDispatchSource.class)
    public static class EngineSource {
        @RealObject KDNativeDispatchSource source;

        /**
         * Records the concrete source class and the pushed value, so each source's pushes can be
         * filtered by class name.
         */
        @Implementation protected void PushData(long data) { calls.add(source.getClass().getSimpleName() + " " + data); }
    }

    @Implements(KDNativeCallback.class)
    public static class EngineCallback {
        @Implementation protected static void invoke(long context, long function) {
            // The thread name goes first, so the dispatch test can check that callbacks ran on
            // threads named KDDispatchQueue.
            calls.add(Thread.currentThread().getName() + " " + context + " " + function);
        }
    }

    Application app;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        calls.clear();
        env.clear();
        // Cleared before each test as well, so the first test run here does not read metrics
        // cached by an earlier class.
        KDUtils.resetDisplayMetricsCache(null);
        app = RuntimeEnvironment.getApplication();
        // A new temp file per test: a 6-byte header followed by a 7-byte payload.
        assetFile = File.createTempFile("engine", ".pak");
        Files.write(assetFile.toPath(), "HEADERpayload".getBytes(StandardCharsets.US_ASCII));
    }

    @After
    public void tearDown() {
        // The cached metrics would outlive this test's display.
        KDUtils.resetDisplayMetricsCache(null);
    }

    /** The engine reaches the activity's KDNativeContext through JNI. */
    static KDNativeContext nativeContext(MainActivity activity) {
        // Reads the activity's private m_NativeContext field, the same object the engine would be
        // handed.
        return ReflectionHelpers.getField(activity, "m_NativeContext");
    }

    KDNativeContext start(Intent intent) {
        // setup() takes the activity through create, start and resume; idling afterwards runs
        // whatever that start posted to the main looper.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return nativeContext(activity);
    }

    KDNativeContext start() {
        return start(new Intent(app, MainActivity.class));
    }

    List<String> callsStartingWith(String prefix) {
        List<String> found = new ArrayList<>();
        // Iterating a synchronized list needs its lock held by hand, or an append from a pool
        // thread could throw ConcurrentModificationException.
        synchronized (calls) {
            for (String call : calls) {
                if (call.startsWith(prefix)) {
                    found.add(call);
                }
            }
        }
        return found;
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 seconds, idling the main looper each round
        // because the awaited work may post back to it; the final check fails the test on timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); ++i) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void startPassesTheEnvironmentThenStartsTheEngine() throws Exception {
        // createTempFile makes the file exist, so the OBB path is readable; the next test shows
        // that an unreadable one stops the start.
        File obb = File.createTempFile("main.1.com.g5e.survivors", ".obb");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // COMPUTERNAME is expected to come from this secure setting.
        Settings.Secure.putString(app.getContentResolver(), "bluetooth_name", "Ann's phone");

        KDNativeContext context = start(new Intent(app, MainActivity.class).putExtra("KD_OBB_PATH", obb.getPath()));

        assertEquals("main", env.get("android.app.lib_name"));
        assertEquals(obb.getPath(), env.get("KD_OBB_PATH"));
        assertEquals(app.getApplicationInfo().sourceDir, env.get("KD_APK_PATH"));
        assertTrue(env.containsKey("KD_APP_PATH"));
        assertEquals(app.getCacheDir().getAbsolutePath(), env.get("KD_TMP_PATH"));
        assertEquals(app.getFilesDir().getAbsolutePath(), env.get("KD_DATA_PATH"));
        assertEquals(app.getExternalFilesDir(null).getAbsolutePath(), env.get("KD_LOCALDATA_PATH"));
        assertEquals(app.getExternalCacheDir().getAbsolutePath(), env.get("KD_CACHE_PATH"));
        assertEquals("com.g5e.survivors", env.get("KD_APP_ID"));
        assertEquals("a1b2c3", env.get("KD_UDID"));
        assertTrue(env.get("KD_ATTRIB_PLATFORM").startsWith("Android ("));
        assertEquals("Ann's phone", env.get("COMPUTERNAME"));
        assertEquals(1, callsStartingWith("init").size());
        // COMPUTERNAME must be passed before the engine's init runs, and init must happen exactly
        // once.
        assertTrue(calls.indexOf("env COMPUTERNAME") < calls.indexOf("init"));

        context.stop();
        // stop() must end with the engine's shutdown as the last recorded call.
        assertEquals("shutdown", calls.get(calls.size() - 1));
    }

    @Test
    public void unreadableObbPathStopsTheStart() {
        // create() alone is enough: the OBB path is checked there and the activity finishes before
        // any init.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
            new Intent(app, MainActivity.class).putExtra("KD_OBB_PATH", "/nonexistent/main.1.com.g5e.survivors.obb")).create().get();

        assertTrue(main.isFinishing());
        assertFalse(calls.contains("init"));
    }

    @Test
    public void languagesAreTheUserLocalesTheAppLists() throws Exception {
        KDNativeContext context = start();
        Bundle metaData = new Bundle();
        metaData.putString("KD_LOCALE_LIST", "en,fr");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        LocaleList user = LocaleList.getDefault();
        // The result keeps the user's order and full tags but only for languages the app lists:
        // with user fr-CA, de-DE, en-GB and app en, fr, de-DE drops out and fr-CA, en-GB remain.
        LocaleList.setDefault(LocaleList.forLanguageTags("fr-CA,de-DE,en-GB"));
        try {
            assertArrayEquals(new String[] { "fr-CA", "en-GB" }, context.enumLanguages());

            metaData.putString("KD_LOCALE_LIST", "ja");
            // When no user language is listed, en-US is returned alone.
            assertArrayEquals(new String[] { "en-US" }, context.enumLanguages());
        } finally {
            // LocaleList's default is process-wide, so it is restored even when an assertion
            // fails.
            LocaleList.setDefault(user);
        }
    }

    @Test
    public void languageOverrideAppliesToTheNextActivity() throws Exception {
        KDNativeContext context = start();

        context.setPrimaryLanguageOverride("de-DE");
        assertEquals("de-DE", context.getPrimaryLanguageOverride());
        // The override is checked on a new activity, which must pick it up in its configuration.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(java.util.Locale.GERMANY, next.getResources().getConfiguration().getLocales().get(0));

        context.setPrimaryLanguageOverride("");
        // An empty override clears it and reads back as null.
        assertNull(context.getPrimaryLanguageOverride());
    }

    @Test
    public void userCountryComesFromSimThenNetworkThenLocale() throws Exception {
        KDNativeContext context = start();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(telephony).setSimCountryIso("FR");
        shadowOf(telephony).setNetworkCountryIso("DE");
        // Country codes come back lower-case, and the SIM country wins over the network country.
        assertEquals("fr", context.getUserCountry());

        shadowOf(telephony).setSimCountryIso("");
        // With an empty SIM country, the network country is used.
        assertEquals("de", context.getUserCountry());

        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        // With a CDMA phone the network country is not used, and the test expects the locale's
        // country, "us".
        assertEquals("us", context.getUserCountry());
    }

    /** The system's answer to the pending permission request, as it reaches the activity. */
    void answerPermissionRequest(int result) {
        // Robolectric does not answer permission requests itself; this builds the result Intent
        // the framework delivers and dispatches it under the requestPermissions "who" string,
        // which routes it to the activity's permission result.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same result.
        java.util.Arrays.fill(results, result);
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
    }

    @Test
    public void permissionRequestsCompleteFromTheActivityResult() throws Exception {
        KDNativeContext context = start();
        assertFalse(context.checkPermission(Manifest.permission.CAMERA));

        Future<Integer> promise = context.promisePermissions(new String[] { Manifest.permission.CAMERA });
        // The request is posted to the main looper, so it reaches the activity only after idling.
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new String[] { Manifest.permission.CAMERA }, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(promise.isDone());
        answerPermissionRequest(PackageManager.PERMISSION_DENIED);
        // The future completes with the permission's result code once the answer arrives.
        assertEquals(PackageManager.PERMISSION_DENIED, (int) promise.get());

        // On the main thread the answer can't be awaited.
        assertFalse(context.requestPermission(Manifest.permission.CAMERA));
        ShadowLooper.idleMainLooper();
        // The request made above is still pending; answering it keeps it from being taken for the
        // background thread's request.
        answerPermissionRequest(PackageManager.PERMISSION_DENIED);

        FutureTask<Boolean> asking = new FutureTask<>(() -> context.requestPermission(Manifest.permission.CAMERA));
        // Request code of the last answered request; a different code shows the background
        // thread's request has arrived.
        int answered = shadowOf(activity).getLastRequestedPermission().requestCode;
        new Thread(asking).start();
        waitFor(() -> shadowOf(activity).getLastRequestedPermission().requestCode != answered);
        // Granting first makes the later checkPermission true; the answer is what unblocks the
        // waiting thread.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        answerPermissionRequest(PackageManager.PERMISSION_GRANTED);
        assertTrue(asking.get(10, TimeUnit.SECONDS));
        assertTrue(context.checkPermission(Manifest.permission.CAMERA));
    }

    @Test
    public void globalDispatchRunsEngineCallbacksOnThePool() throws Exception {
        // Context 0, run after one second given in nanoseconds, with engine values 33 and 44; the
        // async call below has no delay.
        KDNativeContext.dispatchGlobalAfter(0, TimeUnit.SECONDS.toNanos(1), 33, 44);
        KDNativeContext.dispatchGlobalAsync(0, 11, 22);

        // The async callback must arrive while the delayed one has not yet run.
        waitFor(() -> calls.contains("KDDispatchQueue 11 22"));
        assertFalse(calls.contains("KDDispatchQueue 33 44"));
        waitFor(() -> calls.contains("KDDispatchQueue 33 44"));
    }

    @Test
    public void displayLinkPushesEachFrameUntilCancelled() throws Exception {
        KDNativeContext context = start();
        // Vsync every 16 ms of the looper's clock, as a 60 Hz display gives.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        // Creating the source starts pushing one value per frame.
        KDNativeDispatchSource link = context.dispatchSourceCreate(KDNativeContext.KD_DISPATCH_SOURCE_TYPE_DISPLAYLINK);

        for (int i = 0; i < 6; ++i) {
            // Advancing 16 ms per round, six rounds must yield at least five frames.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        List<String> frames = callsStartingWith("KDNativeDisplayLinkSource ");
        assertTrue(frames.size() >= 5);
        // The value pushed must grow from one frame to the next.
        assertTrue(Long.parseLong(frames.get(0).split(" ")[1]) < Long.parseLong(frames.get(1).split(" ")[1]));

        link.Cancel();
        for (int i = 0; i < 6; ++i) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        // After Cancel no further frame may be pushed, so the count stays the same.
        assertEquals(frames.size(), callsStartingWith("KDNativeDisplayLinkSource ").size());
    }

    @Test
    public void memoryPressureSourcePushesTrimLevels() throws Exception {
        KDNativeContext context = start();
        KDNativeDispatchSource memory = context.dispatchSourceCreate(KDNativeContext.KD_DISPATCH_SOURCE_TYPE_MEMORYPRESSURE);

        // The system tells each activity, as ActivityThread does.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onLowMemory();
        memory.Cancel();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);

        assertEquals(List.of("KDNativeMemoryPressureSource 0", "KDNativeMemoryPressureSource 2",
            "KDNativeMemoryPressureSource 0", "KDNativeMemoryPressureSource 4"), callsStartingWith("KDNativeMemoryPressureSource"));
    }

    @Test
    public void networkStatusSourceNeedsThePermissionAndPushesChanges() throws Exception {
        KDNativeContext context = start();
        // Without ACCESS_NETWORK_STATE no network source is created and null comes back.
        assertNull(context.dispatchSourceCreate(KDNativeContext.KD_DISPATCH_SOURCE_TYPE_NETWORKSTATUS));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        KDNativeDispatchSource network = context.dispatchSourceCreate(KDNativeContext.KD_DISPATCH_SOURCE_TYPE_NETWORKSTATUS);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // -1 means no active network; each change is broadcast and pushed, and the test expects 4
        // for Wi-Fi, 8 for mobile and 1 for no network.
        int[] types = { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, -1 };
        for (int type : types) {
            shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
        }
        network.Cancel();
        // A broadcast after Cancel must push nothing.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("KDNativeNetworkStatusSource 4", "KDNativeNetworkStatusSource 8", "KDNativeNetworkStatusSource 1"),
            callsStartingWith("KDNativeNetworkStatusSource"));
    }

    @Test
    public void messageReportsTheChoiceOrDismissalOnce() throws Exception {
        KDNativeContext context = start();

        // With three labels the third becomes the neutral button; clicking it reports index 2 with
        // the message's value 7, as "message 7 2".
        context.kdShowMessage("Quit?", "Progress is saved.", new String[] { "Yes", "No", "Later" }, 7);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        // With no buttons, cancelling the dialog reports -1; each message is reported once only.
        context.kdShowMessage("Note", "No choices.", null, 8);
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("message 7 2", "message 8 -1"), callsStartingWith("message"));
    }

    Intent openedBy(KDNativeContext context, long request, String url) throws Exception {
        // The outcome reaches the engine through kdOpenURL_done; waitFor polls until code 0 for
        // this request is recorded, and then the started Intent is taken.
        context.kdOpenURL(request, url, null);
        waitFor(() -> calls.contains("url " + request + " 0"));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openUrlViewsSendsIntentActionsAndMail() throws Exception {
        KDNativeContext context = start();

        Intent view = openedBy(context, 1, "https://example.com/news");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());

        // An intent query parameter becomes the Intent's action and is removed from the URL passed
        // on.
        Intent action = openedBy(context, 2, "https://example.com/find?intent=android.intent.action.WEB_SEARCH&q=shelter");
        assertEquals(Intent.ACTION_WEB_SEARCH, action.getAction());
        assertEquals("https://example.com/find?q=shelter", action.getDataString());

        // mailto turns into ACTION_SEND: the address goes to EXTRA_EMAIL, cc to EXTRA_CC, and
        // subject and body are decoded from percent escapes.
        Intent mail = openedBy(context, 3, "mailto:support@example.com?cc=qa@example.com&subject=Bug%20report&body=It%20crashed");
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertArrayEquals(new String[] { "support@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[] { "qa@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("Bug report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It crashed", mail.getStringExtra(Intent.EXTRA_TEXT));

        // An HTML body switches the type to text/html, keeps the markup in EXTRA_HTML_TEXT and
        // puts the tag-free text in EXTRA_TEXT; the to parameter works like an address before the
        // question mark.
        Intent html = openedBy(context, 4, "mailto:?to=support@example.com&body=" + Uri.encode("<html><b>Hi</b></html>"));
        assertEquals("text/html", html.getType());
        assertArrayEquals(new String[] { "support@example.com" }, html.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("<html><b>Hi</b></html>", html.getStringExtra(Intent.EXTRA_HTML_TEXT));
        assertEquals("Hi", html.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void storeUrlsOpenDirectlyOrAfterTheirRedirects() throws Exception {
        KDNativeContext context = start();
        String details = "https://play.google.com/store/apps/details?id=com.g5e.survivors";
        // Port 0 lets the system pick a free port; each path begins with "/play.google.com/" so
        // the context treats it as a store link, the case under test.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/play.google.com/short", exchange -> {
            exchange.getResponseHeaders().add("Location", base + "/play.google.com/long");
            // A length of -1 sends the headers with no body; the short link redirects twice before
            // reaching the store details URL.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/play.google.com/long", exchange -> {
            exchange.getResponseHeaders().add("Location", details);
            exchange.sendResponseHeaders(301, -1);
            exchange.close();
        });
        server.createContext("/play.google.com/page", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // A store details URL opens as it is, with no toast.
            int toasts = shadowOf(app).getShownToasts().size();
            assertEquals(details, openedBy(context, 1, details).getDataString());
            assertEquals(toasts, shadowOf(app).getShownToasts().size());

            assertEquals(details, openedBy(context, 2, base + "/play.google.com/short").getDataString());
            // Following redirects shows a toast first, and the final store URL is what opens.
            assertEquals("contacting_Play Store", ShadowToast.getTextOfLatestToast());

            // A store link that answers 200 without a Location header opens unchanged.
            assertEquals(base + "/play.google.com/page", openedBy(context, 3, base + "/play.google.com/page").getDataString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void openUrlReportsFailureWhenNothingOpensIt() throws Exception {
        KDNativeContext context = start();

        // An unreachable store server: the URL itself is opened.
        String unreachable = "http://127.0.0.1:1/play.google.com/store";
        assertEquals(unreachable, openedBy(context, 1, unreachable).getDataString());

        // checkActivities(true) makes starting an Intent that no activity resolves fail, so
        // request 2 must report code 1 by the time kdOpenURL returns.
        shadowOf(app).checkActivities(true);
        context.kdOpenURL(2, "https://example.com/news", null);
        assertEquals(List.of("url 1 0", "url 2 1"), callsStartingWith("url"));
    }

    @Test
    public void assetAndContentFdsReadTheirFiles() throws Exception {
        KDNativeContext context = start();

        // Reads the 7-byte slice at offset 6 that kdOpenAssetFd described.
        AssetFileDescriptor asset = context.openAssetFd("level.bin");
        try (InputStream in = asset.createInputStream()) {
            assertEquals("payload", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        }

        // A file URI yields a raw descriptor for the whole file; adopting it here makes closing
        // the stream close it.
        int fd = context.openContentFd(Uri.fromFile(assetFile).toString(), "r");
        try (InputStream in = new FileInputStream(ParcelFileDescriptor.adoptFd(fd).getFileDescriptor())) {
            assertEquals("HEADERpayload", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        }

        try {
            // An asset the engine rejects with -1 and a missing file must both raise
            // FileNotFoundException.
            context.openAssetFd("missing.bin");
            fail();
        } catch (FileNotFoundException expected) {
        }
        try {
            context.openContentFd(Uri.fromFile(new File(assetFile.getPath() + ".missing")).toString(), "r");
            fail();
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-port-xhdpi")
    public void displayAttributesFollowTheScreen() throws Exception {
        KDNativeContext context = start();

        // xhdpi is 320 dpi with density 2, so 360 by 800 dp becomes 720 by 1600 pixels; 16:9 at
        // width 720 needs 1280, and the 320 extra lose 80 at each end, leaving 1440 from y 80.
        assertEquals(720, context.kdQueryAttrib_WIDTH());
        assertEquals(1600, context.kdQueryAttrib_HEIGHT());
        assertEquals(320, context.kdQueryAttrib_DPI());
        // No cutout is known: the part beyond 16:9 is split between both ends, a quarter each.
        assertArrayEquals(new int[] { 0, 80, 720, 1440 }, context.kdQueryAttrib_SAFEAREA());

        RuntimeEnvironment.setQualifiers("+land");
        // Delivering the same configuration twice must report the display change only once.
        activity.onConfigurationChanged(app.getResources().getConfiguration());
        activity.onConfigurationChanged(app.getResources().getConfiguration());

        assertEquals(List.of("display changed"), callsStartingWith("display"));
        assertEquals(1600, context.kdQueryAttrib_WIDTH());
        // In landscape the width and height swap and the trim moves to the left and right ends.
        assertArrayEquals(new int[] { 80, 0, 1440, 720 }, context.kdQueryAttrib_SAFEAREA());
    }

    @Test
    public void idleTimerVibratorAndOperations() throws Exception {
        KDNativeContext context = start();

        assertTrue(context.kdGetIdleTimerState());
        // Turning the idle timer off sets FLAG_KEEP_SCREEN_ON on the window; turning it back on
        // reports true again.
        context.kdSetIdleTimerState(false);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertFalse(context.kdGetIdleTimerState());
        context.kdSetIdleTimerState(true);
        assertTrue(context.kdGetIdleTimerState());

        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Availability must follow the vibrator's hasVibrator.
        shadowOf(vibrator).setHasVibrator(false);
        assertFalse(context.kdGetVibrateAvailability());
        shadowOf(vibrator).setHasVibrator(true);
        assertTrue(context.kdGetVibrateAvailability());

        // An operation holds a wake lock from begin to end; the returned object is the token
        // endOperation needs.
        Object operation = context.beginOperation("save");
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        context.endOperation(operation);
        assertFalse(lock.isHeld());
    }
}
