// Stand-in for Google Play Billing Library 5.x: a response code (0 OK, 1 user canceled,
// -1 service disconnected, 7 item already owned, 8 item not owned).
package com.android.billingclient.api;

public final class BillingResult {
    private final int m_ResponseCode;

    BillingResult(int responseCode) {
        m_ResponseCode = responseCode;
    }

    public int getResponseCode() {
        return m_ResponseCode;
    }
}
