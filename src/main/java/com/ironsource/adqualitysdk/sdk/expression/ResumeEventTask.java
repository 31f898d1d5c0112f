/*
 * On execute, passes a decoded name to onEvent of the object access$60900 returns. It then reports
 * a decoded event name with the payload from ActivityEventListener.createActivityEvent through the
 * EventManager. ActivityEventListener queues it off the main thread from onActivityResumed. decode
 * maps input codes through charTable, and the static flags choose which input it reads.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.io.UnsupportedEncodingException;

final class ResumeEventTask extends BaseTask {

    private ActivityEventListener parent;
    private Activity activity;

    ResumeEventTask(ActivityEventListener activityEventListener, Activity activity) {
        this.parent = activityEventListener;
        this.activity = activity;
    }

    @Override
    public final void execute() throws UnsupportedEncodingException {
        flowState = (flowIndex + 67) % 128;
        EventManager.access$60900(this.parent.parent).onEvent(decode(MotionEvent.axisFromString("") + 128, null, null,
                "").intern());
        // The payload is built here on the worker thread, so the Activity stays referenced until
        // the task runs.
        this.parent.parent.reportEvent(decode(127 - (ViewConfiguration.getDoubleTapTimeout() >> 16), null, null,
                "").intern(),
                ActivityEventListener.createActivityEvent(this.activity));
        flowIndex = (flowState + 77) % 128;
    }
    // decodes an obfuscated string constant
    private static String decode(int indexShift, String str, int[] ints, String bStr) throws UnsupportedEncodingException {

        // The source is picked by the static flags: bytes when useBytes is set, else chars when
        // useChars is set, else ints. Each path reads its input from last to first and uses each
        // value as an index into charTable, then subtracts start. The byte path adds indexShift,
        // while the other paths subtract it. With chars {10, 12}, indexShift 2 and start 285, the
        // output is table[10] - 285, then table[8] - 285.
        byte[] bytes = bStr != null ? bStr.getBytes("") : null;
        char[] chars = str != null ? str.toCharArray() : null;
        String result;
        synchronized (CharTableState.lock) {
            char[] table = charTable;
            int base = start;
            if (useBytes) {
                // The length field is set inside the array size, so the loop bound always equals
                // the output length.
                char[] output = new char[CharTableState.length = bytes.length];
                CharTableState.index = 0;
                while (CharTableState.index < CharTableState.length) {
                    output[CharTableState.index] = (char) (table[bytes[CharTableState.length - 1 - CharTableState.index] + indexShift] - base);
                    CharTableState.index++;
                }
                return new String(output);
            }
            if (useChars) {
                char[] output = new char[CharTableState.length = chars.length];
                CharTableState.index = 0;
                while (CharTableState.index < CharTableState.length) {
                    output[CharTableState.index] = (char) (table[chars[CharTableState.length - 1 - CharTableState.index] - indexShift] - base);
                    CharTableState.index++;
                }
                return new String(output);
            }
            char[] output = new char[CharTableState.length = ints.length];
            CharTableState.index = 0;
            while (CharTableState.index < CharTableState.length) {
                output[CharTableState.index] = (char) (table[ints[CharTableState.length - 1 - CharTableState.index] - indexShift] - base);
                CharTableState.index++;
            }
            result = new String(output);
        }
        return result;
    }
    /**
     * useBytes and useChars choose the input in decode, and start is subtracted from every table
     * entry.
     */
    private static boolean useChars = true;
    private static boolean useBytes = true;
    private static char[] charTable = new char[] {};
    private static int start = 285;

    // counters that only steer the inserted branch checks
    private static int flowIndex;
    private static int flowState = 1;
}
