/*
 * Shadows KDNativeStore to stand in for the engine: its two native callbacks append to three
 * static lists. Its static helpers reach the activity's private native context by reflection to
 * create or open stores, write store config into manifest meta-data, and drive the main looper.
 * Tests list it in @Config, call reset, set up an activity, then create or open a store. They call
 * idle so queued callbacks fire before they read the lists. The lists are static, so they are
 * shared by every store in a test and by every test in the JVM.
 */
package com.g5e;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The engine's side of the stores in tests (list it with @Config(shadows = StoreEngine.class)):
 * records what reaches the engine through KDNativeStore's natives, and creates stores as the
 * engine does, through the started activity's KDNativeContext.
 */
@Implements(KDNativeStore.class)
public class StoreEngine {
    /** "<product id> <state>" per request notified, "finish <handle> <result>" per finish. */
    public static final List<String> events = new ArrayList<>();
    /**
     * Every notified request in order, so a test can read a request's receipt or error even when
     * it never held the object returned by BeginPurchase.
     */
    public static final List<KDNativeStore.Request> requests = new ArrayList<>();
    /** The same in full: "state <product> <state> <error>" and "finish <handle> <result>". */
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected void OnRequestStateChanged(KDNativeStore.Request request) {
        requests.add(request);
        events.add(request.GetProductID() + " " + request.GetState());
        calls.add("state " + request.GetProductID() + " " + request.GetState() + " " + request.GetLocalizedError());
    }

    @Implementation
    protected void OnFinishCallback(long handle, int result) {
        events.add("finish " + handle + " " + result);
        calls.add("finish " + handle + " " + result);
    }

    /**
     * Needed before each test, because the static lists otherwise carry entries over from earlier
     * tests.
     */
    public static void reset() {
        events.clear();
        requests.clear();
        calls.clear();
    }

    /**
     * m_NativeContext is private to KDNativeActivity, so it is read reflectively. field.get throws
     * IllegalArgumentException if the activity is not a KDNativeActivity.
     */
    static KDNativeContext context(Activity activity) throws ReflectiveOperationException {
        Field field = KDNativeActivity.class.getDeclaredField("m_NativeContext");
        field.setAccessible(true);
        return (KDNativeContext) field.get(activity);
    }

    /** kdCreateStore, which picks the provider by the package name. */
    public static KDNativeStore create(Activity activity) throws ReflectiveOperationException {
        // Handle 1 and name "store" are fixed; which provider is used is left entirely to
        // kdCreateStore.
        return context(activity).kdCreateStore(1, "store");
    }

    /** The store kdCreateStore makes over provider (for the package names that pick it). */
    public static KDNativeStore open(Activity activity, Class<?> provider) throws ReflectiveOperationException {
        // Skips package-name selection, so any provider can be tested under the single test
        // package name.
        return new KDNativeStore(context(activity), 1, provider);
    }

    /** Sets the manifest meta-data "<package>.STORE_CONFIG" that stores read when created. */
    public static void setConfig(Activity activity, String json) {
        // Writes into the package manager shadow's stored package info, so meta-data looked up
        // after this call sees the new value.
        ApplicationInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        // The application may have no meta-data at all; a new Bundle is made instead of failing on
        // null.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(activity.getPackageName() + ".STORE_CONFIG", json);
    }

    /** Polls GetProduct while it answers 5, as the engine does; gives the product or the error code. */
    public static Object poll(KDNativeStore store, String id) {
        // At most ten tries, idling between them. A store that answers after two idles gives its
        // product on the third try. If the answer is still 5 after ten tries, 5 is returned, the
        // same as a code.
        for (int i = 0; i != 10; i++) {
            try {
                return store.GetProduct(id);
            } catch (KDNativeError e) {
                // Any code other than 5 ends the poll at once and is returned boxed as an Integer,
                // so callers either cast the result to Product or compare it with an int.
                if (e.m_Code != 5) {
                    return e.m_Code;
                }
            }
            idle();
        }
        return 5;
    }

    /** The code of the KDNativeError that the call throws; fails when it throws none. */
    public static int error(Runnable call) {
        try {
            call.run();
        } catch (KDNativeError e) {
            return e.m_Code;
        }
        // fail throws, so the return below exists only to satisfy the compiler.
        fail("no KDNativeError");
        return 0;
    }

    public static void idle() {
        // Runs the tasks queued on the main looper; store callbacks posted there reach the lists
        // only when this runs.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
