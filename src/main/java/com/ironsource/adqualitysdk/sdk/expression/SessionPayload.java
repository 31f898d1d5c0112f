package com.ironsource.adqualitysdk.sdk.expression;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionPayload extends ArgumentHolder implements CommandHandler {

    private static char bigramBase = '\u0006';
    // Rolling counters that drive the parity checks below
    private static int stateA;
    private static int stateB = 1;
    private static char[] alphabetChars = {};
    private static long xorKey = 4832712239084179589L;

    private String sessionId;
    private String userId;
    private String deviceId;
    private String token;
    private String platform;
    private String sdkVersion;
    private String bundleId;
    private String country;
    private String ipAddress;
    private String timestamp;
    private String signature;
    private String payload;

    private Object getSignature() {
        int counter = stateA;
        int next = counter + 93;
        stateB = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        String result = this.signature;
        counter += 47;
        stateB = counter % 128;
        return result;
    }

    private JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(ReportKeys.SESSION_ID, this.sessionId);
            json.putOpt(ReportKeys.USER_ID, this.userId);
            json.putOpt(ReportKeys.DEVICE_ID, this.deviceId);
            json.putOpt(ReportKeys.PLATFORM, this.platform);
            json.putOpt(ReportKeys.SDK_VERSION, this.sdkVersion);
            json.putOpt(ReportKeys.BUNDLE_ID, this.bundleId);
            json.putOpt(ReportKeys.COUNTRY, this.country);
            json.putOpt(ReportKeys.IP_ADDRESS, this.ipAddress);
            json.putOpt(ReportKeys.TIMESTAMP, this.timestamp);
        } catch (JSONException ignored) {
        }
        stateB = (stateA + 57) % 128;
        return json;
    }

    private void setPayload(String payload) {
        int next = stateB + 117;
        stateA = next % 128;
        int parity = next % 2;
        this.payload = payload;
        if (parity != 0) {
            int fault = 60 / 0;
        }
    }

    private Object getPayload() {
        int next = stateB + 125;
        int mixed = next % 128;
        stateA = mixed;
        String result;
        if (next % 2 != 0) {
            result = this.payload;
            int fault = 5 / 0;
        } else {
            result = this.payload;
        }
        mixed += 121;
        stateB = mixed % 128;
        return result;
    }

    private void setSignature(String signature) {
        int counter = stateB;
        int next = counter + 51;
        stateA = next % 128;
        int parity = next % 2;
        this.signature = signature;
        if (parity != 0) {
            throw null;
        }
        counter += 119;
        stateA = counter % 128;
    }

    private void setTimestamp(String timestamp) {
        int mixed = stateA = (stateB + 103) % 128;
        this.timestamp = timestamp;
        int next = mixed + 77;
        stateB = next % 128;
        if (next % 2 == 0) {
            int fault = 93 / 0;
        }
    }

    private String getTimestamp() {
        int mixed = stateA = (stateB + 121) % 128;
        String result = this.timestamp;
        int next = mixed + 119;
        stateB = next % 128;
        if (next % 2 == 0) {
            int fault = 78 / 0;
        }
        return result;
    }

    private void setBundleId(String bundleId) {
        int counter = stateB;
        this.bundleId = bundleId;
        int next = counter + 111;
        stateA = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    private String getBundleId() {
        int mixed = stateA = (stateB + 3) % 128;
        String result = this.bundleId;
        int next = mixed + 61;
        stateB = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return result;
    }

    private void setSdkVersion(String sdkVersion) {
        int mixed = stateB = (stateA + 59) % 128;
        this.sdkVersion = sdkVersion;
        stateA = (mixed + 29) % 128;
    }

    private void setCountry(String country) {
        int next = stateA + 77;
        stateB = next % 128;
        int parity = next % 2;
        this.country = country;
        if (parity == 0) {
            throw null;
        }
    }

    private String getCountry() {
        int counter = stateB;
        String result = this.country;
        int next = counter + 23;
        stateA = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return result;
    }

    private void setIpAddress(String ipAddress) {
        int next = stateA + 9;
        stateB = next % 128;
        int parity = next % 2;
        this.ipAddress = ipAddress;
        if (parity == 0) {
            throw null;
        }
    }

    private void setSessionId(String sessionId) {
        int next = stateA + 65;
        int mixed = next % 128;
        stateB = mixed;
        int parity = next % 2;
        this.sessionId = sessionId;
        if (parity == 0) {
            throw null;
        }
        mixed += 21;
        stateA = mixed % 128;
        if (mixed % 2 != 0) {
            int fault = 43 / 0;
        }
    }

    private Object getToken() {
        int mixed = stateB = (stateA + 73) % 128;
        String result = this.token;
        int next = mixed + 83;
        stateA = next % 128;
        if (next % 2 != 0) {
            int fault = 49 / 0;
        }
        return result;
    }

    // Pairwise substitution decoder over the alphabet grid
    private static String decodeBigram(int length, byte shift, String encoded) {
        char[] input = encoded != null ? encoded.toCharArray() : null;
        String decoded;
        synchronized (DecodeState.lock) {
            char[] alphabet = alphabetChars;
            char basePrefix = bigramBase;
            char[] result = new char[length];
            // An odd trailing character is only shifted
            if (length % 2 != 0) {
                length--;
                result[length] = (char) (input[length] - shift);
            }
            if (length > 1) {
                DecodeState.index = 0;
                while (DecodeState.index < length) {
                    DecodeState.charA = input[DecodeState.index];
                    DecodeState.charB = input[DecodeState.index + 1];
                    if (DecodeState.charA == DecodeState.charB) {
                        result[DecodeState.index] = (char) (DecodeState.charA - shift);
                        result[DecodeState.index + 1] = (char) (DecodeState.charB - shift);
                    } else {
                        DecodeState.rowA = DecodeState.charA / basePrefix;
                        DecodeState.colA = DecodeState.charA % basePrefix;
                        DecodeState.rowB = DecodeState.charB / basePrefix;
                        DecodeState.colB = DecodeState.charB % basePrefix;
                        if (DecodeState.colA == DecodeState.colB) {
                            DecodeState.rowA = (DecodeState.rowA + basePrefix - 1) % basePrefix;
                            DecodeState.rowB = (DecodeState.rowB + basePrefix - 1) % basePrefix;
                            int posA = DecodeState.rowA * basePrefix + DecodeState.colA;
                            int posB = DecodeState.rowB * basePrefix + DecodeState.colB;
                            int index = DecodeState.index;
                            result[index] = alphabet[posA];
                            result[index + 1] = alphabet[posB];
                        } else if (DecodeState.rowA == DecodeState.rowB) {
                            DecodeState.colA = (DecodeState.colA + basePrefix - 1) % basePrefix;
                            DecodeState.colB = (DecodeState.colB + basePrefix - 1) % basePrefix;
                            int posA = DecodeState.rowA * basePrefix + DecodeState.colA;
                            int posB = DecodeState.rowB * basePrefix + DecodeState.colB;
                            int index = DecodeState.index;
                            result[index] = alphabet[posA];
                            result[index + 1] = alphabet[posB];
                        } else {
                            int posA = DecodeState.rowA * basePrefix + DecodeState.colB;
                            int posB = DecodeState.rowB * basePrefix + DecodeState.colA;
                            int index = DecodeState.index;
                            result[index] = alphabet[posA];
                            result[index + 1] = alphabet[posB];
                        }
                    }
                    DecodeState.index += 2;
                }
            }
            decoded = new String(result);
        }
        return decoded;
    }

    // XOR decoder keyed by position and the static key
    private static String decodeXor(String encoded, int key) {
        char[] input = encoded != null ? encoded.toCharArray() : null;
        synchronized (XorState.lock) {
            XorState.key = key;
            char[] output = new char[input.length];
            XorState.index = 0;
            while (true) {
                int index = XorState.index;
                if (index >= input.length) {
                    return new String(output);
                }
                output[index] = (char) (int) (input[index] ^ XorState.key * index ^ xorKey);
                XorState.index++;
            }
        }
    }

    private void setToken(String token) {
        int counter = stateA;
        this.token = token;
        int next = counter + 35;
        stateB = next % 128;
        if (next % 2 == 0) {
            int fault = 98 / 0;
        }
    }

    private String getUserId() {
        int next = stateA + 31;
        stateB = next % 128;
        String result;
        if (next % 2 == 0) {
            result = this.userId;
            int fault = 3 / 0;
        } else {
            result = this.userId;
        }
        return result;
    }

    private void setPlatform(String platform) {
        int mixed = stateB = (stateA + 75) % 128;
        this.platform = platform;
        stateA = (mixed + 43) % 128;
    }

    private String getSessionId() {
        int mixed = stateA = (stateB + 45) % 128;
        String result = this.sessionId;
        int next = mixed + 41;
        stateB = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return result;
    }

    private String getSdkVersion() {
        int mixed = stateA = (stateB + 119) % 128;
        String result = this.sdkVersion;
        stateB = (mixed + 51) % 128;
        return result;
    }

    private String getIpAddress() {
        int next = stateB + 47;
        int mixed = next % 128;
        stateA = mixed;
        if (next % 2 != 0) {
            throw null;
        }
        String result = this.ipAddress;
        mixed += 7;
        stateB = mixed % 128;
        if (mixed % 2 == 0) {
            throw null;
        }
        return result;
    }

    private String getPlatform() {
        int counter = stateB;
        String result = this.platform;
        int next = counter + 125;
        stateA = next % 128;
        if (next % 2 != 0) {
            int fault = 89 / 0;
        }
        return result;
    }

    private void setDeviceId(String deviceId) {
        int next = stateB + 87;
        stateA = next % 128;
        int parity = next % 2;
        this.deviceId = deviceId;
        if (parity != 0) {
            throw null;
        }
    }

    private String getDeviceId() {
        int mixed = stateA = (stateB + 7) % 128;
        String result = this.deviceId;
        stateB = (mixed + 41) % 128;
        return result;
    }

    private void setUserId(String userId) {
        int next = stateA + 27;
        stateB = next % 128;
        int parity = next % 2;
        this.userId = userId;
        if (parity == 0) {
            throw null;
        }
    }

    @Override
    public final Object execute(String command, List<Object> args, CallContext context) {
        int commandIndex = 10;

        // Map the command string to an index
        switch (command.hashCode()) {
            case -2118395364:
                if (command.equals(decodeXor("",
                        Drawable.resolveOpacity(0, 0) + 5927).intern())) {
                    commandIndex = 7;
                    break;
                }
                commandIndex = -1;
                break;
            case -2061646392:
                if (command.equals(decodeBigram(11 - TextUtils.indexOf("", '0', 0, 0),
                        (byte) ((ViewConfiguration.getLongPressTimeout() >> 16) + 68),
                        "").intern())) {
                    int next = stateB + 47;
                    stateA = next % 128;
                    commandIndex = next % 2 != 0 ? 28 : 12;
                    break;
                }
                commandIndex = -1;
                break;
            case -1670022962:
                if (command.equals(decodeBigram(TextUtils.indexOf("", "", 0) + 11,
                        (byte) (ExpandableListView.getPackedPositionGroup(0L) + 101),
                        "").intern())) {
                    commandIndex = 20;
                    break;
                }
                commandIndex = -1;
                break;
            case -1616003519:
                if (command.equals(decodeBigram(12 - TextUtils.indexOf("", '0', 0),
                        (byte) (15 - KeyEvent.keyCodeFromString("")),
                        "").intern())) {
                    commandIndex = 3;
                    break;
                }
                commandIndex = -1;
                break;
            case -1585083924:
                if (command.equals(decodeXor("",
                        (ViewConfiguration.getWindowTouchSlop() >> 8) + 29599).intern())) {
                    commandIndex = 4;
                    break;
                }
                commandIndex = -1;
                break;
            case -1581443134:
                {
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    if (command.equals(decodeXor("",
                            59700 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1))
                            .intern())) {
                        commandIndex = 21;
                        break;
                    }
                    commandIndex = -1;
                    break;
                }
            case -1448564938:
                {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    if (command.equals(decodeXor("",
                            61814 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)).intern())) {
                        commandIndex = 19;
                        break;
                    }
                    commandIndex = -1;
                    break;
                }
            case -1295434132:
                if (command.equals(decodeXor("",
                        (KeyEvent.getMaxKeyCode() >> 16) + 7229).intern())) {
                    int next = stateA + 71;
                    stateB = next % 128;
                    if (next % 2 == 0) {
                        commandIndex = 20;
                        break;
                    }
                    commandIndex = 22;
                    break;
                }
                commandIndex = -1;
                break;
            case -1207642840:
                if (command.equals(decodeXor("",
                        TextUtils.lastIndexOf("", '0') + 20594).intern())) {
                    commandIndex = 6;
                    break;
                }
                commandIndex = -1;
                break;
            case -1027873480:
                if (command.equals(decodeXor("",
                        60611 - View.combineMeasuredStates(0, 0)).intern())) {
                    stateA = (stateB + 35) % 128;
                    break;
                }
                commandIndex = -1;
                break;
            case -869156349:
                if (command.equals(decodeBigram(6 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                        (byte) (105 - (byte) KeyEvent.getModifierMetaStateMask()), "")
                        .intern())) {
                    commandIndex = 24;
                    break;
                }
                commandIndex = -1;
                break;
            case -841872307:
                {
                    int length = 13 - ExpandableListView.getPackedPositionType(0L);
                    float complexToFloat = TypedValue.complexToFloat(0);
                    if (!command.equals(decodeBigram(length,
                            (byte) (109 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)),
                            "").intern())) {
                        commandIndex = -1;
                        break;
                    }
                    int next = stateA + 23;
                    stateB = next % 128;
                    if (next % 2 == 0) {
                        commandIndex = 3;
                        break;
                    }
                    commandIndex = 2;
                    break;
                }
            case -587837303:
                if (command.equals(decodeXor("",
                        33353 - View.MeasureSpec.getSize(0)).intern())) {
                    commandIndex = 16;
                    break;
                }
                commandIndex = -1;
                break;
            case -75693804:
                if (command.equals(decodeBigram(TextUtils.getCapsMode("", 0, 0) + 7,
                        (byte) (36 - (ViewConfiguration.getTouchSlop() >> 8)), "")
                        .intern())) {
                    commandIndex = 1;
                    break;
                }
                commandIndex = -1;
                break;
            case 476302072:
                if (command.equals(decodeBigram(Color.argb(0, 0, 0, 0) + 14, (byte) (Color.green(0) + 51),
                        "").intern())) {
                    commandIndex = 23;
                    break;
                }
                commandIndex = -1;
                break;
            case 684328276:
                {
                    float complexToFloat = TypedValue.complexToFloat(0);
                    if (command.equals(decodeBigram((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 12,
                            (byte) (View.combineMeasuredStates(0, 0) + 87),
                            "").intern())) {
                        int next = stateB + 103;
                        stateA = next % 128;
                        commandIndex = next % 2 != 0 ? 92 : 13;
                        break;
                    }
                    commandIndex = -1;
                    break;
                }
            case 1014959530:
                if (command.equals(decodeXor("",
                        39659 - (KeyEvent.getMaxKeyCode() >> 16)).intern())) {
                    int next = stateA + 35;
                    stateB = next % 128;
                    commandIndex = next % 2 == 0 ? 55 : 18;
                    break;
                }
                commandIndex = -1;
                break;
            case 1076166944:
                if (command.equals(decodeBigram(13 - TextUtils.indexOf("", ""),
                        (byte) (TextUtils.indexOf("", '0', 0) + 15),
                        "").intern())) {
                    commandIndex = 9;
                    break;
                }
                commandIndex = -1;
                break;
            case 1243605525:
                {
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    if (command.equals(decodeBigram(17 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                            (byte) (125 - Color.red(0)),
                            "").intern())) {
                        commandIndex = 17;
                        break;
                    }
                    commandIndex = -1;
                    break;
                }
            case 1330288580:
                if (command.equals(decodeBigram(10 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                        (byte) (40 - android.os.Process.getGidForName("")),
                        "").intern())) {
                    commandIndex = 11;
                    break;
                }
                commandIndex = -1;
                break;
            case 1390601082:
                if (command.equals(decodeBigram(7 - TextUtils.lastIndexOf("", '0'),
                        (byte) (16 - Gravity.getAbsoluteGravity(0, 0)),
                        "").intern())) {
                    int next = stateA + 43;
                    stateB = next % 128;
                    commandIndex = next % 2 == 0 ? 59 : 14;
                    break;
                }
                commandIndex = -1;
                break;
            case 1799130848:
                if (command.equals(decodeBigram((android.os.Process.myPid() >> 22) + 15,
                        (byte) (39 - (ViewConfiguration.getWindowTouchSlop() >> 8)),
                        "").intern())) {
                    commandIndex = 5;
                    break;
                }
                commandIndex = -1;
                break;
            case 1850298156:
                if (command.equals(decodeBigram(13 - (android.os.Process.myPid() >> 22),
                        (byte) (TextUtils.indexOf("", '0', 0) + 29),
                        "").intern())) {
                    commandIndex = 8;
                    break;
                }
                commandIndex = -1;
                break;
            case 1951713542:
                if (command.equals(decodeBigram(TextUtils.indexOf("", '0') + 9,
                        (byte) (39 - (android.os.Process.myPid() >> 22)),
                        "").intern())) {
                    commandIndex = 15;
                    break;
                }
                commandIndex = -1;
                break;
            case 1984415776:
                if (command.equals(decodeBigram(7 - (ViewConfiguration.getLongPressTimeout() >> 16),
                        (byte) (91 - (ViewConfiguration.getWindowTouchSlop() >> 8)),
                        "").intern())) {
                    commandIndex = 0;
                    break;
                }
                commandIndex = -1;
                break;
            default:
                commandIndex = -1;
                break;
        }

        // Execute the action of that index
        switch (commandIndex) {
            case 0:
                setSessionId(getArgument(args, 0, String.class));
                break;
            case 1:
                return getSessionId();
            case 2:
                setDeviceId(getArgument(args, 0, String.class));
                break;
            case 3:
                return getDeviceId();
            case 4:
                setToken(getArgument(args, 0, String.class));
                break;
            case 5:
                return getToken();
            case 6:
                setUserId(getArgument(args, 0, String.class));
                break;
            case 7:
                return getUserId();
            case 8:
                setPlatform(getArgument(args, 0, String.class));
                break;
            case 9:
                return getPlatform();
            case 10:
                setSdkVersion(getArgument(args, 0, String.class));
                break;
            case 11:
                return getSdkVersion();
            case 12:
                setBundleId(getArgument(args, 0, String.class));
                break;
            case 13:
                return getBundleId();
            case 14:
                setCountry(getArgument(args, 0, String.class));
                break;
            case 15:
                return getCountry();
            case 16:
                setIpAddress(getArgument(args, 0, String.class));
                break;
            case 17:
                return getIpAddress();
            case 18:
                setTimestamp(getArgument(args, 0, String.class));
                break;
            case 19:
                return getTimestamp();
            case 20:
                setSignature(getArgument(args, 0, String.class));
                break;
            case 21:
                return getSignature();
            case 22:
                setPayload(getArgument(args, 0, String.class));
                break;
            case 23:
                return getPayload();
            case 24:
                {
                    JSONObject json = buildJson();
                    int next = stateB + 101;
                    stateA = next % 128;
                    if (next % 2 != 0) {
                        throw null;
                    }
                    return json;
                }
            default:
                break;
        }

        // Setters and unhandled commands return null
        return null;
    }
}
