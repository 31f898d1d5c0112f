/*
 * Serves as a thread's uncaught-exception handler for the EventManager. On a crash it reports the
 * throwable with three decoded strings through ErrorReporter and then shuts the manager down. It
 * then passes the same thread and throwable to the handler returned by access$35700, so that
 * handler still receives the crash. decode depends on the static key and on StringDecoderB's
 * shared state.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private EventManager eventManager;

    /**
     * The 64-bit value passed to StringDecoderB.prepare and multiplied into each char's mask in
     * decode.
     */
    private static long key = 3714011469254250300L;

    // counters that only steer the inserted branch checks
    private static int flowIndex;
    private static int flowState = 1;

    // decodes an obfuscated string constant
    private static String decode(String string, int tablePos) {
        // Takes the array StringDecoderB.prepare returns and XORs each char from index 4 on with
        // the char at index mod 4 and with the product of its position and key. The first four
        // chars only seed the mask and are left out of the returned string. The lock guards
        // StringDecoderB's shared index and position.
        char[] secret = string != null ? string.toCharArray() : null;
        char[] result;
        synchronized (StringDecoderB.lock) {
            result = StringDecoderB.prepare(key, secret, tablePos);
            StringDecoderB.index = 4;
            while (StringDecoderB.index < result.length) {
                StringDecoderB.position = StringDecoderB.index - 4;
                result[StringDecoderB.index] = (char)(result[StringDecoderB.index] ^ (result[StringDecoderB.index % 4] ^ StringDecoderB.position * key));
                StringDecoderB.index++;
            }
        }
        return new String(result, 4, result.length - 4);
    }


    CrashHandler(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable e) {
        flowState = (flowIndex + 69) % 128;
        ErrorReporter.report(decode("",
                KeyEvent.keyCodeFromString("")).intern(),
                decode("", ViewConfiguration.getMinimumFlingVelocity() >> 16).intern(),
                decode("", TextUtils.indexOf("", '0', 0, 0) + 1).intern(), e);
        // The manager is shut down before the crash is passed on, so it stops even if the next
        // handler never returns.
        this.eventManager.shutdown();
        EventManager.access$35700(this.eventManager).uncaughtException(thread, e);
        flowState = (flowIndex + 113) % 128;
    }
}
