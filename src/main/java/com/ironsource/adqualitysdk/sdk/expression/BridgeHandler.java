/*
 * Holds a client id, label, ratio, token, enabled flag and opt-out flag, and exposes them to a
 * command caller. Callers reach them by name through invoke, which matches the name against
 * strings decoded at run time by the two static decoders (decipher and unscramble) and then calls
 * the matching accessor, composeKey or toJson. The static stateSlot and stateCursor counters are
 * shared by every instance, and nearly every method advances them. Setters must run before toJson
 * or composeKey for those to include the stored values.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.graphics.PointF;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge object whose properties are read and written through invoke; each getter, setter and
 * builder is also callable directly inside the class.
 */
public class BridgeHandler extends ArgumentHolder implements CommandHandler {
    /**
     * Four key chars used in the 16 mixing rounds of decipher.
     */
    private static char keyA = '\uc198';
    private static char keyB = '\u57b7';
    private static char keyC = '\u1cc7';
    private static char keyD = '\u57ea';
    /**
     * Key passed to XorDecodeState.decode and reused in the per-index XOR of unscramble.
     */
    private static long keyLong = -4811924291987677534L;
    /**
     * Static counters shared across all instances, advanced modulo 128 on most calls; their parity
     * picks the branch some methods take.
     */
    private static int stateSlot = 0;
    private static int stateCursor = 1;
    private String label = "";
    /**
     * A value of -1.0 marks the ratio as unset, and toJson writes the ratio only when it is above
     * -1.0.
     */
    private double ratio = -1.0;
    private boolean optedOut = false;
    private String clientId;
    private String token;
    private boolean enabled;

    /**
     * Joins a decoded prefix, the label, a decoded separator and a suffix whose decoded length
     * depends on the enabled flag; with the default empty label the prefix and separator sit next
     * to each other.
     */
    private String composeKey() {
        stateCursor = (stateSlot + 125) % 128;
        String suffix;
        if (this.isEnabled()) {
            suffix = decipher("", 10 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)).intern();
            stateCursor = (stateSlot + 105) % 128;
        } else {
            suffix = decipher("", Gravity.getAbsoluteGravity(0, 0) + 6).intern();
        }

