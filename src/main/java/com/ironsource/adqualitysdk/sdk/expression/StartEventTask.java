/*
 * Counterpart of ResumeEventTask for activity start, queued by
 * ActivityEventListener.onActivityStarted. On execute it passes a decoded name to the access$60900
 * object's onEvent. It then reports a decoded name with createActivityEvent's payload. decode
 * shifts each char by a fixed amount, then optionally rotates and reverses the result.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

final class StartEventTask extends BaseTask {

    private ActivityEventListener parent;
    private Activity activity;

    StartEventTask(ActivityEventListener activityEventListener, Activity activity) {
        this.parent = activityEventListener;
        this.activity = activity;
    }


    @Override
    public final void execute() {
        flowState = (flowIndex + 93) % 128;
        EventManager.access$60900(this.parent.parent).onEvent(decode(14 - (KeyEvent.getMaxKeyCode() >> 16),
                Color.argb(0, 0, 0, 0) + 7, true,
                "",
                KeyEvent.normalizeMetaState(0) + 233).intern());
        // The payload is built on the worker thread, after the lifecycle callback has returned.
        this.parent.parent.reportEvent(decode(14 - Color.green(0),
                (ViewConfiguration.getKeyRepeatDelay() >> 16) + 7, true,
                "",
                233 - (ViewConfiguration.getTapTimeout() >> 16)).intern(),
                ActivityEventListener.createActivityEvent(this.activity));
        int i = flowState + 59;
        flowIndex = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }

    // decodes an obfuscated string constant
    private static String decode(int length, int shift, boolean reverse, String value, int charOffset) {
        // Each output char is the input char plus charOffset minus offset, so 'A' (65) with
        // charOffset 233 gives 65 + 233 - 126 = 172. Then the first shift chars move to the end,
        // and the result is reversed if requested. With length 4 and shift 1, "abcd" becomes
        // "bcda", then "adcb". value needs at least length chars.
        char[] chars = value != null ? value.toCharArray() : null;
        char[] output;
        synchronized (ArrayDecoder.lock) {
            output = new char[length];
            ArrayDecoder.index = 0;
            while (ArrayDecoder.index < length) {
                ArrayDecoder.current = chars[ArrayDecoder.index];
                output[ArrayDecoder.index] = (char) (ArrayDecoder.current + charOffset);
                output[ArrayDecoder.index] -= offset;
                ArrayDecoder.index++;
            }
            if (shift > 0) {
                ArrayDecoder.shift = shift;
                char[] copy = new char[length];
                System.arraycopy(output, 0, copy, 0, length);
                System.arraycopy(copy, 0, output, length - ArrayDecoder.shift, ArrayDecoder.shift);
                System.arraycopy(copy, ArrayDecoder.shift, output, 0, length - ArrayDecoder.shift);
            }
            if (reverse) {
                char[] reversed = new char[length];
                ArrayDecoder.index = 0;
                while (ArrayDecoder.index < length) {
                    reversed[ArrayDecoder.index] = output[length - ArrayDecoder.index - 1];
                    ArrayDecoder.index++;
                }
                output = reversed;
            }
            return new String(output);
        }
    }
    /**
     * Subtracted from every char in decode after charOffset is added.
     */
    private static int offset = 126;

    // counters that only steer the inserted branch checks
    private static int flowIndex;
    private static int flowState = 1;
}
