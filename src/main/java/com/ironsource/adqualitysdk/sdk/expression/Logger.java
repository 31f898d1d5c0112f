package com.ironsource.adqualitysdk.sdk.expression;

import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;

public final class Logger {
    private static int flowCounter = 1;
    private static boolean decodeChars = true;
    private static int charOffset = 75;
    private static boolean decodeBytes = true;
    private static int flowState = 0;
    private static char[] charTable = {};

    private static void logVerbose(String str, String str2, String str3) {
        if (isDebugMode()) {
            int i = flowCounter + 111;
            flowState = i % 128;
            if (i % 2 != 0) {
                Log.v(buildTag(str), str3);
                int i2 = 80 / 0;
            } else {
                Log.v(buildTag(str), str3);
            }
            flowCounter = (flowState + 107) % 128;
        } else if (getLogLevel().shouldPrintLog(ISAdQualityLogLevel.VERBOSE)) {
            Log.v(buildTag(str2), str3);
        }
    }

    private static void logDebugIfEnabled(String str, String str2, String str3, Object obj) {
        int i = flowState + 39;
        flowCounter = i % 128;
        int i2 = i % 2;
        logDebug(str, str2, str3, obj, true);
        int i3 = flowCounter + 57;
        flowState = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
    }

    private static void logError(String str, String str2, String str3, Throwable th, boolean z) {
        if (isDebugMode()) {
            Log.e(buildTag(str), str3, th);
            return;
        }
        if (z) {
            flowState = (flowCounter + 49) % 128;
            if (getLogLevel().shouldPrintLog(ISAdQualityLogLevel.ERROR)) {
                flowState = (flowCounter + 41) % 128;
                Log.e(buildTag(str2), str3, th);
                flowState = (flowCounter + 3) % 128;
            }
        }
        int i = flowCounter + 61;
        flowState = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }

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

    private static String buildTag(String str) {
        String str2 = new StringBuilder().append(decode(null, null, 127 - TextUtils.indexOf("", ""), "").intern()).append(str).toString();
        flowCounter = (flowState + 51) % 128;
        return str2;
    }

    // Decodes an obfuscated string by reading the input backwards against the character table.
    private static String decode(int[] codes, String chars, int key, String encoded) {
        try {
            byte[] bytes = encoded != null ? encoded.getBytes("ISO-8859-1") : null;
            char[] charInput = chars != null ? chars.toCharArray() : null;
            String result;
            synchronized (CharTableState.lock) {
                char[] table = charTable;
                int offset = charOffset;
                if (decodeBytes) {
                    char[] decoded = new char[CharTableState.length = bytes.length];
                    CharTableState.index = 0;
                    while (CharTableState.index < CharTableState.length) {
                        int current = CharTableState.index;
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

    private static boolean isDebugMode() {
        int i = flowState + 101;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            SdkContext.getInstance().isDebugMode();
            throw null;
        }
        return SdkContext.getInstance().isDebugMode();
    }

    private static void logInfo(String str, String str2, String str3, boolean z) {
        if (isDebugMode()) {
            flowState = (flowCounter + 107) % 128;
            Log.i(buildTag(str), str3);
            return;
        }
        if (z) {
            int i = flowState + 71;
            flowCounter = i % 128;
            if (i % 2 == 0) {
                getLogLevel().shouldPrintLog(ISAdQualityLogLevel.INFO);
                throw null;
            }
            if (getLogLevel().shouldPrintLog(ISAdQualityLogLevel.INFO)) {
                Log.i(buildTag(str2), str3);
                flowCounter = (flowState + 41) % 128;
            }
        }
        int i2 = flowCounter + 113;
        flowState = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
    }

    public static void debugMessage(String str, String str2) {
        int i = flowState + 63;
        flowCounter = i % 128;
        int i2 = i % 2;
        debug(str, str2, null);
        if (i2 == 0) {
            throw null;
        }
    }

    public static void verbose(String str, String str2) {
        flowCounter = (flowState + 59) % 128;
        logVerbose(str, str, str2);
        flowState = (flowCounter + 95) % 128;
    }

    public static void error(String str, String str2) {
        flowCounter = (flowState + 47) % 128;
        error(str, str2, (Throwable) null);
        flowState = (flowCounter + 73) % 128;
    }

    public static void debug(String str, String str2, Object obj) {
        flowState = (flowCounter + 97) % 128;
        logDebug(str, str, str2, obj, false);
        int i = flowState + 41;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            int i2 = 69 / 0;
        }
    }

    public static void logDebug(String str, String str2, String str3, Object obj, boolean z) {
        if (obj != null) {
            str3 = new StringBuilder().append(str3).append(decode(null, null, MotionEvent.axisFromString("") + 128, "").intern()).append(obj.toString()).toString();
        }
        if (isDebugMode()) {
            Log.d(buildTag(str), str3);
            return;
        }
        if (z && getLogLevel().shouldPrintLog(ISAdQualityLogLevel.DEBUG)) {
            flowState = (flowCounter + 95) % 128;
            Log.d(buildTag(str2), str3);
        }
        int i = flowState + 121;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    public static void error2(String str, String str2) {
        int i = flowState + 95;
        flowCounter = i % 128;
        int i2 = i % 2;
        error2(str, str2, (Throwable) null);
        if (i2 == 0) {
            int i3 = 98 / 0;
        }
        flowState = (flowCounter + 49) % 128;
    }

    public static void info(String str, String str2) {
        int i = flowState + 83;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            logInfo(str, str, str2, true);
        } else {
            logInfo(str, str, str2, false);
        }
        int i2 = flowState + 13;
        flowCounter = i2 % 128;
        if (i2 % 2 == 0) {
            int i3 = 76 / 0;
        }
    }

    public static void debug2(String str, String str2) {
        flowState = (flowCounter + 61) % 128;
        logDebugIfEnabled(str, str, str2, null);
        int i = flowState + 81;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            int i2 = 7 / 0;
        }
    }

    public static void errorFlagged(String str, String str2, String str3, boolean z) {
        flowState = (flowCounter + 75) % 128;
        logError(str, str2, str3, (Throwable) null, z);
        flowCounter = (flowState + 79) % 128;
    }

    public static void error(String str, String str2, Throwable th) {
        flowCounter = (flowState + 77) % 128;
        logError(str, str, str2, th, false);
        int i = flowState + 9;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    public static void error(String str, String str2, Throwable th, boolean z) {
        int i = flowState + 93;
        flowCounter = i % 128;
        int i2 = i % 2;
        logError(str, str, str2, th, z);
        if (i2 == 0) {
            throw null;
        }
        int i3 = flowCounter + 91;
        flowState = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 29 / 0;
        }
    }

    public static void error(String str, String str2, boolean z) {
        flowCounter = (flowState + 9) % 128;
        errorFlagged(str, str, str2, z);
        flowCounter = (flowState + 61) % 128;
    }

    public static void info2(String str, String str2) {
        flowCounter = (flowState + 97) % 128;
        logInfo(str, str, str2, true);
        int i = flowState + 43;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            int i2 = 75 / 0;
        }
    }

    public static void debug2(String str, String str2, Object obj) {
        int i = flowState + 43;
        flowCounter = i % 128;
        int i2 = i % 2;
        logDebugIfEnabled(str, str, str2, obj);
        if (i2 == 0) {
            throw null;
        }
    }

    public static void error2(String str, String str2, Throwable th) {
        flowCounter = (flowState + 119) % 128;
        logError(str, str, str2, th, true);
        int i = flowState + 105;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
