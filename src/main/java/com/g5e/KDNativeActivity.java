/*
 * Runs a native library inside the activity and forwards lifecycle events and system callbacks to
 * native code and to a KDNativeContext. onCreate loads the library named in manifest metadata,
 * starts the context and passes the package name as the only native argument; any failure finishes
 * the activity. onPause notifies native code, marks backup data as changed and, when finishing,
 * posts onDestroy. onDestroy notifies native code, stops the context and ends the process. The
 * static helpers add or remove overlay views: as window-manager views for a NativeActivity, and as
 * full-size content children otherwise.
 */
package com.g5e;

import android.app.Activity;
import android.app.NativeActivity;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class KDNativeActivity
    extends KDActivity
    implements ActivityCompat.OnRequestPermissionsResultCallback
{
    private final KDNativeContext m_NativeContext = new KDNativeContext(this);

    private final BackupManager m_BackupManager = new BackupManager(this);

    public static void addContentView(Activity activity, View view) {
        // For a NativeActivity the view becomes its own transparent window and copies the
        // activity's cutout mode and system UI flags.
        if (activity instanceof NativeActivity) {
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSPARENT
            );

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DisplayCutoutHelper.applyCutoutMode(params, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
            }

            view.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());

            activity.getWindowManager().addView(view, params);
        }
        else {
            activity.addContentView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.FILL
            ));
        }
    }

    private native void onCreateNative(String[] native_arguments);
    private native void onDestroyNative();

    private native void onPauseNative();
    private native void onResumeNative();

    public static void removeContentView(Activity activity, View view) {
        if (activity instanceof NativeActivity) {
            // A null window token means the view was never attached, so it is not removed.
            if (view.getWindowToken() != null) {
                activity.getWindowManager().removeView(view);
            }
        }
        else {
            ViewGroup parent = (ViewGroup)view.getParent();

            if (parent != null) {
                parent.removeView(view);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Wraps the base context so the language override is in place before any resource lookup.
        super.attachBaseContext(KDNativeApplication.applyLanguageOverride(context));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        m_NativeContext.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Back presses are ignored, so the default finish never happens.
     */
    @Override
    public void onBackPressed() {
        // suppress super call
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        m_NativeContext.onConfigurationChanged(configuration);

        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        try {
            String lib_name = KDUtils.getMetaDataString(this, "android.app.lib_name");

            // Falls back to "main" when the metadata key is absent.
            System.loadLibrary((lib_name != null) ? lib_name : "main");

            m_NativeContext.start();

            List<String> native_arguments = new ArrayList<String>();

            native_arguments.add(getPackageName());

            onCreateNative(native_arguments.toArray(new String[native_arguments.size()]));
        }
        catch (Throwable thrown_exception) {
            thrown_exception.printStackTrace();

            // Any failure while loading or starting native code finishes the activity, yet the
            // base onCreate below still runs.
            finish();
        }

        super.onCreate(saveInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener((view, insets) -> {
                // Inset changes reach the context as a configuration change with a null
                // configuration.
                m_NativeContext.onConfigurationChanged(null);

                return view.onApplyWindowInsets(insets);
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Native code is told first. The process then exits after the context stops, so no static
        // state survives into a later launch.
        onDestroyNative();

        super.onDestroy();

        m_NativeContext.stop();

        System.exit(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        m_NativeContext.onNewIntent(this, intent);

        setIntent(intent);
    }

    @Override
    protected void onPause() {
        onPauseNative();

        super.onPause();

        if (isFinishing()) {
            // When finishing, onDestroy is also posted to run right after pause, so native
            // teardown and process exit do not wait for the system's own onDestroy.
            m_Handler.post(this::onDestroy);
        }

        // Marks backup data as changed on every pause.
        m_BackupManager.dataChanged();
    }

    @Override
    public void onRequestPermissionsResult(int request_code, String[] permissions, int[] result_codes) {
        m_NativeContext.onRequestPermissionsResult(request_code, permissions, result_codes);
    }

    @Override
    protected void onResume() {
        onResumeNative();

        super.onResume();
    }

    @Override
    public boolean onSearchRequested() {
        // Only devices that report Amazon as manufacturer get the default search behaviour;
        // everywhere else the request is consumed.
        if ("Amazon".equals(Build.MANUFACTURER)) {
            return super.onSearchRequested();
        }

        return true;
    }
}
