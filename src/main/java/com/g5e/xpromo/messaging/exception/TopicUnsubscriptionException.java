/*
 * Unchecked message-only exception; TopicSubscriber fails unsubscribe Tasks with it for unknown
 * platforms.
 */
package com.g5e.xpromo.messaging.exception;

/**
 * Thrown when a topic unsubscription fails or times out.
 */
public class TopicUnsubscriptionException extends RuntimeException {
    public TopicUnsubscriptionException(String message) {
        super(message);
    }
}
