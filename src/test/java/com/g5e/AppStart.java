/*
 * Runs the app from its real manifest under Robolectric. main runs the Run test through JUnit and
 * prints any failure trace, MainApkRunner points Robolectric at the app's own resources, and
 * EngineEnv replaces the native environment call with a print. Run starts the content providers,
 * then the launcher activity, waits out its delay, and builds the game activity from the intent
 * the launcher started.
 */
package com.g5e;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as Android would from its manifest, with Robolectric as the host and the
 * engine stand-in: the launcher activity, then the game activity it launches. Prints what a user
 * would see and the environment the engine received.
 */
public class AppStart {

    /**
     * The exit status is 0 only when the run succeeded, so the process result reflects the test
     * result.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The app as built, without the test assets. */
    public static class MainApkRunner extends RobolectricTestRunner {
        public MainApkRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Properties getBuildSystemApiProperties() {
            Properties properties = super.getBuildSystemApiProperties();
            // Swaps the test resource package for the main one in the same place; all other
            // properties stay as the build wrote them.
            properties.setProperty("android_resource_apk",
                properties.getProperty("android_resource_apk").replace("test-resources.ap_", "resources.ap_"));
            return properties;
        }
    }

    @Implements(className = "com.g5e.KDNativeContext")
    public static class EngineEnv {
        /**
         * Prints each key and value the game sets and returns 0 in place of the native call.
         */
        @Implementation
        protected int kdSetenvNative(String key, String value) {
            System.out.println("  engine env " + key + "=" + value);
            return 0;
        }
    }

    @RunWith(MainApkRunner.class)
    @Config(shadows = EngineEnv.class)
    public static class Run {
        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            // Android creates the manifest's content providers at process start.
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                System.out.println("Starting provider " + provider.name);
                // Each provider is created through Robolectric with its manifest authority, in the
                // order the package lists them.
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("Launching " + launch.getComponent().getClassName() + " (" + app.getClass().getName() + ")");
            // Built with the manifest's launch intent, so the launcher gets the intent Android
            // would send on a home screen tap.
            Activity launcher = Robolectric.buildActivity(KDLauncherActivity.class, launch).setup().get();
            System.out.println("Showing " + launcher.getLocalClassName() + ", title \"" + launcher.getTitle() + "\"");
            // Advances the main looper by the manifest's KD_LAUNCH_DELAY in milliseconds, so the
            // launcher's delayed start of the game has run.
            ShadowLooper.idleMainLooper(Long.parseLong(KDUtils.getMetaDataString(launcher, "KD_LAUNCH_DELAY")), java.util.concurrent.TimeUnit.MILLISECONDS);
            // The intent the launcher started; the lines below read its component and pass it on.
            Intent game = shadowOf(launcher).getNextStartedActivity();
            System.out.println("Launcher finished: " + launcher.isFinishing() + "; starting " + game.getComponent().getClassName());
            // The game activity gets the launcher's intent, with whatever extras the launcher set.
            Activity main = Robolectric.buildActivity(MainActivity.class, game).setup().get();
            System.out.println("Showing " + main.getLocalClassName() + ", window " + main.getWindow().getDecorView().getWidth()
                + "x" + main.getWindow().getDecorView().getHeight() + ", content " + main.findViewById(android.R.id.content));
            // Reports the toast count and latest text, so messages shown during start appear in
            // the output.
            System.out.println(shadowOf(app).getShownToasts().size() + " toasts shown, the last: \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
    }
}
