/*
 * Loads settings into a SettingsStore built from the application context. loadFromJson turns away
 * an empty id with a verbose log; otherwise it wraps the JSON and id in a JsonTask and calls
 * scheduleLoad. scheduleLoad starts a ConnectTask in the background through
 * CryptoUtils.runInBackground, unless ready is set, in which case it only logs an error. refresh
 * reloads the store and sets ready, and ready is never cleared here, so every later scheduleLoad
 * is refused. ConnectTask reaches back through its loader field to store and scheduleLoad, as
 * ConnectCallback shows.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import org.json.JSONObject;

public final class SettingsLoader {
    private static int keyOffset = 10291496;
    private static int lengthOffset = 124;
    private static byte[] byteTable = {};
    private static short[] shortTable;
    private static int charKey = -1956738421;
    /**
     * Starts false and only refresh sets it; once it is true, scheduleLoad stops starting
     * ConnectTasks.
     */
    private boolean ready = false;
    /**
     * Package-visible so that ConnectCallback can register on it through ConnectTask's loader.
     */
    final SettingsStore store;

    /**
     * A deferred source of EventData; JsonTask implements it and parses only when createTask is
     * called.
     */
    interface Provider {
        EventData createTask();
    }

    static int callCounter;
    static int stepIndex = 1;

    /**
     * Hands the store the application context rather than the given context.
     */
    public SettingsLoader(Context context) {
        this.store = new SettingsStore(context.getApplicationContext());
    }

    /**
     * Once ready is true, this logs through Logger.error and returns without scheduling; otherwise
     * a ConnectTask for this sink and provider runs through CryptoUtils.runInBackground.
     */
    final void scheduleLoad(EventSink eventSink, Provider provider) {
        stepIndex = (callCounter + 67) % 128;
        if (this.ready) {
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            short s = (short) (103 - (packedPositionForGroup < 0 ? -1 : packedPositionForGroup == 0 ? 0 : 1));
            int blue = Color.blue(0) - 10291496;
            float minVolume = AudioTrack.getMinVolume();
            int i = 1956738499 + (minVolume > 0.0 ? 1 : (minVolume == 0.0 ? 0 : -1));
            byte tapTimeout = (byte) (ViewConfiguration.getTapTimeout() >> 16);
            float complexToFloat = TypedValue.complexToFloat(0);
            int i2 = (complexToFloat > 0.0 ? 1 : (complexToFloat == 0.0 ? 0 : -1));
            Logger.error(decodeString(s, blue, i, tapTimeout, i2 - 125).intern(), decodeString((short) ((ViewConfiguration.getScrollBarSize() >> 8) - 64), -10291405 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), 1956738505 + MotionEvent.axisFromString(""), (byte) (1 + MotionEvent.axisFromString("")), -125 - TextUtils.indexOf("", "", 0, 0)).intern());
            stepIndex = (callCounter + 25) % 128;
            return;
        }
        CryptoUtils.runInBackground(new ConnectTask(this, eventSink, provider));
        callCounter = (stepIndex + 3) % 128;
    }

    // Decodes an obfuscated string from the static byte or short table.
    private static String decodeString(short s, int i, int i2, byte b, int i3) {
        // StringBuildState fields are static, so the lock stops concurrent calls from sharing
        // position, mask and previous.
        synchronized (StringBuildState.lock) {
            StringBuilder sb = new StringBuilder();
            int i4 = lengthOffset;
            int i6 = i4 + i3;
            boolean z = i6 == -1;
            if (z) {
                // byteTable takes priority; shortTable is read only when byteTable is null.
                if (byteTable != null) {
                    i6 = (byte) (byteTable[keyOffset + i] + i4);
                } else {
                    i6 = (short) (shortTable[keyOffset + i] + i4);
                }
            }
            // A length of zero or less gives an empty string.
            if (i6 > 0) {
                // position starts at the last entry of the run and is decremented, so entries are
                // read from high index to low. The extra 1 applies when the length came from the
                // table and keeps that length entry from being read: with length 3, entries
                // keyOffset + i + 2 and + 1 are used.
                StringBuildState.position = i + i6 - 2 + keyOffset + (z ? 1 : 0);
                StringBuildState.mask = b;
                sb.append(StringBuildState.current = (char) (i2 + charKey));
                StringBuildState.previous = StringBuildState.current;
                StringBuildState.counter = 1;
                while (StringBuildState.counter < i6) {
                    if (byteTable != null) {
                        byte b2 = byteTable[StringBuildState.position--];
                        StringBuildState.current = (char) (StringBuildState.previous + ((byte) (b2 + s) ^ StringBuildState.mask));
                    } else {
                        short s2 = shortTable[StringBuildState.position--];
                        StringBuildState.current = (char) (StringBuildState.previous + ((short) (s2 + s) ^ StringBuildState.mask));
                    }
                    sb.append(StringBuildState.current);
                    StringBuildState.previous = StringBuildState.current;
                    StringBuildState.counter++;
                }
            }
            return sb.toString();
        }
    }

    /**
     * Returns the single store created in the constructor.
     */
    public final SettingsStore getStore() {
        stepIndex = (callCounter + 37) % 128;
        SettingsStore settingsStore = this.store;
        callCounter = (stepIndex + 119) % 128;
        return settingsStore;
    }

    /**
     * A null or empty id only logs through Logger.verbose and returns, so eventSink hears nothing.
     * Otherwise parsing is put off into a JsonTask and is subject to the ready check in
     * scheduleLoad.
     */
    @TargetApi(3)
    public final void loadFromJson(String id, JSONObject rawJson, EventSink eventSink) {
        callCounter = (stepIndex + 19) % 128;
        if (TextUtils.isEmpty(id)) {
            stepIndex = (callCounter + 17) % 128;
            short maximumFlingVelocity = (short) (103 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
            int tapTimeout = (ViewConfiguration.getTapTimeout() >> 16) - 10291496;
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            int i = 1956738500 - (currentThreadTimeMillis < -1 ? -1 : currentThreadTimeMillis == -1 ? 0 : 1);
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            String intern = decodeString(maximumFlingVelocity, tapTimeout, i, (byte) (1 - (zoomControlsTimeout < 0 ? -1 : zoomControlsTimeout == 0 ? 0 : 1)), TextUtils.getOffsetAfter("", 0) - 125).intern();
            short windowTouchSlop = (short) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 95);
            float complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
            Logger.verbose(intern, decodeString(windowTouchSlop, (complexToFraction > 0.0f ? 1 : (complexToFraction == 0.0f ? 0 : -1)) - 10291482, (ViewConfiguration.getWindowTouchSlop() >> 8) + 1956738506, (byte) Color.blue(0), -125 - ExpandableListView.getPackedPositionGroup(0)).intern());
            return;
        }
        scheduleLoad(eventSink, new JsonTask(rawJson, id));
    }

    /**
     * Reloads the store and then sets ready, after which scheduleLoad refuses new loads.
     */
    public final void refresh() {
        int i = stepIndex + 19;
        callCounter = i % 128;
        boolean ready;
        if (i % 2 != 0) {
            this.store.reload();
            ready = true;
        } else {
            this.store.reload();
            ready = true;
        }
        this.ready = ready;
    }
}
