/*
 * Holds SDK settings: a device id and its type, a session id, enabled and debug flags, custom
 * data, a string parameter map and an initialized flag. The constructor fills deviceId from the
 * private table decoder and sets the other defaults, and the getters and setters then read and
 * write these fields. Only setDeviceId and getDeviceId are synchronized on the instance.
 * refreshState is the only method that sets initialized to true. Every accessor also rewrites the
 * static stepCounter and stepIndex modulo 128, and that state is shared by all instances.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.view.ViewConfiguration;

import com.ironsource.adqualitysdk.sdk.ISAdQualityDeviceIdType;

import java.util.HashMap;
import java.util.Map;

public final class SdkConfig {
    private static int stepCounter;
    private static int stepIndex = 1;
    /**
     * Added to firstChar to produce the first decoded character.
     */
    private static int charKey = 2005520779;
    private static short[] shortData;
    /**
     * Added to the requested length; if the sum is exactly -1, the length is read from the table.
     */
    private static int lengthKey = 71;
    /**
     * Added to offset to get the table index.
     */
    private static int offsetBase = -546605952;
    /**
     * decode reads from byteData whenever it is non-null and falls back to shortData only when
     * byteData is null.
     */
    private static byte[] byteData = {
    };
    private ISAdQualityDeviceIdType deviceIdType;
    /**
     * Empty until setSessionId is called.
     */
    private String sessionId = "";
    private String deviceId;
    private boolean enabled;
    private String customData;
    private boolean debugMode;
    /**
     * setParams replaces this reference, and getParams hands the same map out, so changes made by
     * a caller show up here.
     */
    private Map<String, String> params;
    /**
     * false from construction; only refreshState changes it.
     */
    private boolean initialized;

    // Decodes an obfuscated string constant from the byte or short table.
    private static String decode(short shift, int offset, int firstChar, byte xorKey, int length) {
        // The DecodeBuffer fields are static and shared, so every decode is serialized on its
        // lock.
        synchronized (DecodeBuffer.lock) {
            StringBuilder builder = new StringBuilder();
            // For example, a length of -64 plus lengthKey 71 gives a count of 7.
            int count = length + lengthKey;
            // A count of exactly -1 switches to the table-stored length: the entry at offsetBase +
            // offset plus lengthKey, cast to byte or short.
            boolean fromTable = count == -1;
            if (fromTable) {
                count = (byteData != null) ? (byte) (byteData[offsetBase + offset] + lengthKey) : (short) (shortData[offsetBase + offset] + lengthKey);
            }
            // A count of zero or less skips the loop and returns an empty string.
            if (count > 0) {
                // pos starts at offset + offsetBase + count - 2, plus 1 when the length came from
                // the table, and moves downward from there.
                DecodeBuffer.pos = offset + count - 2 + offsetBase + (fromTable ? 1 : 0);
                DecodeBuffer.key = xorKey;
                // The first char is firstChar + charKey and is appended without reading the table.
                DecodeBuffer.cur = (char) (firstChar + charKey);
                builder.append(DecodeBuffer.cur);
                DecodeBuffer.prev = DecodeBuffer.cur;
                DecodeBuffer.count = 1;
                while (DecodeBuffer.count < count) {
                    // Each later char is the previous char plus (table value + shift) XOR key, so
                    // every char depends on all the chars before it. A count of 3 reads two
                    // entries, at pos and then at pos - 1.
                    DecodeBuffer.cur = (byteData != null) ? (char) (DecodeBuffer.prev + ((byte) (byteData[DecodeBuffer.pos--] + shift) ^ DecodeBuffer.key)) : (char) (DecodeBuffer.prev + ((short) (shortData[DecodeBuffer.pos--] + shift) ^ DecodeBuffer.key));
                    builder.append(DecodeBuffer.cur);
                    DecodeBuffer.prev = DecodeBuffer.cur;
                    ++DecodeBuffer.count;
                }
            }

            return builder.toString();
        }
    }

    public SdkConfig() {
        float minVolume = AudioTrack.getMinVolume();
        // The shift is the sign of AudioTrack.getMinVolume(). The length argument is -64 -
        // (myPid() >> 22), which with lengthKey gives a count of 7 - (myPid() >> 22).
        this.deviceId = decode((short) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), AndroidCharacter.getMirror('0') + 546605904,
                (ViewConfiguration.getScrollBarSize() >> 8) - 2005520701, (byte) (68 - AndroidCharacter.getMirror('0')),
                -64 - (android.os.Process.myPid() >> 22)).intern();
        this.enabled = true;
        this.customData = "";
        this.debugMode = false;
        this.params = new HashMap();
        this.initialized = false;
    }

    public final void setSessionId(String sessionId) {
        // stepCounter and stepIndex are static and not locked, so these updates are shared across
        // every SdkConfig.
        stepCounter = (stepIndex + 17) % 128;
        // Stores the value as given, with no check for null.
        this.sessionId = sessionId;
        int next = stepCounter + 31;
        stepIndex = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    public final boolean isInitialized() {
        int step = stepCounter + 105;
        stepIndex = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        boolean initialized = this.initialized;
        stepCounter = (stepIndex + 57) % 128;
        if ((stepIndex + 57) % 2 != 0) {
            throw null;
        } else {
            return initialized;
        }
    }

    public final String getCustomData() {
        int step = stepIndex + 3;
        stepCounter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        String customData = this.customData;
        stepIndex = (stepCounter + 85) % 128;
        return customData;
    }

    public final boolean isDebugMode() {
        stepIndex = (stepCounter + 59) % 128;
        boolean debugMode = this.debugMode;
        stepCounter = (stepIndex + 9) % 128;
        return debugMode;
    }

    public final void setParams(Map<String, String> params) {
        stepCounter = (stepIndex + 119) % 128;
        // Keeps the caller's map itself rather than a copy.
        this.params = params;
        stepIndex = (stepCounter + 121) % 128;
        if ((stepCounter + 121) % 2 == 0) {
            int fail = 78 / 0;
        }
    }

    public final String getSessionId() {
        String sessionId = this.sessionId;
        stepIndex = (stepCounter + 105) % 128;
        return sessionId;
    }

    public final void setDebugMode(boolean debugMode) {
        stepIndex = (stepCounter + 41) % 128;
        this.debugMode = debugMode;
        stepCounter = (stepIndex + 11) % 128;
    }

    public final void setEnabled(boolean enabled) {
        stepCounter = (stepIndex + 121) % 128;
        this.enabled = enabled;
    }

    public final synchronized void setDeviceId(String deviceId) {
        // Paired with the synchronized getDeviceId, so a reader that goes through that method sees
        // the latest id written here.
        this.deviceId = deviceId;
        int step = stepIndex + 43;
        stepCounter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    public final void setCustomData(String customData) {
        stepCounter = (stepIndex + 21) % 128;
        this.customData = customData;
    }

    public final boolean isEnabled() {
        int index = stepIndex;
        stepCounter = (index + 7) % 128;
        if ((index + 7) % 2 != 0) {
            throw null;
        } else {
            boolean enabled = this.enabled;
            stepCounter = (index + 113) % 128;
            if ((index + 113) % 2 != 0) {
                throw null;
            } else {
                return enabled;
            }
        }
    }

    public final void setDeviceIdType(ISAdQualityDeviceIdType deviceIdType) {
        stepIndex = (stepCounter + 71) % 128;
        int parity = stepIndex % 2;
        // Stored without any check; the constructor leaves this field null.
        this.deviceIdType = deviceIdType;
        if (parity == 0) {
            throw null;
        } else {
            stepCounter = (stepIndex + 69) % 128;
        }
    }

    public final synchronized String getDeviceId() {
        stepCounter = (stepIndex + 53) % 128;
        String deviceId = this.deviceId;
        int next = stepCounter + 11;
        stepIndex = next % 128;
        if (next % 2 == 0) {
            int fail = 74 / 0;
        }

        return deviceId;
    }

    public final ISAdQualityDeviceIdType getDeviceIdType() {
        stepIndex = (43 + stepCounter) % 128;
        if (stepIndex % 2 == 0) {
            int fail = 58 / 0;
        }
        // Returns null until setDeviceIdType has been called.
        return this.deviceIdType;
    }

    public final Map<String, String> getParams() {
        Map params = this.params;
        stepIndex = (stepCounter + 121) % 128;
        return params;
    }

    public final void refreshState() {
        int step = stepIndex + 33;
        stepCounter = step % 128;
        // No method sets initialized back to false.
        this.initialized = true;
    }
}
