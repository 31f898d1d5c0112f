// Stand-in for the Amazon Appstore SDK IAP model: what the app did with a purchase it was told of.
package com.amazon.device.iap.model;

/**
 * Only FULFILLED exists here; the Appstore SDK also has UNAVAILABLE.
 */
public enum FulfillmentResult {
    FULFILLED
}
