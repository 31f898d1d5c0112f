/*
 * Unchecked message-only exception; TopicSubscriber fails its Task with it for unknown platforms.
 */
package com.g5e.xpromo.messaging.exception;

/**
 * Thrown when a topic subscription fails or times out.
 */
public class TopicSubscriptionException extends RuntimeException {
    public TopicSubscriptionException(String message) {
        super(message);
    }
}
