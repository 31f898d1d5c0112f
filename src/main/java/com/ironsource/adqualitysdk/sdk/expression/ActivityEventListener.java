/*
 * Handles activity start and resume callbacks by passing the Activity to a task that
 * MainThreadRunner.runOffMainThread runs, and builds the JSON payload that those tasks report
 * through the shared EventManager. StartEventTask and ResumeEventTask reach the manager through
 * this listener's parent field. They call createActivityEvent to get a JSONObject holding the
 * activity's class name. decode reads the four static key chars, which the static block sets when
 * the class loads.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.app.Activity;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import org.json.JSONException;
import org.json.JSONObject;

final class ActivityEventListener implements ActivityListener {

    // counters that only steer the inserted branch checks
    static int flowIndex;
    static int flowState = 1;

    /**
     * The EventManager that StartEventTask and ResumeEventTask reach through this field to notify
     * listeners and report events.
     */
    final EventManager parent;

    ActivityEventListener(EventManager eventManager) {
        this.parent = eventManager;
    }

    // decodes an obfuscated string constant
    private static String decode(String string, int length) {
        // Works through the input two chars at a time, running 16 rounds per pair that subtract
        // key-mixed values from each half in turn, then keeps only the first length chars. Each
        // step reads index + 1, so the input needs an even number of chars. The DecodeState2 lock
        // guards the shared index while a call runs.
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
                    charBlock[1] = (char)(charBlock[1] - ((charBlock[0] + sum) ^ ((charBlock[0] << 4) + keyD) ^
                            ((charBlock[0] >>> 5) + keyE)));

                    charBlock[0] = (char)(charBlock[0] - ((charBlock[1] + sum) ^ ((charBlock[1] << 4) + keyB) ^
                            ((charBlock[1] >>> 5) + keyC)));
                    sum -= delta;
                }
                result[DecodeState2.index] = charBlock[0];
                result[DecodeState2.index + 1] = charBlock[1];
                DecodeState2.index += 2;
            }
        }
        return new String(result, 0, length);
    }
    private static char keyB;
    private static char keyC;
    private static char keyD;
    private static char keyE;

    static {
        keyB = '\u0f82';
        keyC = '\u8a1d';
        keyD = '\ue0e2';
        keyE = '\u8efa';
    }


    @Override
    public final void onActivityStarted(Activity activity) {
        // Only the task is created here, so the lifecycle callback returns without waiting for the
        // payload to be built or the event to be reported.
        MainThreadRunner.runOffMainThread(new StartEventTask(this, activity));
        int i = flowIndex + 99;
        flowState = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }


    @Override
    public final void onActivityResumed(Activity activity) {
        MainThreadRunner.runOffMainThread(new ResumeEventTask(this, activity));
        int i = flowState + 41;
        flowIndex = i % 128;
        if (i % 2 != 0) {
            int quotient = 73 / 0;
        }
    }


    /**
     * Returns a new JSONObject with one entry mapping a decoded key to the fully qualified class
     * name of the activity. A JSONException is logged through AdQualityLogger instead of being
     * thrown, so the caller still gets the object, empty in that case.
     */
    static JSONObject createActivityEvent(Activity activity) {
        JSONObject event = new JSONObject();
        try {
            long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
            event.put(decode("", (packedPosition < 0 ? -1 : (packedPosition == 0 ? 0 : 1)) + 7).intern(), activity.getClass().getName());
            flowState = (flowIndex + 121) % 128;
        } catch (JSONException e) {
            AdQualityLogger.error(decode("", (ViewConfiguration.getKeyRepeatDelay() >> 16) + 9).intern(),
                    decode("", (ViewConfiguration.getKeyRepeatDelay() >> 16) + 26).intern());
        }
        int i = flowState + 43;
        flowIndex = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return event;
    }
}
