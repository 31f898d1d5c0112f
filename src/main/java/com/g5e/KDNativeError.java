/*
 * The code is kept in a public final field and is also repeated in the message as "KD error "
 * followed by the number.
 */
package com.g5e;

/**
 * An OpenKODE error code (KD_E*) thrown to native code, which reads it from the pending exception.
 */
public class KDNativeError extends RuntimeException
{
    public final int m_Code;

    public KDNativeError(int code) {
        super("KD error " + code);
        m_Code = code;
    }
}
