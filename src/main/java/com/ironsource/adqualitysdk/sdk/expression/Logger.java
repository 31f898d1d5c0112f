/*
 * Routes tagged log messages to Android's Log class at verbose, debug, info and error severities.
 * Public entry points pass a tag, message and optional data or throwable to private helpers, which
 * first ask SdkContext whether debug mode is on. In debug mode the message is written under the
 * debug-side tag with no level check. Otherwise it is written under the release tag, but only when
 * the configured log level accepts that severity and, for every level except verbose, only when
 * the caller passed releaseLog true. Every written tag gets a prefix produced by decode from the
 * shared character table.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;

public final class Logger {
    private static int flowCounter = 1;
    /**
     * decode checks decodeBytes first, then this flag, and uses only the first one set to pick its
     * input source.
     */
    private static boolean decodeChars = true;
    /**
     * Subtracted from every table entry that decode looks up, giving the output character.
     */
    private static int charOffset = 75;
    private static boolean decodeBytes = true;
    private static int flowState = 0;
    /**
     * Lookup table that decode indexes into, read while holding CharTableState.lock.
     */
    private static char[] charTable = {};

    /**
     * Unlike the other levels, release-mode verbose output has no releaseLog switch: it depends
     * only on the configured level accepting VERBOSE.
     */
    private static void logVerbose(String tag, String releaseTag, String message) {
        if (isDebugMode()) {
            int i = flowCounter + 111;
            flowState = i % 128;
            if (i % 2 != 0) {
                Log.v(buildTag(tag), message);
                int i2 = 80 / 0;
            } else {
                Log.v(buildTag(tag), message);
            }
            flowCounter = (flowState + 107) % 128;
        } else if (getLogLevel().shouldPrintLog(ISAdQualityLogLevel.VERBOSE)) {
            Log.v(buildTag(releaseTag), message);
        }
    }

    /**
     * Forces releaseLog to true, so the message also reaches release output when the level accepts
     * DEBUG.
     */
    private static void logDebugIfEnabled(String tag, String releaseTag, String message, Object data) {
        int i = flowState + 39;
        flowCounter = i % 128;
        int i2 = i % 2;
        logDebug(tag, releaseTag, message, data, true);
        int i3 = flowCounter + 57;
        flowState = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
    }

    /**
     * In debug mode the error and its throwable always print under tag; in release mode printing
     * under releaseTag needs both releaseLog and a level that accepts ERROR.
     */
    private static void logError(String tag, String releaseTag, String message, Throwable throwable, boolean releaseLog) {
        if (isDebugMode()) {
            Log.e(buildTag(tag), message, throwable);
            return;
        }
        if (releaseLog) {
            flowState = (flowCounter + 49) % 128;
            if (getLogLevel().shouldPrintLog(ISAdQualityLogLevel.ERROR)) {
                flowState = (flowCounter + 41) % 128;
                Log.e(buildTag(releaseTag), message, throwable);
                flowState = (flowCounter + 3) % 128;
            }
        }
        int i = flowCounter + 61;
        flowState = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }

    /**
     * Reads the level from the SdkContext singleton on each call, so a level change takes effect
     * on the next log call.
     */
    private static ISAdQualityLogLevel getLogLevel() {
        int i = flowCounter + 85;
        flowState = i % 128;
        if (i % 2 != 0) {
            SdkContext.getInstance().getLogLevel();
            throw null;
        }
        ISAdQualityLogLevel level = SdkContext.getInstance().getLogLevel();
        flowState = (flowCounter + 11) % 128;
        return level;
    }

    /**
     * The prefix is recomputed and interned on every call rather than cached.
     */
    private static String buildTag(String tag) {
        String fullTag = new StringBuilder().append(decode(null, null, 127 - TextUtils.indexOf("", ""), "").intern()).append(tag).toString();
        flowCounter = (flowState + 51) % 128;
        return fullTag;
    }

    // Decodes an obfuscated string by reading the input backwards against the character table.
    private static String decode(int[] codes, String chars, int key, String encoded) {
        try {
            // ISO-8859-1 encodes one byte per character, so bytes.length matches the string
            // length.
            byte[] bytes = encoded != null ? encoded.getBytes("ISO-8859-1") : null;
            char[] charInput = chars != null ? chars.toCharArray() : null;
            String result;
            // CharTableState.index and length serve as the loop cursor and are shared, so the lock
            // stops concurrent decodes from overwriting each other's position.
            synchronized (CharTableState.lock) {
                char[] table = charTable;
                int offset = charOffset;
                // Only the first enabled mode runs: the bytes of encoded with key added, else
                // chars with key subtracted, else codes with key subtracted.
                if (decodeBytes) {
                    char[] decoded = new char[CharTableState.length = bytes.length];
                    CharTableState.index = 0;
                    while (CharTableState.index < CharTableState.length) {
                        int current = CharTableState.index;
                        // Output position i reads input position length-1-i, so a 3-element input
                        // is consumed in the order 2, 1, 0; the table entry found, minus
                        // charOffset, becomes the character.
                        decoded[current] = (char) (table[bytes[CharTableState.length - 1 - current] + key] - offset);
                        CharTableState.index = current + 1;
                    }
                    return new String(decoded);
                }
                if (decodeChars) {
                    char[] decoded = new char[CharTableState.length = charInput.length];
                    CharTableState.index = 0;
                    while (CharTableState.index < CharTableState.length) {
                        int current = CharTableState.index;
                        decoded[current] = (char) (table[charInput[CharTableState.length - 1 - current] - key] - offset);
                        CharTableState.index = current + 1;
                    }
                    return new String(decoded);
                }
                char[] decoded = new char[CharTableState.length = codes.length];
                CharTableState.index = 0;
                while (CharTableState.index < CharTableState.length) {
                    int current = CharTableState.index;
                    decoded[current] = (char) (table[codes[CharTableState.length - 1 - current] - key] - offset);
                    CharTableState.index = current + 1;
                }
                result = new String(decoded);
            }
            return result;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The result decides, in every private helper, whether tag or releaseTag is used and whether
     * the level check is skipped.
     */
    private static boolean isDebugMode() {
        int i = flowState + 101;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            SdkContext.getInstance().isDebugMode();
            throw null;
        }
        return SdkContext.getInstance().isDebugMode();
    }

    /**
     * Routes like logError without a throwable: debug mode prints under tag, release mode prints
     * under releaseTag only when releaseLog is set and INFO is accepted.
     */
    private static void logInfo(String tag, String releaseTag, String message, boolean releaseLog) {
        if (isDebugMode()) {
            flowState = (flowCounter + 107) % 128;
            Log.i(buildTag(tag), message);
            return;
        }
        if (releaseLog) {
            int i = flowState + 71;
            flowCounter = i % 128;
            if (i % 2 == 0) {
                getLogLevel().shouldPrintLog(ISAdQualityLogLevel.INFO);
                throw null;
            }
            if (getLogLevel().shouldPrintLog(ISAdQualityLogLevel.INFO)) {
                Log.i(buildTag(releaseTag), message);
                flowCounter = (flowState + 41) % 128;
            }
        }
        int i2 = flowCounter + 113;
        flowState = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
    }

    /**
     * Shorthand for debug with no data, so outside debug mode nothing is printed.
     */
    public static void debugMessage(String tag, String message) {
        int i = flowState + 63;
        flowCounter = i % 128;
        int i2 = i % 2;
        debug(tag, message, null);
        if (i2 == 0) {
            throw null;
        }
    }

    /**
     * Uses the same tag for debug and release output.
     */
    public static void verbose(String tag, String message) {
        flowCounter = (flowState + 59) % 128;
        logVerbose(tag, tag, message);
        flowState = (flowCounter + 95) % 128;
    }

    /**
     * Delegates to the throwable overload with null, which passes releaseLog false, so nothing
     * prints outside debug mode.
     */
    public static void error(String tag, String message) {
        flowCounter = (flowState + 47) % 128;
        error(tag, message, null);
        flowState = (flowCounter + 73) % 128;
    }

    /**
     * releaseLog is false here, so outside debug mode this prints nothing.
     */
    public static void debug(String tag, String message, Object data) {
        flowState = (flowCounter + 97) % 128;
        logDebug(tag, tag, message, data, false);
        int i = flowState + 41;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            int i2 = 69 / 0;
        }
    }

    public static void logDebug(String tag, String releaseTag, String message, Object data, boolean releaseLog) {
        // The data is appended after a decoded separator before the debug check, so its toString()
        // runs even when nothing ends up printed.
        if (data != null) {
            message = new StringBuilder().append(message).append(decode(null, null, MotionEvent.axisFromString("") + 128, "").intern()).append(data.toString()).toString();
        }
        if (isDebugMode()) {
            Log.d(buildTag(tag), message);
            return;
        }
        if (releaseLog && getLogLevel().shouldPrintLog(ISAdQualityLogLevel.DEBUG)) {
            flowState = (flowCounter + 95) % 128;
            Log.d(buildTag(releaseTag), message);
        }
        int i = flowState + 121;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    /**
     * Passes a null throwable to the overload that enables release output.
     */
    public static void errorAtLevel(String tag, String message) {
        int i = flowState + 95;
        flowCounter = i % 128;
        int i2 = i % 2;
        errorAtLevel(tag, message, null);
        if (i2 == 0) {
            int i3 = 98 / 0;
        }
        flowState = (flowCounter + 49) % 128;
    }

    public static void info(String tag, String message) {
        int i = flowState + 83;
        flowCounter = i % 128;
        // The releaseLog flag is chosen by the parity of flowState plus 83: an even sum passes
        // true, an odd sum passes false.
        if (i % 2 == 0) {
            logInfo(tag, tag, message, true);
        } else {
            logInfo(tag, tag, message, false);
        }
        int i2 = flowState + 13;
        flowCounter = i2 % 128;
        if (i2 % 2 == 0) {
            int i3 = 76 / 0;
        }
    }

    /**
     * Goes through logDebugIfEnabled, so unlike debug the message can also appear in release
     * output when DEBUG is accepted.
     */
    public static void debugAtLevel(String tag, String message) {
        flowState = (flowCounter + 61) % 128;
        logDebugIfEnabled(tag, tag, message, null);
        int i = flowState + 81;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            int i2 = 7 / 0;
        }
    }

    /**
     * The only public error entry that takes a separate releaseTag; no throwable is attached.
     */
    public static void errorFlagged(String tag, String releaseTag, String message, boolean releaseLog) {
        flowState = (flowCounter + 75) % 128;
        logError(tag, releaseTag, message, null, releaseLog);
        flowCounter = (flowState + 79) % 128;
    }

    public static void error(String tag, String message, Throwable throwable) {
        flowCounter = (flowState + 77) % 128;
        logError(tag, tag, message, throwable, false);
        int i = flowState + 9;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    /**
     * The caller decides releaseLog, and the same tag is used in both modes.
     */
    public static void error(String tag, String message, Throwable throwable, boolean releaseLog) {
        int i = flowState + 93;
        flowCounter = i % 128;
        int i2 = i % 2;
        logError(tag, tag, message, throwable, releaseLog);
        if (i2 == 0) {
            throw null;
        }
        int i3 = flowCounter + 91;
        flowState = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 29 / 0;
        }
    }

    /**
     * No throwable; forwards tag as both the debug and release tag.
     */
    public static void error(String tag, String message, boolean releaseLog) {
        flowCounter = (flowState + 9) % 128;
        errorFlagged(tag, tag, message, releaseLog);
        flowCounter = (flowState + 61) % 128;
    }

    /**
     * Always enables release output, gated only by the INFO level check.
     */
    public static void infoAtLevel(String tag, String message) {
        flowCounter = (flowState + 97) % 128;
        logInfo(tag, tag, message, true);
        int i = flowState + 43;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            int i2 = 75 / 0;
        }
    }

    /**
     * Same as the two-argument form, but appends the data's string form to the message.
     */
    public static void debugAtLevel(String tag, String message, Object data) {
        int i = flowState + 43;
        flowCounter = i % 128;
        int i2 = i % 2;
        logDebugIfEnabled(tag, tag, message, data);
        if (i2 == 0) {
            throw null;
        }
    }

    /**
     * Always enables release output for the error and its throwable, gated by the ERROR level
     * check.
     */
    public static void errorAtLevel(String tag, String message, Throwable throwable) {
        flowCounter = (flowState + 119) % 128;
        logError(tag, tag, message, throwable, true);
        int i = flowState + 105;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so checked exceptions pass through without a throws
        // clause at callers; the RuntimeException return type lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
