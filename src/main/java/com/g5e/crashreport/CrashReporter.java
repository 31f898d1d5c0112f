/*
 * A single instance sits in front of the default handler that was in place at init; it logs with
 * the tag CrashReporter and then passes the exception on. The static methods are synchronized, so
 * calling init twice installs only once, and calling close without init does nothing.
 */
package com.g5e.crashreport;

import android.util.Log;

/**
 * Logs uncaught exceptions of any thread, then hands them on to the handler that was installed
 * before init. close restores that handler.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {

    private static CrashReporter s_Instance;

    private final Thread.UncaughtExceptionHandler m_Previous;

    private CrashReporter(Thread.UncaughtExceptionHandler previous) {
        m_Previous = previous;
    }

    public static synchronized void init() {
        if (s_Instance == null) {
            s_Instance = new CrashReporter(Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(s_Instance);
        }
    }

    public static synchronized void close() {
        if (s_Instance != null) {
            Thread.setDefaultUncaughtExceptionHandler(s_Instance.m_Previous);
            s_Instance = null;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashReporter", "Uncaught exception in thread " + thread.getName(), throwable);

        // With no earlier handler, the exception goes no further than the log.
        if (m_Previous != null) {
            m_Previous.uncaughtException(thread, throwable);
        }
    }
}
