/*
 * Rewrites timing fields of outgoing event JSON using the latest session timing. The constructor
 * registers a session listener whose onSessionChanged stores the session start and end times and
 * derives two corrections, elapsedStep and timeOffset, through the static setters; it also sets
 * sent, which stays null until that first update. send skips events that already carry either of
 * two decoded keys or that arrive before the update. Otherwise populateEvent picks one correction
 * and writes an adjusted time, and putTimings and putOptionalTimings shift further values the same
 * way. JSON keys come from three decoding helpers that share locked static state.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import org.json.JSONException;
import org.json.JSONObject;

final class EventReporter {

    /**
     * Session start and end times, copied on each session change; their difference is compared
     * with event timings in isTimingClose.
     */
    private long requestStart;
    private long requestEnd;
    /**
     * Reference time minus session start, added to event times on the elapsed-step path; for
     * example start 1000 and reference 4000 give 3000.
     */
    private long elapsedStep;
    /**
     * Reference time minus session end, added on the offset path; it is zero whenever the session
     * reports no elapsed time, because the reference then falls back to the end time.
     */
    private long timeOffset;
    /**
     * Null until the listener first fires, which makes send return false; TRUE when the session
     * reported a usable elapsed time, FALSE otherwise.
     */
    private Boolean sent = null;
    /**
     * Compared with an integer field of the event (default 1 when absent); a match selects the
     * elapsed-step correction without checking timings.
     */
    private int eventId;

    // Tables and offsets of the string decoders.
    private static int charShift = 223;
    /**
     * Choose which input decryptLookup decodes: the byte form first, then the char form, else the
     * int codes.
     */
    private static boolean useCharInput = true;
    private static boolean useByteInput = true;
    private static short[] shortTable;
    private static char[] charTable = {};
    /**
     * Added to every table index in decryptDelta, so callers pass start values relative to it.
     */
    private static int tableOffset = 1422415289;
    /**
     * Added to decryptDelta's lengthSeed to give the output length; a seed of 2, for example,
     * gives 16 characters.
     */
    private static int lengthBias = 14;
    /**
     * Added to firstChar to form the first output character of decryptDelta.
     */
    private static int firstCharBase = -1282317738;
    private static byte[] byteTable = {};

    // Flow counters; they only steer the parity checks below.
    private static int branchSeed;
    private static int branchState = 1;

    EventReporter(int eventId) {
        this.eventId = eventId;
        // Captured so the anonymous listener updates this instance through the static accessors.
        EventReporter reporter = this;
        // The listener is the only place the timing fields and sent are assigned, so send changes
        // nothing until the session manager reports a change.
        SessionManager.getInstance().addListener(new SessionListener() {
            private static int charBase = 159;
            private static int listenerSeed;
            private static int listenerState = 1;

            // Decodes a string by shifting, rotating and optionally reversing its characters.
            private static String decryptRotated(int length, String encoded, boolean reverse, int rotation, int shift) {
                char[] chars = encoded != null ? encoded.toCharArray() : null;
                // The loop index is a static field in RotationCipherState, so concurrent decodes
                // must hold this lock or they would move each other's position.
                synchronized (RotationCipherState.lock) {
                    char[] decoded = new char[length];
                    RotationCipherState.index = 0;
                    while (RotationCipherState.index < length) {
                        RotationCipherState.current = chars[RotationCipherState.index];
                        // Per character, shift is added here and charBase subtracted next.
                        decoded[RotationCipherState.index] = (char) (RotationCipherState.current + shift);
                        int position = RotationCipherState.index;
                        decoded[position] -= charBase;
                        RotationCipherState.index = position + 1;
                    }
                    // Rotates left by rotation: the first rotation characters move to the end, so
                    // abcde with rotation 2 becomes cdeab.
                    if (rotation > 0) {
                        RotationCipherState.rotation = rotation;
                        char[] copy = new char[length];
                        System.arraycopy(decoded, 0, copy, 0, length);
                        int count = RotationCipherState.rotation;
                        System.arraycopy(copy, 0, decoded, length - count, count);
                        int rest = RotationCipherState.rotation;
                        System.arraycopy(copy, rest, decoded, 0, length - rest);
                    }
                    // Reversal runs after rotation, so cdeab would become baedc.
                    if (reverse) {
                        char[] reversed = new char[length];
                        RotationCipherState.index = 0;
                        while (RotationCipherState.index < length) {
                            int index = RotationCipherState.index;
                            reversed[index] = decoded[length - index - 1];
                            RotationCipherState.index = index + 1;
                        }
                        decoded = reversed;
                    }
                    return new String(decoded);
                }
            }

            @Override
            public final void onSessionChanged() {
                // Advances the listener's own flow counter; its parity chooses whether the elapsed
                // time is tested against one or against zero.
                int i = listenerState + 81;
                listenerSeed = i % 128;
                SessionState state;
                long time;
                boolean timeAvailable;
                if (i % 2 != 0) {
                    state = SessionManager.getInstance().getState();
                    time = state.getElapsed();
                    timeAvailable = time != 1L;
                } else {
                    state = SessionManager.getInstance().getState();
                    time = state.getElapsed();
                    timeAvailable = time != 0L;
                }
                // A usable elapsed time becomes the reference time and marks sent TRUE.
                if (timeAvailable) {
                    EventReporter.setSent(reporter, Boolean.TRUE);
                } else {
                    EventReporter.setSent(reporter, Boolean.FALSE);
                    // Without elapsed time the session end serves as reference, so timeOffset
                    // becomes zero and elapsedStep the session length; the case is also sent to
                    // ErrorReporter.
                    time = state.getEndTime();
                    String string2 = decryptRotated(21 - View.MeasureSpec.makeMeasureSpec(0, 0),
                            "",
                            false, (ViewConfiguration.getTapTimeout() >> 16) + 8,
                            265 - (ViewConfiguration.getDoubleTapTimeout() >> 16)).intern();
                    int length = 33 - (ViewConfiguration.getTapTimeout() >> 16);
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    ErrorReporter.report(string2,
                            decryptRotated(length,
                            "",
                            false, 9 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                            (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 257).intern(), null, false);
                    listenerState = (listenerSeed + 97) % 128;
                }
                // Start and end are stored first because the two differences read them back.
                // Example: start 1000, end 1500, elapsed 4000 give elapsedStep 3000 and timeOffset
                // 2500; with no elapsed time they give 500 and 0.
                EventReporter.setRequestStart(reporter, state.getStartTime());
                EventReporter.setRequestEnd(reporter, state.getEndTime());
                EventReporter.setElapsedStep(reporter, time - EventReporter.getRequestStart(reporter));
                EventReporter.setTimeOffset(reporter, time - EventReporter.getRequestEnd(reporter));
            }
        });
    }

    /**
     * Returns the stored session start, which the listener reads to compute elapsedStep.
     */
    static long getRequestStart(EventReporter reporter) {
        int i = branchState + 11;
        branchSeed = i % 128;
        if (i % 2 != 0) {
            long start = reporter.requestStart;
            throw null;
        }
        return reporter.requestStart;
    }

    /**
     * Stores the session end and returns it; the listener calls it before timeOffset is computed.
     */
    static long setRequestEnd(EventReporter reporter, long requestEnd) {
        int i = branchSeed + 87;
        int state = i % 128;
        branchState = state;
        int parity = i % 2;
        reporter.requestEnd = requestEnd;
        if (parity == 0) {
            int quotient = 47 / 0;
        }
        state += 17;
        branchSeed = state % 128;
        return requestEnd;
    }

    /**
     * Chooses one correction for the event, applies it to the top-level time and then to the
     * further timings. The elapsed-step path is taken when the event's integer field equals
     * eventId, or else when isTimingClose finds the event's timing span matches the session's.
     */
    private void populateEvent(JSONObject eventData) {
        branchSeed = (branchState + 67) % 128;
        try {
            boolean timestampOnly;
            long localTimestamp;
            long uptimeMillis = SystemClock.uptimeMillis();
            short delta = (short) (107 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
            int start = -1422415289 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
            int firstChar = TextUtils.lastIndexOf("", '0', 0, 0) + 1282317854;
            float maxVolume = AudioTrack.getMaxVolume();
            boolean useElapsedStep = true;
            if (eventData.optInt(decryptDelta(delta, start, firstChar,
                    (byte) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 65),
                    -11 - TextUtils.indexOf("", "", 0)).intern(), 1) != eventId) {
                branchState = (branchSeed + 15) % 128;
                useElapsedStep = isTimingClose(eventData);
            }
            // Offset path: adds timeOffset to a stored time and records the offset itself in the
            // event; stored 10000 with timeOffset 2500 gives 12500.
            if (!useElapsedStep) {
                localTimestamp = eventData.optLong(decryptLookup(127 - View.resolveSize(0, 0), null, null, "").intern())
                        + timeOffset;
                eventData.put(decryptLookup(127 - TextUtils.getTrimmedLength(""), null, null, "").intern(),
                        timeOffset);
                timestampOnly = false;
            } else {
                // Elapsed-step path: adds elapsedStep to a stored time and records elapsedStep;
                // stored 10000 with elapsedStep 3000 gives 13000, and timestampOnly tells both
                // helpers to use elapsedStep too.
                long uptimeMillis1 = SystemClock.uptimeMillis();
                localTimestamp = eventData.optLong(decryptLookup(128 - (uptimeMillis1 < 0L ? -1 : uptimeMillis1 == 0L ? 0 : 1),
                        null, null, "").intern()) + elapsedStep;
                short keyDelta = (short) (TextUtils.getTrimmedLength("") + 35);
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                long uptimeMillis2 = SystemClock.uptimeMillis();
                eventData.put(decryptDelta(keyDelta, -1422415287 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                        1282317856 - (uptimeMillis2 < 0L ? -1 : uptimeMillis2 == 0L ? 0 : 1),
                        (byte) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 29),
                        -11 - KeyEvent.normalizeMetaState(0)).intern(), elapsedStep);
                timestampOnly = true;
            }
            eventData.put(EventKeys.ADJUSTED_TIME, localTimestamp);
            // sent is non-null here because send returns before this call while it is null; a
            // FALSE value adds a false flag to the event.
            if (!sent) {
                branchSeed = (branchState + 25) % 128;
                eventData.put(decryptDelta((short) (60 - (KeyEvent.getMaxKeyCode() >> 16)), -1422415285 - KeyEvent.getDeadChar(0, 0),
                        1282317854 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                        (byte) (106 - View.getDefaultSize(0, 0)), -11 - View.combineMeasuredStates(0, 0)).intern(),
                        false);
            }
            // Both helpers get the same path choice so every timing in one event uses one
            // correction; keys written before a JSONException stay in the event.
            putTimings(eventData, timestampOnly);
            putOptionalTimings(eventData, timestampOnly);
        } catch (JSONException e) {
            // JSON errors leave the event as it is
        }
    }

    /**
     * Stores the offset computed by the listener and returns it.
     */
    static long setTimeOffset(EventReporter reporter, long timeOffset) {
        int i = branchState + 117;
        branchSeed = i % 128;
        int parity = i % 2;
        reporter.timeOffset = timeOffset;
        if (parity != 0) {
            throw null;
        }
        return timeOffset;
    }

    /**
     * Stores the sent flag chosen by the listener and returns it.
     */
    static Boolean setSent(EventReporter reporter, Boolean sent) {
        int i = branchSeed + 61;
        int state = i % 128;
        branchState = state;
        int parity = i % 2;
        reporter.sent = sent;
        if (parity == 0) {
            throw null;
        }
        state += 45;
        branchSeed = state % 128;
        return sent;
    }

    // Decodes a string from the byte or short table, each character relative to the previous one.
    private static String decryptDelta(short delta, int start, int firstChar, byte key, int lengthSeed) {
        // Output length is lengthSeed plus lengthBias; only a sum of exactly -1 reads the length
        // from the table entry at start, and any length of zero or less yields an empty string.
        String result;
        synchronized (StringBuildState.lock) {
            StringBuilder builder = new StringBuilder();
            int bias = EventReporter.lengthBias;
            int length = lengthSeed + bias;
            int lengthFromTable = 0;
            if (length == -1) {
                lengthFromTable = 1;
            }
            if (lengthFromTable != 0) {
                byte[] bytes = EventReporter.byteTable;
                if (bytes != null) {
                    // byteTable is used whenever it is non-null; shortTable is read only when
                    // byteTable is null.
                    length = (byte) (bytes[tableOffset + start] + bias);
                } else {
                    length = (short) (shortTable[tableOffset + start] + bias);
                }
            }
            if (length > 0) {
                // Points at the entry for the second character and the loop walks downward, so a
                // length of 4 reads this entry and the two below it; lengthFromTable skips the
                // entry that held the length.
                StringBuildState.pointer = start + length - 2 + tableOffset + lengthFromTable;
                StringBuildState.key = key;
                // The first character comes from firstChar, not from the table.
                builder.append(StringBuildState.current = (char) (firstChar + firstCharBase));
                StringBuildState.previous = StringBuildState.current;
                StringBuildState.count = 1;
                while (StringBuildState.count < length) {
                    byte[] bytes = EventReporter.byteTable;
                    if (bytes != null) {
                        byte value = bytes[StringBuildState.pointer--];
                        // Each later character is the previous one plus the entry offset by delta
                        // and XORed with key, so one wrong entry shifts every character after it.
                        StringBuildState.current = (char) (StringBuildState.previous + ((byte) (value + delta) ^ StringBuildState.key));
                    } else {
                        short value = shortTable[StringBuildState.pointer--];
                        StringBuildState.current = (char) (StringBuildState.previous + ((short) (value + delta) ^ StringBuildState.key));
                    }
                    builder.append(StringBuildState.current);
                    StringBuildState.previous = StringBuildState.current;
                    StringBuildState.count++;
                }
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * Stores the elapsed-step correction and returns it.
     */
    static long setElapsedStep(EventReporter reporter, long elapsedStep) {
        int seed = branchSeed = (branchState + 119) % 128;
        reporter.elapsedStep = elapsedStep;
        int i = seed + 49;
        branchState = i % 128;
        if (i % 2 == 0) {
            int quotient = 44 / 0;
        }
        return elapsedStep;
    }

    /**
     * Adjusts another top-level timing only when the event carries the key checked first; events
     * without it pass through untouched.
     */
    private void putTimings(JSONObject eventData, boolean timestampOnly) {
        EventReporter.branchSeed = (branchState + 65) % 128;
        if (eventData.has(decryptDelta((short) (-66 - View.MeasureSpec.getMode(0)), KeyEvent.getDeadChar(0, 0) - 1422415283,
                1282317853 - (ViewConfiguration.getJumpTapTimeout() >> 16), (byte) (-4 - View.resolveSize(0, 0)),
                -11 - View.MeasureSpec.getMode(0)).intern())) {
            int seed = EventReporter.branchSeed;
            branchState = (seed + 103) % 128;
            long eventTime;
            // Elapsed-step path combines a stored time with elapsedStep, and the counter's parity
            // picks between two combining forms.
            if (timestampOnly) {
                seed += 21;
                branchState = seed % 128;
                eventTime = seed % 2 == 0
                        ? eventData.optLong(decryptLookup(78 >> View.MeasureSpec.getMode(0), null, null, "").intern())
                        ^ elapsedStep
                        : eventData.optLong(decryptLookup(127 - View.MeasureSpec.getMode(0), null, null, "").intern())
                        + elapsedStep;
                branchState = (EventReporter.branchSeed + 89) % 128;
            } else {
                // Offset path: stored time plus timeOffset, so 7000 with an offset of 2500 gives
                // 9500.
                short readDelta = (short) (-67 - TextUtils.indexOf("", '0', 0, 0));
                long elapsedRealtime = SystemClock.elapsedRealtime();
                eventTime = eventData.optLong(decryptDelta(readDelta, -1422415282 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                        1282317853 - TextUtils.getCapsMode("", 0, 0),
                        (byte) (-4 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)),
                        View.resolveSizeAndState(0, 0, 0) - 11).intern()) + timeOffset;
                EventReporter.branchSeed = (branchState + 31) % 128;
            }
            // A JSONException here drops only this timing; the adjusted time written by
            // populateEvent stays.
            try {
                short writeDelta = (short) (-66 - Color.alpha(0));
                int start = -1422415284 - ExpandableListView.getPackedPositionChild(0L);
                int firstChar = 1282317853 - Color.argb(0, 0, 0, 0);
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                eventData.put(decryptDelta(writeDelta, start, firstChar, (byte) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 5),
                        TextUtils.indexOf("", "") - 11).intern(), eventTime);
            } catch (JSONException e) {
                // the timing is left out
            }
        }
    }

    /**
     * Stores the session start and returns it.
     */
    static long setRequestStart(EventReporter reporter, long requestStart) {
        int i = branchState + 61;
        branchSeed = i % 128;
        int parity = i % 2;
        reporter.requestStart = requestStart;
        if (parity != 0) {
            throw null;
        }
        return requestStart;
    }

    // Decodes a string by looking up its reversed input in the character table.
    private static String decryptLookup(int offset, String chars, int[] codes, String encoded) {
        // Reads the input from its last element to its first, so output order is reversed; each
        // element indexes charTable after adding offset (bytes) or subtracting it (chars and
        // codes), and charShift is subtracted from the looked-up character.
        try {
            byte[] bytes = encoded != null ? encoded.getBytes("") : null;
            char[] charInput = chars != null ? chars.toCharArray() : null;
            String result;
            // Position and length live in static ArrayCipherState, so the lock keeps concurrent
            // decodes apart.
            synchronized (ArrayCipherState.lock) {
                char[] table = EventReporter.charTable;
                int shift = EventReporter.charShift;
                // One input form is decoded per call: bytes when useByteInput is set, otherwise
                // chars when useCharInput is set, otherwise the int codes.
                if (useByteInput) {
                    char[] decoded = new char[ArrayCipherState.length = bytes.length];
                    ArrayCipherState.position = 0;
                    while (ArrayCipherState.position < ArrayCipherState.length) {
                        int position = ArrayCipherState.position;
                        decoded[position] = (char) (table[bytes[ArrayCipherState.length - 1 - position] + offset] - shift);
                        ArrayCipherState.position = position + 1;
                    }
                    return new String(decoded);
                }
                if (EventReporter.useCharInput) {
                    char[] decoded = new char[ArrayCipherState.length = charInput.length];
                    ArrayCipherState.position = 0;
                    while (ArrayCipherState.position < ArrayCipherState.length) {
                        int position = ArrayCipherState.position;
                        decoded[position] = (char) (table[charInput[ArrayCipherState.length - 1 - position] - offset] - shift);
                        ArrayCipherState.position = position + 1;
                    }
                    return new String(decoded);
                }
                char[] decoded = new char[ArrayCipherState.length = codes.length];
                ArrayCipherState.position = 0;
                while (ArrayCipherState.position < ArrayCipherState.length) {
                    int position = ArrayCipherState.position;
                    decoded[position] = (char) (table[codes[ArrayCipherState.length - 1 - position] - offset] - shift);
                    ArrayCipherState.position = position + 1;
                }
                result = new String(decoded);
            }
            return result;
        } catch (Throwable thrown) {
            // Any failure, including the checked exception getBytes declares, is rethrown
            // unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * Works on a nested object found under a decoded key; without that object nothing is changed.
     */
    private void putOptionalTimings(JSONObject eventData, boolean timestampOnly) {
        branchSeed = (branchState + 55) % 128;
        short delta = (short) (TextUtils.indexOf("", '0') + 20);
        int start = -1422415282 - TextUtils.indexOf("", '0');
        int firstChar = View.resolveSizeAndState(0, 0, 0) + 1282317846;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        JSONObject element = eventData.optJSONObject(decryptDelta(delta, start, firstChar,
                (byte) (-5 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                (android.os.Process.myTid() >> 22) - 5).intern());
        if (element != null) {
            branchSeed = (branchState + 69) % 128;
            Long timestamp;
            // Elapsed-step path: a positive nested value gets elapsedStep added, so 5000 becomes
            // 8000 with a step of 3000; zero, negative or absent values leave timestamp null.
            if (timestampOnly) {
                short readDelta = (short) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) - 76);
                long elapsedRealtime = SystemClock.elapsedRealtime();
                int readStart = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 1422415274;
                int readFirstChar = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 1282317855;
                byte key = (byte) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) - 89);
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                long elapsedValue = element.optLong(decryptDelta(readDelta, readStart, readFirstChar, key,
                        (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) - 13).intern());
                if (elapsedValue > 0L) {
                    branchSeed = (branchState + 77) % 128;
                    timestamp = elapsedValue + elapsedStep;
                } else {
                    timestamp = null;
                }
            } else {
                // Offset path reads another nested field; only positive values are combined with
                // timeOffset.
                long timestampEpoch = element.optLong(decryptLookup(126 - TextUtils.lastIndexOf("", '0', 0), null, null, "")
                        .intern());
                if (timestampEpoch <= 0L) {
                    timestamp = null;
                } else {
                    int i = branchSeed + 21;
                    branchState = i % 128;
                    if (i % 2 == 0) {
                        timestamp = timestampEpoch & timeOffset;
                    } else {
                        timestamp = timestampEpoch + timeOffset;
                    }
                }
            }
            try {
                // A null timestamp means nothing valid was read, so the nested object stays as it
                // was.
                if (timestamp != null) {
                    element.put(decryptLookup(Color.blue(0) + 127, null, null, "").intern(), timestamp);
                }
            } catch (JSONException e) {
                return;
            }
        }
        int i = branchSeed + 7;
        branchState = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    /**
     * True when the object already has either of two decoded keys; send then returns false and
     * leaves the event unchanged.
     */
    private static boolean hasEventData(JSONObject object) {
        branchState = (branchSeed + 63) % 128;
        short delta = (short) (View.MeasureSpec.getMode(0) + 35);
        int start = (ViewConfiguration.getScrollDefaultDelay() >> 16) - 1422415287;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (!object.has(decryptDelta(delta, start, 1282317856 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                (byte) (28 - TextUtils.indexOf("", '0', 0)), (ViewConfiguration.getMaximumFlingVelocity() >> 16) - 11)
                .intern()) && !object.has(decryptLookup(127 - View.resolveSize(0, 0), null, null, "").intern())) {
            branchSeed = (branchState + 23) % 128;
            return false;
        }
        branchSeed = (branchState + 55) % 128;
        return true;
    }

    /**
     * Returns the stored session end for the timeOffset calculation.
     */
    static long getRequestEnd(EventReporter reporter) {
        int seed = EventReporter.branchSeed;
        branchState = (seed + 43) % 128;
        long end = reporter.requestEnd;
        branchState = (seed + 23) % 128;
        return end;
    }

    /**
     * Compares the session span, end minus start, with the difference of two stored event fields
     * and accepts a gap of up to 10. Example: session 1000 to 1500 gives 500, and fields 9600 and
     * 9100 also give 500, so it returns true; 9700 and 9100 are 100 off and return false.
     */
    private boolean isTimingClose(JSONObject object) {
        EventReporter.branchSeed = (branchState + 39) % 128;
        long request = requestEnd - requestStart;
        long test = object.optLong(decryptLookup((android.os.Process.myPid() >> 22) + 127, null, null, "")
                .intern());
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        if (Math.abs(request - (test - object.optLong(decryptLookup((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 126,
                null, null, "").intern()))) <= 10L) {
            int seed = EventReporter.branchSeed;
            branchState = (seed + 29) % 128;
            branchState = (seed + 93) % 128;
            return true;
        }
        EventReporter.branchSeed = (branchState + 45) % 128;
        return false;
    }

    /**
     * Returns true only when the event was adjusted; it returns false for events with either
     * decoded key, before the first session update, and when populateEvent throws, in which case
     * the exception goes to ErrorReporter with two decoded strings.
     */
    final boolean send(JSONObject eventData) {
        branchState = (branchSeed + 71) % 128;
        if (EventReporter.hasEventData(eventData)) {
            return false;
        }
        int i = branchSeed + 123;
        branchState = i % 128;
        if (i % 2 == 0) {
            Boolean current = sent;
            int quotient = 82 / 0;
            if (current == null) {
                return false;
            }
        } else if (sent == null) {
            return false;
        }
        try {
            // Mutates eventData in place, so callers see the adjusted fields on the same object.
            populateEvent(eventData);
            return true;
        } catch (Exception e) {
            float length = PointF.length(0.0F, 0.0F);
            ErrorReporter.report(decryptLookup(127 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), null, null,
                    "")
                    .intern(),
                    decryptLookup(127 - ExpandableListView.getPackedPositionType(0L), null, null,
                    "")
                    .intern(), e, false);
            return false;
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates as it is; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
