/*
 * Unchecked exception for strings that are not mailto, keeping the text in a public field.
 */
package com.g5e;

public class MailtoException extends RuntimeException {

    public String message;

    MailtoException(String message) {
        super(message);

        this.message = message;
    }
}
