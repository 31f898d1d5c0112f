/*
 * Drives KDLauncherActivity through its start paths under Robolectric: files present, files
 * downloaded over HTTP from a local server, failed downloads, licensing refusal, denied permission
 * and back press. Tests use the obb directory as storage and answer the storage permission request
 * through its activity result. They wait for the loader thread while running the main looper, and
 * read the game intent after advancing the clock. AmazonBuild switches the expansion source for
 * tests that need downloads.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.g5e.survivors.R;
import com.sun.net.httpserver.HttpServer;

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
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KDLauncherActivityTest {
    /**
     * The one permission the launcher asks for; answer reports it back in this order.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can move the activity through pause, stop and destroy.
     */
    private ActivityController<KDLauncherActivity> controller;
    /**
     * Created on the first serve call and stopped after each test.
     */
    private HttpServer server;

    /** What an Amazon build (".amzn" package) picks as its source. */
    @Implements(KDLauncherActivity.class)
    public static class AmazonBuild extends ShadowActivity {
        @RealObject KDLauncherActivity activity;

        /**
         * Replaces the activity's own choice; without this shadow the default source is used,
         * which ends in the license error shown by the Google test.
         */
        @Implementation
        public ExpansionSource createExpansionSource() {
            return new AmazonExpansionSource(activity);
        }
    }

    @Before
    public void addExternalStorage() {
        // Adds external storage and empties the obb directory, so files from another test don't
        // count as present.
        ShadowEnvironment.addExternalDir("sdcard");
        for (File file : app.getObbDir().listFiles()) file.delete();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    private File obb(String name) {
        // Creates the directory if needed, since tests write into it before the activity runs.
        app.getObbDir().mkdirs();
        return new File(app.getObbDir(), name);
    }

    private KDLauncherActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(KDLauncherActivity.class, intent);
        return controller.setup().get();
    }

    /** Answers the pending permission request as Android does: through the request's activity result. */
    private static void answer(KDLauncherActivity activity, int grantResult) {
        // Robolectric turns the permission request into a started activity for result; replying to
        // that intent reaches the activity's permission callback.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {grantResult}));
    }

    private void grant(KDLauncherActivity activity) {
        // The permission is also marked granted in the app, so later checks and a second launch
        // see it granted.
        shadowOf(app).grantPermissions(STORAGE);
        answer(activity, PackageManager.PERMISSION_GRANTED);
    }

    private static void finishLoader(KDLauncherActivity activity) throws InterruptedException {
        Thread loader = activity.loaderThread;
        // Polls for up to 10 seconds, idling the main looper between short joins, because the
        // loader posts its UI updates there and they run only when the looper is idled.
        for (long end = System.currentTimeMillis() + 10000; loader.isAlive() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            loader.join(10);
        }
        // One more idle runs whatever the loader posted just before it ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void serve(String path, int size) throws Exception {
        // One server per test on a free port; the first call points KD_EXPANSION_URL in the
        // manifest meta data at it, so the launcher downloads from here.
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("KD_EXPANSION_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/obb");
        }
        // Each path answers 200 with the given length and that many zero bytes.
        server.createContext("/obb/" + path, exchange -> {
            exchange.sendResponseHeaders(200, size);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[size]);
            }
        });
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private Intent gameIntentAfterDelay(KDLauncherActivity activity) {
        // Moves the main looper clock on by 500 ms so the launcher's delayed game start runs, then
        // returns the intent it started, or null if none.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void presentFilesLaunchTheGameWithTheirPaths() throws Exception {
        // Both files are already in place with the sizes the download test serves, so no
        // permission is asked and nothing is downloaded.
        Files.write(obb("main.1.com.g5e.survivors.obb").toPath(), new byte[1000]);
        Files.write(obb("patch.1.com.g5e.survivors.obb").toPath(), new byte[200]);
        // A deep link on the launch intent must reach the game activity unchanged.
        Intent link = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).setData(Uri.parse("survivors://gift/1"));
        KDLauncherActivity activity = Robolectric.buildActivity(KDLauncherActivity.class, link).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        Intent game = gameIntentAfterDelay(activity);
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(link.getData(), game.getData());
        // The paths of both files go to the game as extras, and the launcher finishes.
        assertEquals(obb("main.1.com.g5e.survivors.obb").getAbsolutePath(), game.getStringExtra("KD_OBB_PATH"));
        assertEquals(obb("patch.1.com.g5e.survivors.obb").getAbsolutePath(), game.getStringExtra("KD_OBB_PATCH_PATH"));
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = AmazonBuild.class)
    public void missingFilesAreDownloadedThenTheGameStarts() throws Exception {
        // The files are missing, so the launcher asks for storage before downloading.
        serve("main.1.com.g5e.survivors.obb", 1000);
        serve("patch.1.com.g5e.survivors.obb", 200);
        KDLauncherActivity activity = launch();
        assertEquals(19229, shadowOf(activity).getLastRequestedPermission().requestCode);

        grant(activity);
        finishLoader(activity);
        // After both downloads the progress bar stands at 1000 and each file has the served
        // length.
        assertEquals(1000, activity.progressBar.getProgress());
        assertEquals(1000, obb("main.1.com.g5e.survivors.obb").length());
        assertEquals(200, obb("patch.1.com.g5e.survivors.obb").length());

        Intent game = gameIntentAfterDelay(activity);
        assertEquals(obb("patch.1.com.g5e.survivors.obb").getAbsolutePath(), game.getStringExtra("KD_OBB_PATCH_PATH"));
    }

    @Test
    @Config(shadows = AmazonBuild.class)
    public void failedDownloadsShowTheFailureAndEndTheActivity() throws Exception {
        // Main is served with 999 bytes, one fewer than in the download test, which leads to the
        // size error.
        serve("main.1.com.g5e.survivors.obb", 999);
        KDLauncherActivity activity = launch();
        grant(activity);
        finishLoader(activity);
        assertEquals(app.getString(R.string.text_error_size), activity.statusText.getText().toString());
        assertTrue(latestDialog().isShowing());
        // Confirming the failure dialog ends the activity, and the short file has been removed.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(obb("main.1.com.g5e.survivors.obb").exists());

        // Nothing served: no such file. The permission is granted now, so the download starts at once.
        server.removeContext("/obb/main.1.com.g5e.survivors.obb");
        activity = launch();
        finishLoader(activity);
        assertEquals(app.getString(R.string.text_error_download), activity.statusText.getText().toString());
        // Cancelling the dialog ends the activity just as its button does.
        latestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void googleBuildEndsInTheFailureDialogWhenLicensingRefuses() throws Exception {
        // No AmazonBuild shadow here: the default source refuses the license and the failure
        // dialog shows.
        KDLauncherActivity activity = launch();
        grant(activity);
        finishLoader(activity);
        assertEquals(app.getString(R.string.text_error_license), activity.statusText.getText().toString());
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void deniedPermissionExplainsOrOpensSettingsThenEnds() {
        // With a rationale to show, a denial explains why the permission is needed, with the
        // activity title in the message.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        KDLauncherActivity activity = launch();
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(String.format(app.getString(R.string.text_denied_permission), activity.getTitle()),
            shadowOf(latestDialog()).getMessage().toString());
        // The positive button asks again with a new request; a second denial ends the activity.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertTrue(activity.isFinishing());

        // Without a rationale, a denial opens the app's details screen in settings and ends the
        // activity.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        activity = launch();
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksBeforeClosing() {
        KDLauncherActivity activity = launch();
        // Back shows a confirmation: the negative button keeps the launcher, the positive one
        // finishes it.
        activity.onBackPressed();
        assertEquals(app.getString(R.string.text_close), shadowOf(latestDialog()).getMessage().toString());
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyingTheActivityStopsTheLoader() throws Exception {
        KDLauncherActivity activity = launch();
        // Granting starts the loader thread; destroying the activity must end it within five
        // seconds.
        grant(activity);
        Thread loader = activity.loaderThread;
        assertTrue(loader.isAlive());
        controller.pause().stop().destroy();
        loader.join(5000);
        assertFalse(loader.isAlive());
    }

    @Test
    public void manifestLinesAndFileSizes() throws Exception {
        List<ExpansionFile> files = new ArrayList<>();
        // Each line is a size, then spaces or a tab, then a path; surrounding blanks are trimmed
        // and the leading slash dropped.
        KDLauncherActivity.readManifest(files, new StringReader("1048576 /main.2.obb\n 7\t/patch.2.obb \n"));
        assertEquals(1048576, files.get(0).size);
        assertEquals("main.2.obb", files.get(0).file.toString());
        assertEquals(7, files.get(1).size);
        assertEquals("patch.2.obb", files.get(1).file.toString());

        File wrong = obb("main.2.obb");
        Files.write(wrong.toPath(), new byte[5]);
        // A 5-byte file where 6 bytes are expected is not present; with the last argument false it
        // is kept, with true it is deleted.
        assertFalse(ExpansionLoader.isFilePresent(app, "main.2.obb", 6, false));
        assertTrue(wrong.exists());
        assertFalse(ExpansionLoader.isFilePresent(app, "main.2.obb", 6, true));
        assertFalse(wrong.exists());
    }
}
