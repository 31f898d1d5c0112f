/*
 * Task that ScheduleListener posts to run the manager's access$60000. If that throws, the
 * Throwable is logged with two decoded strings through AdQualityLogger.logException and
 * access$60800 is called on the manager, so the failure does not leave the task. decode uses the
 * same pair-wise scheme as ActivityEventListener with its own four keys.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.text.TextUtils;
import android.view.ViewConfiguration;

final class SafeRunnable extends BaseTask {

    private ScheduleListener parent;

    SafeRunnable(ScheduleListener scheduleListener) {
        this.parent = scheduleListener;
    }

    @Override
    public final void execute() {
        flowState = (flowIndex + 95) % 128;
        try {
            EventManager.access$60000(this.parent.parent);
        } catch (Throwable t) {
            // Catching Throwable also covers Errors. After logging, access$60800 runs and the
            // early return skips the counter update below.
            AdQualityLogger.logException(decode("", TextUtils.indexOf("", '0', 0) + 10).intern(),
                    decode("", (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 31).intern(), t);
            EventManager.access$60800(this.parent.parent);
            return;
        }
        int i = flowIndex + 31;
        flowState = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }


    // decodes an obfuscated string constant
    private static String decode(String string, int length) {
        // Same 16-round, two-char scheme as ActivityEventListener.decode. Here keyG and keyH mix
        // into the second char and keyE and keyF into the first, while sum starts at 0xE370 and
        // drops by 0x9E37 each round. The input length must be even.
        char[] chars = string != null ? string.toCharArray() : null;
        char[] result;
        synchronized (DecodeState2.lock) {
            result = new char[chars.length];
            DecodeState2.index = 0;
            char[] charBlock = new char[2];
            while (DecodeState2.index < chars.length) {
                charBlock[0] = chars[DecodeState2.index  ];
                charBlock[1] = chars[DecodeState2.index + 1];
                int sum = 0xE370;
                int delta = 0x9E37;
                for (int round = 0; round < 16; ++round) {
                    charBlock[1] = (char)(charBlock[1] - ((charBlock[0] + sum) ^ ((charBlock[0] << 4) + keyG) ^
                            ((charBlock[0] >>> 5) + keyH)));

                    charBlock[0] = (char)(charBlock[0] - ((charBlock[1] + sum) ^ ((charBlock[1] << 4) + keyE) ^
                            ((charBlock[1] >>> 5) + keyF)));
                    sum -= delta;
                }
                result[DecodeState2.index] = charBlock[0];
                result[DecodeState2.index + 1] = charBlock[1];
                DecodeState2.index += 2;
            }
        }
        return new String(result, 0, length);
    }
    /**
     * Set in the static block below before decode can run.
     */
    private static char keyE;
    private static char keyF;
    private static char keyG;
    private static char keyH;

    // counters that only steer the inserted branch checks
    private static int flowIndex;
    private static int flowState = 1;

    static {
        keyE = '\ud33d';
        keyF = '\u522e';
        keyG = '\u221c';
        keyH = '\ua7d7';
    }
}
