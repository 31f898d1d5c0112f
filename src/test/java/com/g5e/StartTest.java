/*
 * Builds MainActivity under Robolectric with two shadows that record native start-up calls into
 * the shared calls list. It then checks every start-up effect in one go: call order, crash
 * reporter installed as the default handler, FMOD initialised, toasts shown, display-cutout mode,
 * and an ImageView added to the window. A second test checks that CrashReporter forwards uncaught
 * exceptions to the handler that was the default before it. Both tests put the JVM-wide default
 * handler back, so later tests see the original one.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.WindowManager;
import android.widget.ImageView;

import com.g5e.crashreport.CrashReporter;

import org.fmod.FMOD;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTest.Engine.class, StartTest.EngineAds.class})
public class StartTest {
    // Static so the shadows, which Robolectric instantiates itself, can append to it. It is shared
    // across tests, so the test that reads it clears it first.
    static final List<String> calls = new ArrayList<>();

    // Replaces KDNativeContext.kdInitNative so no native library has to load; it only records that
    // the call happened.
    @Implements(KDNativeContext.class)
    public static class Engine {
        @Implementation
        protected void kdInitNative() {
            calls.add("kdInitNative");
        }
    }

    // Shadows Ads.OnCreared (spelled as declared), recording the call so its order relative to
    // kdInitNative can be asserted.
    @Implements(Ads.class)
    public static class EngineAds {
        @Implementation
        public static void OnCreared() {
            calls.add("OnCreared");
        }
    }

    @Test
    public void gameActivityCreateRunsTheWholeChain() {
        calls.clear();
        // Saved before the activity starts, because setup installs a CrashReporter and close must
        // reinstate exactly this handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs create, start, post-create and resume, so every effect asserted below has
        // happened by the time get returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Order matters: native init must be recorded before the Ads callback, and no other
        // shadowed call may appear.
        assertEquals(Arrays.asList("kdInitNative", "OnCreared"), calls);
        assertFalse(main.isFinishing());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        assertTrue(FMOD.checkInit());
        // Exactly three toasts; a start-up path that adds or drops one changes this count.
        assertEquals(3, shadowOf(app).getShownToasts().size());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
            main.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // The ImageView is added directly to the window manager rather than to the content view,
        // so it is found through the shadow's list of added views.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews().stream().anyMatch(view -> view instanceof ImageView));

        CrashReporter.close();
        // close must restore the handler that was default before setup, not merely remove the
        // reporter.
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void crashReporterHandsUncaughtExceptionsOn() {
        List<Throwable> seen = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A recording lambda acts as the previous default, so the test can see what CrashReporter
        // forwards to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> seen.add(throwable));
        CrashReporter.init();
        // init runs twice; the single-entry assertion below shows that the crash still reaches the
        // earlier handler exactly once.
        CrashReporter.init();
        RuntimeException crash = new RuntimeException("crash");
        // The handler is called directly instead of throwing on a thread, so delivery is
        // synchronous and can be asserted at once.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(Arrays.asList(crash), seen);
        CrashReporter.close();
        // Without this the recording lambda would stay the JVM-wide default for later tests.
        Thread.setDefaultUncaughtExceptionHandler(before);
    }
}