        return decipher("", TextUtils.getCapsMode("", 0, 0) + 10).intern() + this.label + decipher("", TextUtils.indexOf("", "", 0, 0) + 1).intern() + suffix;
    }

    private String getToken() {
        stateSlot = (stateCursor + 15) % 128;
        if ((stateCursor + 15) % 2 != 0) {
            throw null;
        }
        return this.token;
    }

    private void setEnabled(boolean enabled) {
        stateSlot = (stateCursor + 111) % 128;
        this.enabled = enabled;
        stateCursor = (stateSlot + 55) % 128;
    }

    private void setLabel(String label) {
        stateCursor = (stateSlot + 71) % 128;
        this.label = label;
        stateSlot = (stateCursor + 9) % 128;
    }

    /**
     * Boxes the primitive field, so callers always get a non-null Double, -1.0 when never set.
     */
    private Double getRatio() {
        stateCursor = (stateSlot + 71) % 128;
        Double value = this.ratio;
        stateSlot = (stateCursor + 107) % 128;
        if ((stateCursor + 107) % 2 != 0) {
            throw null;
        }
        return value;
    }

    // XOR decoding of an encoded string; the first four chars of the expanded buffer act as key material
    private static String unscramble(String input, int offset) {
        char[] data = (char[]) (input != null ? input.toCharArray() : input);

        synchronized (XorDecodeState.lock) {
            char[] result = XorDecodeState.decode(keyLong, data, offset);
            // Decoding works on the expanded buffer from position 4, because positions 0 to 3 are
            // the key material that each later char is XORed with.
            XorDecodeState.index = 4;
            while (XorDecodeState.index < result.length) {
                XorDecodeState.offset = XorDecodeState.index - 4;
                int index = XorDecodeState.index;
                // The long XOR result is cast back to char, keeping its low 16 bits; for example,
                // at index 5 the offset is 1, so the char is XORed with result[1] and the low bits
                // of 1 * keyLong.
                result[index] = (char) (result[index] ^ result[index % 4] ^ XorDecodeState.offset * keyLong);
                XorDecodeState.index++;
            }
            // Drops the four key chars, so the returned string is four chars shorter than the
            // decoded buffer.
            return new String(result, 4, result.length - 4);
        }
    }

    private String getClientId() {
        stateCursor = (stateSlot + 47) % 128;
        String value;
        if ((stateSlot + 47) % 2 == 0) {
            value = this.clientId;
            int crash = 21 / 0;
        } else {
            value = this.clientId;
        }

        stateCursor = (stateSlot + 79) % 128;
        if ((stateSlot + 79) % 2 == 0) {
            int crash = 34 / 0;
        }
        return value;
    }

    // Decrypts the encoded string two chars at a time in 16 rounds
    private static String decipher(String input, int limit) {
        char[] data = (char[]) (input != null ? input.toCharArray() : input);

        // The lock is needed because the loop index lives in a static field that every decode call
        // shares.
        synchronized (DecodeState2.lock) {
            int sum;
            int delta = 58224;
            int i;
            char[] ret = new char[data.length];
            DecodeState2.index = 0;
            char[] tmp = new char[2];
            while (DecodeState2.index < data.length) {
                tmp[0] = data[DecodeState2.index];
                tmp[1] = data[DecodeState2.index + 1];
                i = 0;
                // Each pair restarts from the same starting sum, which drops by 40503 after each
                // of the 16 rounds, so every pair is decoded with the same sequence of sums.
                sum = delta;
                while (i < 16) {
                    tmp[1] = (char) (tmp[1] - (tmp[0] + sum ^ (tmp[0] << 4) + keyC ^ (tmp[0] >>> 5) + keyD));
                    tmp[0] = (char) (tmp[0] - ((tmp[1] + sum ^ (tmp[1] << 4) + keyA) ^ (tmp[1] >>> 5) + keyB));
                    sum -= 40503;
                    i++;
                }
                ret[(DecodeState2.index)] = tmp[0];
                ret[(DecodeState2.index + 1)] = tmp[1];
                DecodeState2.index += 2;
            }

            // Only the first limit chars are returned, so limit sets the length of the decoded
            // name or fragment.
            return new String(ret, 0, limit);
        }
    }

    private boolean isEnabled() {
        stateSlot = (stateCursor + 99) % 128;
        if ((stateCursor + 99) % 2 != 0) {
            throw null;
        }
        boolean value = this.enabled;
        stateCursor = (stateSlot + 53) % 128;
        return value;
    }

    private boolean isOptedOut() {
        stateCursor = (stateSlot + 13) % 128;
        boolean value;
        if ((stateSlot + 13) % 2 == 0) {
            value = this.optedOut;
            int crash = 43 / 0;
        } else {
            value = this.optedOut;
        }

        stateSlot = (stateCursor + 125) % 128;
        return value;
    }

    private String getLabel() {
        stateCursor = (stateSlot + 113) % 128;
        if ((stateSlot + 113) % 2 == 0) {
            throw null;
        }
        String value = this.label;
        stateSlot = (stateCursor + 77) % 128;
        if ((stateCursor + 77) % 2 != 0) {
            throw null;
        }
        return value;
    }

    /**
     * Builds a wrapper object holding one nested payload object, or returns an empty object when
     * no payload field was written.
     */
    public final JSONObject toJson() {
        JSONObject data = new JSONObject();
        JSONObject counter = new JSONObject();

        try {
            // With org.json, putting a null value removes the key, so a null client id or token
            // leaves that key out.
            counter.put(JsonKeys.CLIENT_ID, this.clientId);
            // Leaves the ratio out while it still holds the -1.0 default or any value at or below
            // it.
            if (this.ratio > -1.0D) {
                counter.put(JsonKeys.RATIO, this.ratio);
            }

            // Shares the try block with the ratio, so if putting a NaN or infinite ratio throws
            // JSONException, the token is skipped as well.
            counter.put(JsonKeys.TOKEN, this.token);
        } catch (JSONException ignored) {
        }

        try {
            // The opt-out flag alone never creates a payload; for example, a client id of "a" with
            // opt-out set gives a payload holding the client id and the opt-out flag, while no id,
            // no ratio and no token gives an empty wrapper.
            if (counter.length() > 0) {
                if (optedOut) {
                    stateSlot = (stateCursor + 3) % 128;
                    if ((stateCursor + 3) % 2 != 0) {
                        counter.put(JsonKeys.OPTED_OUT, true);
                    } else {
                        counter.put(JsonKeys.OPTED_OUT, true);
                    }
                }

                data.put(JsonKeys.PAYLOAD, counter);
            }
        } catch (JSONException ex) {
        }

        stateCursor = (stateSlot + 93) % 128;
        return data;
    }

    /**
     * Unboxes the argument, so a null Double throws NullPointerException before the field changes.
     */
    public final void setRatio(Double ratio) {
        stateSlot = (stateCursor + 29) % 128;
        if ((stateCursor + 29) % 2 != 0) {
            this.ratio = ratio.doubleValue();
            throw null;
        } else {
            this.ratio = ratio.doubleValue();
        }

        stateCursor = (stateSlot + 95) % 128;
    }

    public final void setOptedOut(boolean optedOut) {
        stateSlot = (stateCursor + 73) % 128;
        this.optedOut = optedOut;
    }

    /**
     * Resolves a command name to an action code and runs it, returning the getter's value or built
     * object, or null for setters and unknown names.
     */
    @Override
    public final Object invoke(String name, List<Object> arguments, CallContext context) {
        byte action = -1;
        // The hash-code switch only narrows the choice; the equals check on the decoded name is
        // what sets the action, so a name whose hash collides but whose text differs keeps the
        // action at -1.
        switch (name.hashCode()) {
            case -2010356102:
                if (name.equals(decipher("", 20 - TextUtils.indexOf("", '0')).intern())) {
                    action = 12;
                }
                break;
            case -1679773410:
                if (name.equals(decipher("", 62 - AndroidCharacter.getMirror('0')).intern())) {
                    action = 8;
                }
                break;
            case -1457409854:
                if (name.equals(unscramble("", (ExpandableListView.getPackedPositionForGroup(0) < 0L ? -1 : (ExpandableListView.getPackedPositionForGroup(0) == 0L ? 0 : 1))).intern())) {
                    action = 1;
                }
                break;
            case -1033133001:
                if (name.equals(decipher("", 11 - TextUtils.indexOf("", '0', 0, 0)).intern())) {
                    action = 4;
                }
                break;
            case -869156349:
                if (!(!name.equals(decipher("", (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 6).intern()))) {
                    action = 13;
                }
                break;
            case -303276684:
                if (name.equals(unscramble("", KeyEvent.keyCodeFromString("")).intern())) {
                    action = 3;
                }
                break;
            case 91962794:
                if (name.equals(decipher("", 14 + (PointF.length(0.0F, 0.0F) > 0.0F ? 1 : (PointF.length(0.0F, 0.0F) == 0.0F ? 0 : -1))).intern())) {
                    action = 9;
                }
                break;
            case 701278346:
                if (name.equals(decipher("", 17 - (android.os.Process.myTid() >> 22)).intern())) {
                    stateSlot = (stateCursor + 89) % 128;
                    action = 6;
                    if ((stateCursor + 89) % 2 != 0) {
                        action = 6;
                    }
                }
                break;
            case 1006114614:
                if (name.equals(decipher("", 15 + (SystemClock.elapsedRealtime() < 0L ? -1 : (SystemClock.elapsedRealtime() == 0L ? 0 : 1))).intern())) {
                    stateCursor = (stateSlot + 23) % 128;
                    action = 0;
                }
                break;
            case 1009851624:
                if (name.equals(decipher("", 21 - TextUtils.lastIndexOf("", '0')).intern())) {
                    stateCursor = (stateSlot + 11) % 128;
                    action = 2;
                }
                break;
            case 1314266045:
                if (!(!name.equals(decipher("", 11 - TextUtils.getOffsetAfter("", 0)).intern()))) {
                    stateCursor = (stateSlot + 7) % 128;
                    action = 10;
                }
                break;
            case 1402845873:
                if (!(!name.equals(unscramble("", ViewConfiguration.getMinimumFlingVelocity() >> 16).intern()))) {
                    stateCursor = (stateSlot + 105) % 128;
                    stateSlot = (stateCursor + 93) % 128;
                    action = 11;
                }
                break;
            case 1641431166:
                if (name.equals(decipher("", 18 - (ViewConfiguration.getScrollFriction() > 0.0F ? 1 : (ViewConfiguration.getScrollFriction() == 0.0F ? 0 : -1))).intern())) {
                    action = 7;
                }
                break;
            case 1712841667:
                if (!(!name.equals(decipher("", 12 + (android.os.Process.myTid() >> 22)).intern()))) {
                    action = 5;
                }
        }

        // Arguments are read from index 0 with the expected type; Boolean arguments are unboxed,
        // so the retrieved value must not be null.
        switch (action) {
            case 0:
                this.setClientId(ArgumentHolder.getArgument(arguments, 0, String.class));
                return null;
            case 1:
                return this.getClientId();
            case 2:
                this.setLabel(ArgumentHolder.getArgument(arguments, 0, String.class));
                return null;
            case 3:
                return this.getLabel();
            case 4:
                this.setRatio(ArgumentHolder.getArgument(arguments, 0, Double.class));
                return null;
            case 5:
                return this.getRatio();
            case 6:
                this.setEnabled(ArgumentHolder.getArgument(arguments, 0, Boolean.class).booleanValue());
                return null;
            case 7:
                return this.isEnabled();
            case 8:
                this.setToken(ArgumentHolder.getArgument(arguments, 0, String.class));
                return null;
            case 9:
                return this.getToken();
            case 10:
                this.setOptedOut(ArgumentHolder.getArgument(arguments, 0, Boolean.class).booleanValue());
                return null;
            case 11:
                return this.isOptedOut();
            case 12:
                return this.composeKey();
            case 13:
                JSONObject json = this.toJson();
                stateSlot = (stateCursor + 93) % 128;
                return json;
            // Any name that matched no case leaves the action at -1 and lands here with a null
            // result.
            default:
                return null;
        }
    }

    /**
     * Stores the token that toJson writes into the payload and that action 9 returns.
     */
    public final void setToken(String token) {
        stateSlot = (stateCursor + 125) % 128;
        this.token = token;
        if ((stateCursor + 125) % 2 != 0) {
            throw null;
        }
    }

    /**
     * Stores the client id that toJson writes first into the payload and that action 1 returns.
     */
    public final void setClientId(String clientId) {
        stateSlot = (stateCursor + 19) % 128;
        this.clientId = clientId;
        if ((stateCursor + 19) % 2 != 0) {
            throw null;
        }
    }
}
