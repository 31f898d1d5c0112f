// Stand-in for the Fyber FairBid SDK ImpressionData: details of a shown ad (none are read by the app).
package com.fyber.fairbid.ads;

/**
 * Declares no getters, unlike the SDK's ImpressionData, which exposes the net payout, currency and
 * more.
 */
public interface ImpressionData {
}
