/*
 * Logs once when initialized and otherwise does nothing; close has no body and init ignores its
 * three arguments.
 */
package com.g5e.g5store;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AutoUpdater {
    private static final String TAG = "g5store.AutoUpdaterStub";

    public static void close() {
    }

    public static void init(Context context, Activity activity, String options) {
        Log.i(TAG, "Init complete");
    }
}
