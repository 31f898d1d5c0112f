// Engine stand-in (the native library can't be had): KDNativeContext.dispatchMainAsync runs the
// Runnable on the main looper, as the engine's main-queue dispatch does.
package kdengine;

import android.os.Handler;
import android.os.Looper;

import com.g5e.KDNativeContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(KDNativeContext.class)
public class ShadowKDNativeContext {
    @Implementation
    public static void dispatchMainAsync(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
