/*
 * Exercises SmartLock through the calls the engine makes, and records every native callback as a
 * string in the shared engine list so tests can assert on the latest one. setUp resets the
 * credentials API, clears the SmartLock singleton by reflection and takes the KDNativeContext from
 * a freshly set up MainActivity. connected() then registers the services package, initialises the
 * singleton and idles the main looper so the connection callbacks run. Results arrive on the main
 * looper, so each call is followed by idle() before its callback is read.
 */
package com.g5e.pgpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.g5e.KDNativeActivity;
import com.g5e.KDNativeContext;
import com.g5e.MainActivity;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialsApi;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** SmartLock as the engine drives it, over the Credentials API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SmartLockTest.ShadowSmartLock.class})
public class SmartLockTest {
    // Static because the shadow methods run on instances Robolectric creates, not on the test
    // object; setUp clears it so entries never carry over between tests.
    static final List<String> engine = new ArrayList<>();

    // Replaces SmartLock's three native callbacks so no native library is needed; each records its
    // result code, and reads also record the key/value pair array.
    @Implements(SmartLock.class)
    public static class ShadowSmartLock {
        @Implementation protected void CallbackSave(int result) { engine.add("save " + result); }
        @Implementation protected void CallbackRead(int result, String[] pairs) { engine.add("read " + result + " " + Arrays.toString(pairs)); }
        @Implementation protected void CallbackDelete(int result) { engine.add("delete " + result); }
    }

    Activity activity;
    KDNativeContext nativeContext;

    @Before
    public void setUp() throws Exception {
        engine.clear();
        CredentialsApi.Local.reset();
        // GetInstance hands out a process-wide singleton, so nulling mInstance gives each test,
        // and each explicit setUp() call, a new SmartLock bound to the new activity.
        Field instance = SmartLock.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The native context is private to KDNativeActivity, so it is read by reflection.
        Field field = KDNativeActivity.class.getDeclaredField("m_NativeContext");
        field.setAccessible(true);
        nativeContext = (KDNativeContext) field.get(activity);
    }

    SmartLock connected() {
        // Without this package every entry point returns false, as the second test shows, so it is
        // installed before Init.
        shadowOf(activity.getPackageManager()).addPackage("com.google.android.gms");
        SmartLock lock = SmartLock.GetInstance(nativeContext);
        lock.Init();
        idle();
        return lock;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Throws if no callback has been recorded yet.
    String last() {
        return engine.get(engine.size() - 1);
    }

    @Test
    public void savesReadsResolvesAndDeletesCredentials() {
        SmartLock lock = connected();
        // With nothing stored, the read reports result 1 and an empty pair array.
        assertTrue(lock.Read());
        idle();
        assertEquals("read 1 []", last());

        assertTrue(lock.TrySave("ann", "pw1", "https://example.invalid/ann.png"));
        idle();
        assertEquals("save 0", last());
        assertTrue(lock.Read());
        idle();
        assertEquals("read 0 [key, ann, value, pw1]", last());

        // A second stored credential makes the read ambiguous: it reports 2, and ResolveRead then
        // launches the picker with request code 301.
        lock.TrySave("bob", "pw2", "");
        lock.Read();
        idle();
        assertEquals("read 2 []", last());
        assertTrue(lock.ResolveRead());
        assertEquals(301, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // Read is refused while the picker is pending.
        assertFalse(lock.Read());
        Intent picked = new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder("bob").setPassword("pw2").build());
        // Delivering the picked credential completes the read at once, without idling the looper.
        shadowOf(activity).callOnActivityResult(301, Activity.RESULT_OK, picked);
        assertEquals("read 0 [key, bob, value, pw2]", last());

        // The first delete reports 0 and the repeated delete of the same credential reports 1.
        assertTrue(lock.TryDelete("ann", "pw1"));
        idle();
        assertTrue(lock.TryDelete("ann", "pw1"));
        idle();
        assertEquals(Arrays.asList("delete 0", "delete 1"), engine.subList(engine.size() - 2, engine.size()));
    }

    @Test
    public void refusesWithoutServicesOrConnectionAndFailsUnresolvedResolutions() throws Exception {
        // No services package is installed, so connect, save, read and delete all return false.
        SmartLock without = SmartLock.GetInstance(nativeContext);
        assertFalse(without.TryConnect());
        assertFalse(without.TrySave("ann", "pw1", ""));
        assertFalse(without.Read());
        assertFalse(without.TryDelete("ann", "pw1"));

        // Calling setUp again resets the singleton and activity for a second scenario within this
        // test.
        setUp();
        shadowOf(activity.getPackageManager()).addPackage("com.google.android.gms");
        SmartLock lock = SmartLock.GetInstance(nativeContext);
        lock.Init();
        // Read is refused until a connection exists.
        assertFalse(lock.Read());
        // TryConnect is called on a worker thread and returns true there; ResolveSave then returns
        // false because no save resolution is pending yet.
        assertTrue(Executors.newSingleThreadExecutor().submit(lock::TryConnect).get());
        assertFalse(lock.ResolveSave());

        lock.TrySave("ann", "pw1", "");
        lock.TrySave("bob", "pw2", "");
        lock.Read();
        idle();
        // With the intent sender throwing, ResolveRead still returns true but the read is reported
        // as failed with result 1.
        shadowOf(activity).setThrowIntentSenderException(true);
        assertTrue(lock.ResolveRead());
        assertEquals("read 1 []", last());
        shadowOf(activity).setThrowIntentSenderException(false);

        // One of the earlier saves left a resolution pending, so ResolveSave launches it with
        // request code 300; cancelling reports save 1 and consumes it, so the next ResolveSave
        // returns false.
        assertTrue(lock.ResolveSave());
        assertEquals(300, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        shadowOf(activity).callOnActivityResult(300, Activity.RESULT_CANCELED, null);
        assertEquals("save 1", last());
        assertFalse(lock.ResolveSave());
    }
}
