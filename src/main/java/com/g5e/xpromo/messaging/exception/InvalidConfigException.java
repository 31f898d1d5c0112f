/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.g5e.xpromo.messaging.exception;

/**
 * Thrown when a message or call names no platform this library knows.
 */
public class InvalidConfigException extends RuntimeException {
    public InvalidConfigException(String message) {
        super(message);
    }
}
