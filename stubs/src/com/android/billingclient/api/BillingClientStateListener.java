// Stand-in for Google Play Billing Library 5.x: the connection listener the Google store implements.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
