/*
 * Keeps the app full screen and immersive, shows a splash image over the window until it is
 * dismissed, and follows the system auto-rotate setting for the requested orientation. onCreate
 * registers the settings observer and applies it once, then sets fullscreen and cutout flags
 * before the base onCreate. Immersive mode is applied again whenever system UI visibility changes
 * or focus returns. onAttachedToWindow adds the splash as a separate window-manager view.
 * dismissSplash fades that view out and removes it, and onDestroy removes it at once if it is
 * still showing.
 */
package com.g5e;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

@SuppressLint("Registered")
public class KDActivity
    extends Activity
{
    /**
     * visibility is ignored; every change hides the system UI again.
     */
    private static void reapplyImmersive(View view, int visibility) {
        KDUtils.hideSystemUi(view);
    }

    /**
     * Main-thread handler that subclasses share; the settings observer receives its changes on it.
     */
    protected final Handler m_Handler = new Handler();

    /**
     * While auto-rotate is on, turns fixed orientations into their sensor versions, and turns them
     * back when it is off. Orientations outside these three pairs are left alone.
     */
    private final ContentObserver m_SystemSettingsObserver = new ContentObserver(m_Handler) {
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Forwards to the two-argument form so both callback variants share one body.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // A missing setting reads as 0, which counts as auto-rotate off. Example: with
            // auto-rotate on and LANDSCAPE requested, the request becomes SENSOR_LANDSCAPE;
            // turning auto-rotate off later maps it back to LANDSCAPE.
            if (Settings.System.getInt(KDActivity.this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 0) {
                if (KDActivity.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    KDActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                else if (KDActivity.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    KDActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                else if (KDActivity.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    KDActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
            else if (KDActivity.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                KDActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            else if (KDActivity.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                KDActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else if (KDActivity.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                KDActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    };

    private ImageView m_Splash;
    private boolean m_SplashDismissed;

    public void dismissSplash() {
        // Set before the null check, so a dismissal that arrives before the window attaches still
        // stops onAttachedToWindow from ever creating the splash.
        m_SplashDismissed = true;

        final ImageView splash = m_Splash;

        if (splash == null) {
            return;
        }

        // Cleared before the fade so that a repeat call or onDestroy does not remove the same view
        // twice. The local copy keeps the view for the end listener.
        m_Splash = null;

        ObjectAnimator fade_out = ObjectAnimator.ofFloat(splash, "alpha", 0.f);

        fade_out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is removed only when the fade ends, and its drawable is dropped so the
                // image is not held.
                getWindowManager().removeView(splash);

                splash.setImageDrawable(null);
            }
        });

        // 600 ms fade to alpha 0 that speeds up toward the end.
        fade_out.setDuration(600).setInterpolator(new AccelerateInterpolator());
        fade_out.start();
    }

    @Override
    public void onAttachedToWindow() {
        // Skipped when a splash already exists or was dismissed, so attaching again never stacks a
        // second one.
        if ((m_Splash == null) && (m_SplashDismissed == false)) {
            // The logo is looked up by name; 0 means the resource is absent and no splash is
            // shown.
            int splashId = getResources().getIdentifier("drawable/logo", null, getPackageName());

            if (splashId != 0) {
                m_Splash = new ImageView(this);

                m_Splash.setImageResource(splashId);
                m_Splash.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // A separate window of the last application type, translucent, so fading it out
                // reveals the activity beneath.
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT
                );

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Copies the activity window's cutout mode so the splash covers the same area.
                    DisplayCutoutHelper.applyCutoutMode(params, getWindow().getAttributes().layoutInDisplayCutoutMode);
                }

                KDUtils.hideSystemUi(m_Splash);

                getWindowManager().addView(m_Splash, params);
            }
        }

        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, m_SystemSettingsObserver);
        // Applies the current setting once at start, because the observer only reports later
        // changes.
        m_SystemSettingsObserver.onChange(true);

        // requestWindowFeature has to be called before any content is set, so the window is
        // configured before the base onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setBackgroundDrawableResource(android.R.color.black);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutoutHelper.applyCutoutMode(getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }

        super.onCreate(saveInstanceState);

        View decor_view = getWindow().getDecorView();

        decor_view.setOnSystemUiVisibilityChangeListener(visibility -> reapplyImmersive(decor_view, visibility));
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so that no orientation change reaches an activity being destroyed.
        getContentResolver().unregisterContentObserver(m_SystemSettingsObserver);

        // A splash still shown is removed with the activity's window.
        if (m_Splash != null) {
            getWindowManager().removeViewImmediate(m_Splash);
            m_Splash = null;
        }

        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean has_focus) {
        super.onWindowFocusChanged(has_focus);

        // Immersive mode is applied again each time focus returns; losing focus changes nothing.
        if (!has_focus) {
            return;
        }

        KDUtils.hideSystemUi(getWindow().getDecorView());
    }
}
