/*
 * Sets the cutout mode on window layout params; call it only when the device runs API 28 or later,
 * since the annotation only quiets lint.
 */
package com.g5e;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.WindowManager;

/**
 * Keeps the API 28 layoutInDisplayCutoutMode field out of classes that load on older versions.
 */
@TargetApi(Build.VERSION_CODES.P)
final class DisplayCutoutHelper {

    static void applyCutoutMode(WindowManager.LayoutParams params, int mode) {
        params.layoutInDisplayCutoutMode = mode;
    }
}
