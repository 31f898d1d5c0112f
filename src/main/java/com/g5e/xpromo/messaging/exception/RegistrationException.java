/*
 * Unchecked message-only exception; DeviceRegistrar uses it when a platform name is unknown.
 */
package com.g5e.xpromo.messaging.exception;

/**
 * Thrown when the device cannot be registered with the messaging platform.
 */
public class RegistrationException extends RuntimeException {
    public RegistrationException(String message) {
        super(message);
    }
}
