// Stand-in for Google Play's licensing library (LVL): Play's licensing service can't be had here,
// so every check is refused (NOT_LICENSED), answered on the main looper as the service would
// answer later.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    /**
     * All arguments are ignored; the library's checker also has onDestroy, absent here.
     */
    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.dontAllow(Policy.NOT_LICENSED));
    }
}
