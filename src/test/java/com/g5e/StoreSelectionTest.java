/*
 * Checks that kdCreateStore chooses the provider class from the package name. It gives a plain
 * Activity subclass a chosen package name and reads the created store's m_Provider. Each suffix
 * gets a fresh activity. An unrecognised suffix makes creation throw a KDNativeError with code 27,
 * which arrives wrapped in an InvocationTargetException.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationTargetException;

@RunWith(RobolectricTestRunner.class)
public class StoreSelectionTest {
    /** A build of the game under another package name. */
    public static class Build extends Activity {
        /**
         * Static because Robolectric constructs the activity; it must be set before each build.
         */
        static String packageName;

        @Override
        public String getPackageName() {
            return packageName;
        }
    }

    private static KDNativeStore create(String suffix) throws Exception {
        Build.packageName = "com.g5e.survivors" + suffix;
        // The native context is built directly on this plain activity, so none of MainActivity's
        // start-up runs, and only create() is driven.
        return new KDNativeContext(Robolectric.buildActivity(Build.class).create().get()).kdCreateStore(1, "store");
    }

    @Test
    public void packageNamePicksTheStore() throws Exception {
        assertEquals(com.g5e.google.KDStore.class, create("").m_Provider.getClass());
        assertEquals(com.g5e.amazon.KDStore.class, create(".amzn.full").m_Provider.getClass());
        assertEquals(com.g5e.onestore.KDStore.class, create(".onestore").m_Provider.getClass());
        assertEquals(com.g5e.huawei.KDStore.class, create(".huawei").m_Provider.getClass());
        assertEquals(com.g5e.rustore.KDStore.class, create(".rustore").m_Provider.getClass());
        try {
            create(".samsung");
            fail();
        } catch (InvocationTargetException e) {
            // The cause is cast unchecked, so a different exception wrapped here fails the test
            // with a ClassCastException.
            assertEquals(27, ((KDNativeError) e.getCause()).m_Code);
        }
    }
}
