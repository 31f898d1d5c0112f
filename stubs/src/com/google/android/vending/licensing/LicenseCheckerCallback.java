// Stand-in for Google Play's licensing library (LVL), which can't be had: the callback of a check.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
