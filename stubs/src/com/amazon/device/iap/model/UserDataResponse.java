// Stand-in for the Amazon Appstore SDK IAP model: the answer to a user data request (the
// Amazon store asks for none).
package com.amazon.device.iap.model;

/**
 * Empty here; the Appstore SDK's UserDataResponse carries the request id, status and user data.
 */
public final class UserDataResponse {
}
