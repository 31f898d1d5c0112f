/*
 * Tests the xpromo helpers: Platform id lookups, CompositeBroadcastReceiver's forwarding,
 * DataFileProvider's read-only access to the files dir, and IsolatedHelperService's binder and job
 * work. The service's Impl is shadowed, so sendReport records into engine and getPlaygroundJson
 * returns whatever playgroundJson holds. This lets tests set the playground id and observe the
 * reports sent. setUp clears both before each test.
 */
package com.g5e.xpromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBinder;

/** Platform ids, the broadcast forwarder, the data file provider and the helper service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HelpersTest.ShadowHelperImpl.class})
public class HelpersTest {
    // Static so the shadow and the forwarded receivers can all write to it.
    static final List<String> engine = new ArrayList<>();
    static String playgroundJson;

    // Targeted by class name because Impl is a nested class; extending ShadowBinder keeps
    // Robolectric's binder behaviour for the other methods.
    @Implements(className = "com.g5e.xpromo.IsolatedHelperService$Impl")
    public static class ShadowHelperImpl extends ShadowBinder {
        @Implementation
        public boolean sendReport(String destination, String message) {
            engine.add(destination + " " + message);
            return true;
        }

        @Implementation
        public String getPlaygroundJson() {
            return playgroundJson;
        }
    }

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        engine.clear();
        // A null playgroundJson means no playground id, which the uninstall test shows turns into
        // an empty id argument.
        playgroundJson = null;
    }

    @Test
    public void platformAnswersIdsOfThisDevice() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        // The Android id is read from this secure setting.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", Platform.getAndroidID(app));
        assertEquals("G5T-0001-TEST", Platform.getG5TrackerID(app));
        // The Amazon advertising id comes from the advertising_id secure setting and is null until
        // that is set.
        assertNull(Platform.getAmazonAdvertisingID(app));
        Settings.Secure.putString(resolver, "advertising_id", "amzn-ad-1");
        assertEquals("amzn-ad-1", Platform.getAmazonAdvertisingID(app));

        // The Google lookup runs on a worker thread; with no services present it fails, and the
        // ExecutionException's cause is GooglePlayServicesNotAvailableException.
        Future<?> google = Executors.newSingleThreadExecutor().submit(() -> Platform.getGoogleAdvertisingID(app));
        Throwable thrown = assertThrows(Exception.class, google::get).getCause();
        assertTrue(thrown instanceof GooglePlayServicesNotAvailableException);

        // The default zone is JVM-wide state, so it is restored in finally.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            assertEquals("Europe/Berlin", Platform.getTimezoneName());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Takes the broadcast with goAsync and finishes it later. */
    public static class First extends BroadcastReceiver {
        /**
         * Kept static so the test can finish the pending broadcast later.
         */
        static PendingResult result;

        @Override
        public void onReceive(Context context, Intent intent) {
            result = goAsync();
            engine.add("first " + intent.getAction() + " async=" + (result != null));
        }
    }

    // Throws from onReceive; the forwarder must still deliver to the other children.
    public static class Failing extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            throw new IllegalStateException("child failed");
        }
    }

    // Sets the result code and data; they reach the final receiver only once every child has
    // finished.
    public static class Second extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setResultCode(7);
            setResultData("second");
            engine.add("second " + intent.getAction());
        }
    }

    @Test
    public void compositeReceiverForwardsToEachNamedReceiver() throws Exception {
        ComponentName composite = new ComponentName(app, CompositeBroadcastReceiver.class);
        // Only the forward.* keys are followed: the missing class and the failing child are
        // skipped, and the "other" key does not run Second a second time.
        ActivityInfo info = app.getPackageManager().getReceiverInfo(composite, PackageManager.GET_META_DATA);
        info.metaData = new Bundle();
        info.metaData.putString("forward.first", First.class.getName());
        info.metaData.putString("forward.failing", Failing.class.getName());
        info.metaData.putString("forward.missing", "com.example.NoSuchReceiver");
        info.metaData.putString("forward.sync", Second.class.getName());
        info.metaData.putString("other", Second.class.getName());
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(info);
        List<String> outcome = new ArrayList<>();
        // Records the result code and data the ordered broadcast ends with.
        BroadcastReceiver last = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                outcome.add(getResultCode() + " " + getResultData());
            }
        };

        // The meta-data's key order (by hash) runs the async child before the sync one.
        app.sendOrderedBroadcast(new Intent("com.example.PING").setComponent(composite), null, last, null, 0, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("first com.example.PING async=true", "second com.example.PING"), engine);
        // The final receiver has not run yet because First still holds its async result.
        assertTrue(outcome.isEmpty());

        // Finishing twice would throw "Broadcast already finished".
        First.result.finish();
        shadowOf(Looper.getMainLooper()).idle();
        // After First finishes, the broadcast completes with Second's code 7 and data.
        assertEquals(Arrays.asList("7 second"), outcome);
    }

    @Test
    public void dataFileProviderServesFilesDirReadOnly() throws Exception {
        File file = new File(app.getFilesDir(), "save/profile.dat");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "profile".getBytes(StandardCharsets.UTF_8));
        File outside = new File(app.getFilesDir().getParentFile(), "shared_prefs/secret.xml");
        outside.getParentFile().mkdirs();
        Files.write(outside.toPath(), "secret".getBytes(StandardCharsets.UTF_8));
        String base = "content://com.g5e.survivors.xpromo.DataFileProvider";
        ContentResolver resolver = app.getContentResolver();

        try (InputStream in = resolver.openInputStream(Uri.parse(base + "/save/profile.dat"))) {
            assertEquals("profile", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Opening for writing is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> resolver.openFileDescriptor(Uri.parse(base + "/save/profile.dat"), "rw"));
        // A path that climbs out of the files dir with .. is reported as not found rather than
        // served.
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(Uri.parse(base + "/../shared_prefs/secret.xml")));
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(Uri.parse(base + "/save/none.dat")));
    }

    @Test
    public void helperServiceBinderServesOnlyItsActionAcrossProcesses() throws Exception {
        // onBind with the interface's own action returns the helper binder.
        IsolatedHelperService service = Robolectric.buildService(IsolatedHelperService.class).create().get();
        final IBinder binder = service.onBind(new Intent(IHelperService.class.getName()));
        // Another process holds no local interface, so it talks through the parcelling proxy.
        IBinder remote = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return binder.transact(code, data, reply, flags);
            }
        };
        // With no local interface, asInterface returns the proxy, so every call is marshalled
        // through Parcels and onTransact.
        IHelperService helper = IHelperService.Stub.asInterface(remote);
        playgroundJson = "{\"id\":\"pg-7\"}";

        assertEquals("{\"id\":\"pg-7\"}", helper.getPlaygroundJson());
        assertTrue(helper.sendReport("dest", "hello"));
        assertEquals(Arrays.asList("dest hello"), engine);
        // Any other action yields a binder without the helper interface.
        assertNull(service.onBind(new Intent("other")).queryLocalInterface(IHelperService.DESCRIPTOR));
    }

    @Test
    public void helperServiceReportsEnqueuedUninstall() {
        Intent removed = new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.other.game"));
        // enqueueWork schedules a job under JOB_ID that targets the service.
        IsolatedHelperService.enqueueWork(app, removed);
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(IsolatedHelperService.JOB_ID);
        assertEquals(IsolatedHelperService.class.getName(), job.getService().getClassName());

        // The system runs the job: the service is created and handles the work.
        IsolatedHelperService service = Robolectric.buildService(IsolatedHelperService.class).create().get();
        playgroundJson = "{\"id\":\"pg-7\"}";
        // A removal with a playground id reports pg-7 to the uninstall tracker, a removal with a
        // null id reports an empty id, and ACTION_PACKAGE_ADDED reports nothing, hence two
        // entries.
        service.onHandleWork(removed);
        playgroundJson = null;
        service.onHandleWork(removed);
        service.onHandleWork(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.game")));

        // Matches the bracketed GMT timestamp that starts each report.
        String stamp = "\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d GMT\\] ";
        assertEquals(2, engine.size());
        assertTrue(engine.get(0), engine.get(0).matches("com\\.g5e\\.uninstalltracker " + stamp
                + "uninstall_android\\('com\\.other\\.game', 'com\\.g5e\\.survivors', 'pg-7'\\)\n"));
        assertTrue(engine.get(1), engine.get(1).endsWith("'com.g5e.survivors', '')\n"));
    }
}
