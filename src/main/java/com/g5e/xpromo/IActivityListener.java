/*
 * Callbacks an integration receives for initialization, suspend and resume, shutdown, purchases
 * and report events; onInitialize supplies the activity.
 */
package com.g5e.xpromo;

import android.app.Activity;

interface IActivityListener
{
    void onInitialize(final Activity activity);
    void onSuspend();
    void onResume();
    void onShutdown();
    void onPurchase(final Object data, final String signature, int priceMicros, String orderId);
    void onReport(final String event, final String param, final String[] params);
}
