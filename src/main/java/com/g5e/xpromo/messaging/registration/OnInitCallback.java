package com.g5e.xpromo.messaging.registration;

/**
 * Receives the outcome of a device registration started through A3LMessaging.
 */
public interface OnInitCallback {
    /**
     * @param token The registration token of this device
     */
    void onSuccess(String token);

    /**
     * @param message Reason of the failure
     * @param exception The failure, never null
     */
    void onFailure(String message, Exception exception);
}
