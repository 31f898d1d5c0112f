/*
 * Checks that the store provider refuses to start unless the store package on the device passes
 * its check. create() builds KDNativeStore by reflection as the engine does, expects the
 * construction to fail, and unwraps the failure to its KDNativeError code. Both refusal cases end
 * in code 27.
 */
package com.g5e.samsung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.g5e.KDNativeActivity;
import com.g5e.KDNativeContext;
import com.g5e.KDNativeError;
import com.g5e.KDNativeStore;
import com.g5e.MainActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SamsungStoreTest {
    /** Creates the store as kdCreateStore does and returns the KD error code it ends in. */
    static int create(Activity activity) throws Exception {
        Field field = KDNativeActivity.class.getDeclaredField("m_NativeContext");
        field.setAccessible(true);
        Constructor<KDNativeStore> constructor =
                KDNativeStore.class.getDeclaredConstructor(KDNativeContext.class, long.class, Class.class);
        constructor.setAccessible(true);
        // newInstance wraps the constructor's own exception in a second InvocationTargetException,
        // so the KDNativeError sits two causes deep.
        InvocationTargetException e = assertThrows(InvocationTargetException.class,
                () -> constructor.newInstance(field.get(activity), 7L, KDStore.class));
        // KDNativeStore's own InvocationTargetException, thrown to the engine, holds the provider's error.
        return ((KDNativeError) e.getCause().getCause()).m_Code;
    }

    @Test
    public void withoutAGenuineGalaxyStoreThereIsNoBilling() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Here no store package is installed at all.
        assertEquals(27, create(activity));

        // A current Galaxy Store signed with another certificate is refused as well.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.sec.android.app.samsungapps";
        store.versionCode = 422005000;
        store.signatures = new Signature[] {new Signature("308201a2")};
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        // Installing the package makes it, with these signatures, visible to the provider's check.
        shadowOf(activity.getPackageManager()).installPackage(store);
        assertEquals(27, create(activity));
    }
}
