/*
 * Holds the data of one session report and exposes it through a single name-based command entry
 * point. Five string lists (event names, source URLs, click ids, impression ids, error codes) grow
 * through addUnique, which drops empty and repeated entries. Single string values and a name live
 * in the extras JSON object, and two AdInfo2 values are stored in their own fields. callMethod
 * maps an incoming member name to an index and runs the matching getter, adder or setter; toJson
 * gathers every non-empty part into one JSONObject. Two static counters, guardIndex and
 * guardCount, are rewritten by many methods and are shared by all instances without locking.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member except callMethod is private, so outside code reaches a report only through the
 * member names that callMethod recognises.
 */
public class SessionReport extends ArgumentHolder implements CommandHandler {

    /**
     * Used only by decodeXor, where the result is cast to char, so only the low 16 bits of this
     * long affect the output.
     */
    private static long xorKey = -5920194133909097984L;
    /**
     * mixKeyA to mixKeyD are the four round constants of decodeString: A and B mix into the first
     * char of each pair, C and D into the second.
     */
    private static char mixKeyA = '\uf018';
    private static char mixKeyB = '\ua3ce';
    private static char mixKeyC = '\ua5d1';
    private static char mixKeyD = '\u6f6f';

    /**
     * Static and shared across instances; every write is a sum of non-negative values taken modulo
     * 128, so the value stays in 0..127.
     */
    private static int guardIndex = 1;

    /**
     * Same range rule as guardIndex; the two counters are updated from each other, so the order of
     * method calls decides their values.
     */
    private static int guardCount = 0;

    /**
     * Changed only through addUnique, so entries are non-empty and distinct. The getters return
     * this list itself, and anything a caller adds to it skips that filtering.
     */
    private final List eventNames = new ArrayList();
    /**
     * Same rules as eventNames; written to toJson only when non-empty.
     */
    private final List sourceUrls = new ArrayList();

    /**
     * Separate from the single click id kept in extras under JsonKeys.CLICK_IDS; the two never
     * read each other.
     */
    private final List clickIds = new ArrayList();

    /**
     * Separate from the single value that setSessionId keeps in extras under
     * JsonKeys.IMPRESSION_IDS.
     */
    private final List impressionIds = new ArrayList();

    /**
     * Separate from the single error code kept in extras; hasData counts this list but not that
     * value.
     */
    private final List errorCodes = new ArrayList();
    /**
     * Stays null until setPrimaryInfo gets a non-null value; toJson leaves the key out while it is
     * null.
     */
    private AdInfo2 primaryInfo;
    /**
     * Same rules as primaryInfo, set through setSecondaryInfo.
     */
    private AdInfo2 secondaryInfo;
    /**
     * Holds the name and the single-value fields. It starts empty, so toJson writes no extras key
     * until something has been put here.
     */
    private JSONObject extras = new JSONObject();


    /**
     * Replaces the whole extras object with what JsonArrays.copy returns for the argument,
     * dropping any name or single values set earlier.
     */
    private void setExtras(JSONObject extras) {
        guardCount = (guardIndex + 17) % 128;
        this.extras = JsonArrays.copy(extras);
        guardCount = (guardIndex + 21) % 128;
    }

    /**
     * Decodes a string two chars at a time with a 16-round mix driven by the four mixKey constants
     * and returns the first size chars of the result.
     */
    private static String decodeString(String stringToDecrypt, int size) {
        char[] chars = stringToDecrypt != null ? stringToDecrypt.toCharArray() : (char[]) null;
        synchronized (DecodeState2.LOCK) {
            char[] decoded = new char[chars.length];
            // The read position lives in shared static state, so the lock on DecodeState2.LOCK is
            // what keeps two concurrent decodes from moving each other's position.
            DecodeState2.index = 0;

            char[] block = new char[2];
            // Each pass reads a pair at index and index + 1, so the input length must be even or
            // the second read goes out of range.
            while(DecodeState2.index < chars.length) {
                block[0] = chars[DecodeState2.index];
                block[1] = chars[DecodeState2.index + 1];
                int delta = 58224;
                // Each round subtracts a mix of one half from the other, second char first; the
                // running value starts at a fixed number and moves by a fixed step, and char
                // arithmetic wraps modulo 65536.
                for(int round = 0; round < 16; ++round) {
                    block[1] -= (char)(delta + block[0] ^ (block[0] << 4) + mixKeyC ^ (block[0] >>> 5) + mixKeyD);
                    block[0] -= (char)(delta + block[1] ^ (block[1] << 4) + mixKeyA ^ (block[1] >>> 5) + mixKeyB);
                    delta -= 40503;
                }
                decoded[DecodeState2.index] = block[0];
                decoded[DecodeState2.index + 1] = block[1];
                DecodeState2.index += 2;
            }
            // Only the first size chars are kept, so size must not exceed the input length.
            return new String(decoded, 0, size);
        }
    }


    /**
     * Returns the live error code list, not a snapshot; the counters are updated around the read.
     */
    private List getErrorCodes() {
        int count = guardCount;
        int next = count + 121;
        guardIndex = next % 128;
        if (next % 2 == 0) {
            int[] intArray = null;
            intArray[0] = 1;
        }
        List result = this.errorCodes;
        count += 29;
        guardIndex = count % 128;
        if (count % 2 == 0) {
            int unused = 25 / 0;
        }
        return result;
    }

    /**
     * A null argument is ignored and the previous value stays, so once set the field can't be
     * cleared through this method.
     */
    private void setPrimaryInfo(AdInfo2 info) {
        int next = guardCount + 15;
        int index = next % 128;
        guardIndex = index;
        if (next % 2 == 0) {
            int unused = 36 / 0;
            if (info != null)
            {
                this.primaryInfo = info;
            }
        } else {
            if (info != null)
            {
                this.primaryInfo = info;
            }
        }
        index += 59;
        guardCount = index % 128;
        if (index % 2 != 0) {
            int[] intArray = null;
            intArray[0] = 1;
        }
    }

    /**
     * Goes through addUnique, so an empty or already present click id leaves the list unchanged.
     */
    private void addClickId(String clickId) {
        guardIndex = (guardCount + 117) % 128;
        addUnique(clickId, this.clickIds);
        int next = guardCount + 77;
        guardIndex = next % 128;
        if (next % 2 == 0) {
            int[] intArray = null;
            intArray[0] = 1;
        }
    }

    /**
     * The parameter has the same name as the field, so this.impressionIds is the destination and
     * the parameter is the source.
     */
    private void addAllImpressionIds(List impressionIds) {
        guardIndex = (guardCount + 21) % 128;
        addAllTo(impressionIds, this.impressionIds);
        int next = guardCount + 1;
        guardIndex = next % 128;
        if (next % 2 == 0) {
            int[] intArray = null;
            intArray[0] = 1;
        }
    }

    /**
     * Returns the live event name list; the only side effect is the guardCount update.
     */
    private List getEventNames() {
        int index = guardIndex;
        List result = this.eventNames;
        guardCount = (index + 7) % 128;
        return result;
    }

    /**
     * Merges the given list into clickIds in order, skipping empties and ids already present.
     */
    private void addAllClickIds(List clickIds) {
        guardCount = (guardIndex + 39) % 128;
        addAllTo(clickIds, this.clickIds);
        int next = guardIndex + 29;
        guardCount = next % 128;
        if (next % 2 != 0) {
            int unused = 76 / 0;
        }
    }

    /**
     * A null src is a no-op. Each element is cast to String, so a list holding any other type
     * throws ClassCastException. Each element goes through addUnique, so order is kept and repeats
     * drop out: src [x, y, x] into dest [y] gives [y, x].
     */
    private static void addAllTo(List src, List dest) {
        int next = guardIndex + 89;
        guardCount = next % 128;
        if (next % 2 != 0)
        {
            int[] intArray = null;
            intArray[0] = 1;
        }
        if(src != null) {
            Iterator iterator = src.iterator();
            while (iterator.hasNext()) {
                int step = guardIndex + 15;
                guardCount = step % 128;
                if (step % 2 != 0) {
                    addUnique((String) iterator.next(), dest);
                    int[] intArray = null;
                    intArray[0] = 1;
                }
                addUnique((String) iterator.next(), dest);
            }
        }
    }

    /**
     * Char i of the input becomes c ^ (key * i) ^ xorKey, cut to 16 bits, so key has no effect on
     * the first char.
     */
    private static String decodeXor(String input, int key) {
        char[] chars = input != null ? input.toCharArray() : (char[]) null;
        // Key and position are kept in shared static fields of XorState, so the whole loop must
        // run under its lock.
        synchronized (XorState.LOCK) {
            XorState.key = key;
            char[] result = new char[chars.length];
            XorState.index = 0;
            while (XorState.index < chars.length) {
                result[XorState.index] = (char)(((int)chars[XorState.index] ^ XorState.key * XorState.index) ^ xorKey);
                ++XorState.index;
            }
            return new String(result);
        }
    }


    /**
     * Returns the live impression id list after two counter updates.
     */
    private List getImpressionIds() {
        int count = guardCount = (guardIndex + 41) % 128;
        List result = this.impressionIds;
        guardIndex = (count + 75) % 128;
        return result;
    }

    /**
     * Both branches merge the given list into eventNames through addAllTo.
     */
    private void addAllEventNames(List eventNames) {
        int next = guardCount + 55;
        guardIndex = next % 128;
        if (next % 2 == 0) {
            addAllTo(eventNames, this.eventNames);
            int unused = 29 / 0;
        }
        else {
            addAllTo(eventNames, this.eventNames);
        }
    }

    /**
     * Builds a fresh JSONObject on each call, so later changes to the report don't show up in an
     * object already returned.
     */
    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // AdInfo2 values are written as getValue(), not as the objects themselves.
            if (this.primaryInfo != null) {
                json.put(JsonKeys.PRIMARY_INFO, this.primaryInfo.getValue());
            }
            if (this.secondaryInfo != null) {
                guardIndex = (guardCount + 31) % 128;
                if ((guardCount + 31) % 2 != 0) {
                    json.put(JsonKeys.SECONDARY_INFO, this.secondaryInfo.getValue());
                } else {
                    json.put(JsonKeys.SECONDARY_INFO, this.secondaryInfo.getValue());
                    int[] intArray = null;
                    intArray[0] = 1;
                }
            }
            // Only non-empty lists are written, so a missing key in the output means the list was
            // empty. Each list is wrapped in a new JSONArray built from its current entries.
            if (this.eventNames.size() > 0) {
                json.put(JsonKeys.EVENT_NAMES, new JSONArray(this.eventNames));
            }
            if (this.sourceUrls.size() > 0) {
                json.put(JsonKeys.SOURCE_URLS, new JSONArray(this.sourceUrls));
            }
            if (this.clickIds.size() > 0) {
                json.put(JsonKeys.CLICK_IDS, new JSONArray(this.clickIds));
            }
            if (this.impressionIds.size() > 0) {
                json.put(JsonKeys.IMPRESSION_IDS, new JSONArray(this.impressionIds));
            }
            if (this.errorCodes.size() > 0) {
                json.put(JsonKeys.ERROR_CODES, new JSONArray(this.errorCodes));
            }
            // Extras are written as their string form through putOpt rather than as a nested
            // object, so a reader must parse that string again.
            if (this.extras.length() > 0) {
                guardCount = (guardIndex + 9) % 128;
                json.putOpt(JsonKeys.EXTRAS, this.extras.toString());
                guardCount = (guardIndex + 89) % 128;
            }
        }
        catch (JSONException e) {
            // return whatever was collected so far
        }
        return json;
    }

    /**
     * Returns a Boolean that is true when event names, source URLs or error codes hold an entry.
     * Click ids, impression ids, both AdInfo2 fields and extras are not checked, so a report with
     * only one click id gives false.
     */
    private Object hasData() {
        guardCount = (guardIndex + 71) % 128;
        boolean result = this.eventNames.size() > 0 || this.sourceUrls.size() > 0 || this.errorCodes.size() > 0;
        if (!result) {
            guardIndex = (guardCount + 71) % 128;
        }
        return result;
    }

    /**
     * Reads the name from extras with optString, which gives an empty string when the key is
     * absent.
     */
    private String getName() {
        guardIndex = (guardCount + 87) % 128;
        String result = this.extras.optString(JsonKeys.NAME);
        int next = guardIndex + 33;
        guardCount = next % 128;
        if (next % 2 != 0) {
            int[] intArray = null;
            intArray[0] = 1;
        }
        return result;
    }

    private JSONObject getExtras() {
        int next = guardIndex + 9;
        guardCount = next % 128;
        JSONObject result;
        if (next % 2 != 0)
        {
            result = this.extras;
            int unused = 24 / 0;
            return result;
        }
        else
        {
            result = this.extras;
            return result;
        }
    }

    /**
     * The session id sits in extras under JsonKeys.IMPRESSION_IDS. In the output it appears only
     * inside the extras string, so it doesn't clash with the impression id list that toJson writes
     * under the same key.
     */
    private String getSessionId() {
        guardIndex = (guardCount + 107) % 128;
        String result = this.extras.optString(JsonKeys.IMPRESSION_IDS);
        int next = guardIndex + 25;
        guardCount = next % 128;
        if (next % 2 != 0) {
            int[] intArray = null;
            intArray[0] = 1;
        }
        return result;
    }

    /**
     * JSONObject.put with a null value removes the key, so setName(null) clears the name. A
     * JSONException is swallowed and leaves extras as it was.
     */
    private void setName(String name) {
        guardCount = (guardIndex + 117) % 128;
        try {
            if ((guardIndex + 117) % 2 == 0)
            {
                this.extras.put(JsonKeys.NAME, name);
            } else {
                this.extras.put(JsonKeys.NAME, name);
                int[] intArray = null;
                intArray[0] = 1;
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Reads the single click id from extras; the clickIds list is neither read nor changed.
     */
    private String getClickId() {
        guardCount = (guardIndex + 41) % 128;
        String result = this.extras.optString(JsonKeys.CLICK_IDS);
        guardIndex = (guardCount + 41) % 128;
        return result;
    }

    /**
     * Each call overwrites the single error code in extras; addErrorCode is the way to collect
     * several.
     */
    private void setErrorCode(String code) {
        guardCount = (guardIndex + 31) % 128;
        try {
            this.extras.put(JsonKeys.ERROR_CODES, code);
        } catch (JSONException e) {
            return;
        }
        guardIndex = (guardCount + 25) % 128;
    }

    /**
     * Returns the stored AdInfo2 or null when none has been set; the counters are updated around
     * the read.
     */
    private AdInfo2 getSecondaryInfo() {
        int next = guardIndex + 35;
        int count = next % 128;
        guardCount = count;
        if (next % 2 != 0)
        {
            int[] intArray = null;
            intArray[0] = 1;
        }
        AdInfo2 result = this.secondaryInfo;
        count += 77;
        guardIndex = count % 128;
        if (count % 2 == 0) {
            int[] intArray = null;
            intArray[0] = 1;
        }
        return result;
    }

    /**
     * Overwrites the single click id in extras; on JSONException it returns early and skips the
     * last counter update.
     */
    private void setClickId(String clickId) {
        guardIndex = (guardCount + 9) % 128;
        try {
            this.extras.put(JsonKeys.CLICK_IDS, clickId);
        } catch (JSONException e) {
            return;
        }
        guardCount = (guardIndex + 111) % 128;
    }

    /**
     * Reads the single event name from extras, not from the eventNames list.
     */
    private String getEventName() {
        guardIndex = (guardCount + 17) % 128;
        String result = this.extras.optString(JsonKeys.EVENT_NAMES);
        guardIndex = (guardCount + 97) % 128;
        return result;
    }


    /**
     * Both branches put the value under JsonKeys.IMPRESSION_IDS in extras; a null value removes
     * the key.
     */
    private void setSessionId(String sessionId) {
        guardIndex = (guardCount + 5) % 128;
        try {
            if ((guardCount + 5) % 2 != 0) {
                this.extras.put(JsonKeys.IMPRESSION_IDS, sessionId);
            } else {
                this.extras.put(JsonKeys.IMPRESSION_IDS, sessionId);
                int[] intArray = null;
                intArray[0] = 1;
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Overwrites the single event name in extras; the eventNames list keeps its contents.
     */
    private void setEventName(String eventName) {
        guardCount = (guardIndex + 117) % 128;
        try {
            if ((guardIndex + 117) % 2 == 0) {
                this.extras.put(JsonKeys.EVENT_NAMES, eventName);
            } else {
                this.extras.put(JsonKeys.EVENT_NAMES, eventName);
                int unused = 33 / 0;
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Returns the stored primary AdInfo2, or null when setPrimaryInfo has never received a
     * non-null value.
     */
    private AdInfo2 getPrimaryInfo() {
        int count = guardCount;
        AdInfo2 result = this.primaryInfo;
        int next = count + 15;
        guardIndex = next % 128;
        if (next % 2 == 0)
        {
            int unused = 61 / 0;
        }
        return result;
    }


    /**
     * Overwrites the single source URL in extras; on JSONException it returns early.
     */
    private void setSourceUrl(String sourceUrl) {
        guardCount = (guardIndex + 61) % 128;
        try {
            this.extras.put(JsonKeys.SOURCE_URLS, sourceUrl);
        } catch (JSONException e) {
            return;
        }
        guardCount = (guardIndex + 43) % 128;
    }

    /**
     * Returns the live source URL list; callers that change it skip addUnique's rules.
     */
    private List getSourceUrls() {
        guardCount = (guardIndex + 117) % 128;
        if ((guardIndex + 117) % 2 != 0) {
            int[] intArray = null;
            intArray[0] = 1;
        }
        List result = this.sourceUrls;
        guardIndex = (guardCount + 29) % 128;
        return result;
    }

    /**
     * Adds one URL unless it is empty or already present.
     */
    private void addSourceUrl(String sourceUrl) {
        guardCount = (guardIndex + 29) % 128;
        addUnique(sourceUrl, this.sourceUrls);
        guardIndex = (guardCount + 11) % 128;
    }

    /**
     * Merges the given list into sourceUrls; because addAllTo goes through addUnique, running it
     * again adds nothing new.
     */
    private void addAllSourceUrls(List sourceUrls) {
        guardIndex = (guardCount + 95) % 128;
        if ((guardCount + 95) % 2 == 0) {
            addAllTo(sourceUrls, this.sourceUrls);
            int[] intArray = null;
            intArray[0] = 1;
        }
        addAllTo(sourceUrls, this.sourceUrls);
    }

    /**
     * Returns the live click id list after two counter updates.
     */
    private List getClickIds() {
        int next = guardCount + 123;
        int index = next % 128;
        guardIndex = index;
        if (next % 2 == 0)
        {
            int[] arrN = null;
            arrN[0] = 1;
        }
        List result = this.clickIds;
        index += 107;
        guardCount = index % 128;
        return result;
    }

    /**
     * A null argument is ignored and the counter after it is updated only when a value is stored.
     */
    private void setSecondaryInfo(AdInfo2 info) {
        guardIndex = (guardCount + 79) % 128;
        if (info != null) {
            this.secondaryInfo = info;
            guardCount = (guardIndex + 49) % 128;
        }
    }

    /**
     * Both branches add the id through addUnique, so empty and repeated ids are dropped.
     */
    private void addImpressionId(String impressionId) {
        guardCount = (guardIndex + 97) % 128;
        if ((guardIndex + 97) % 2 != 0) {
            addUnique(impressionId, this.impressionIds);
            int unused = 6 / 0;
        } else {
            addUnique(impressionId, this.impressionIds);
        }
    }

    /**
     * Skips a null dest and any null or empty string. contains compares by equals with a linear
     * scan, so adding n items one by one costs on the order of n squared. Adding "a", "a" and ""
     * to an empty list leaves [a].
     */
    private static void addUnique(String add, List dest) {
        if (dest != null && !TextUtils.isEmpty(add)) {
            guardCount = (guardIndex + 15) % 128;
            if (dest.contains(add) == false) {
                guardCount = (guardIndex + 77) % 128;
                dest.add(add);
            }
        }
    }

    /**
     * Merges the given codes into errorCodes in order; codes already present are skipped.
     */
    private void addAllErrorCodes(List errorCodes) {
        guardIndex = (guardCount + 85) % 128;
        if ((guardCount + 85) % 2 == 0) {
            addAllTo(errorCodes, this.errorCodes);
            int unused = 16 / 0;
        } else {
            addAllTo(errorCodes, this.errorCodes);
        }
        guardCount = (guardIndex + 21) % 128;
        if ((guardIndex + 21) % 2 != 0) {
            int[] arrN = null;
            arrN[0] = 1;
        }
    }

    /**
     * Reads the single error code from extras with optString; the errorCodes list is not
     * consulted.
     */
    private String getErrorCode() {
        guardIndex = (guardCount + 23) % 128;
        String result;
        if ((guardCount + 23) % 2 == 0) {
            result = this.extras.optString(JsonKeys.ERROR_CODES);
            int unused = 9 * 9 / 0;
        } else {
            result = this.extras.optString(JsonKeys.ERROR_CODES);
        }
        guardIndex = (guardCount + 43) % 128;
        return result;
    }

    /**
     * Reads the single source URL from extras; the sourceUrls list is not consulted.
     */
    private String getSourceUrl() {
        guardCount = (guardIndex + 61) % 128;
        String result;
        if ((guardIndex + 61) % 2 != 0) {
            result = this.extras.optString(JsonKeys.SOURCE_URLS);
            int unused = 1 * 4 / 0;
        } else {
            result = this.extras.optString(JsonKeys.SOURCE_URLS);
        }
        guardCount = (guardIndex + 41) % 128;
        if ((guardIndex + 41) % 2 != 0) {
            int unused = 53 / 0;
        }
        return result;
    }

    /**
     * Adds one event name to eventNames unless it is empty or already present.
     */
    private void addEvent(String event) {
        guardIndex = (guardCount + 65) % 128;
        addUnique(event, this.eventNames);
        guardIndex = (guardCount + 123) % 128;
    }

    /**
     * Adds one error code to errorCodes unless it is empty or already present.
     */
    private void addErrorCode(String errorCode) {
        guardIndex = (guardCount + 113) % 128;
        if ((guardCount + 113) % 2 == 0) {
            addUnique(errorCode, this.errorCodes);
            int unused = 4 * 6 / 0;
        } else {
            addUnique(errorCode, this.errorCodes);
        }
        guardIndex = (guardCount + 107) % 128;
        if ((guardCount + 107) % 2 == 0) {
            int[] arrN = null;
            arrN[0] = 1;
        }
    }

    /**
     * Runs the operation named by memberName with arguments from args and returns its result, or
     * null for operations that only change the report. memberName must be non-null because its
     * hashCode is taken first.
     */
    @Override
    public final Object callMethod(String memberName, List<Object> args, CallContext context) {
        int index;
        // resolve the member name to a handler index
        resolve: {
            // Lookup runs in two stages. The hash picks a candidate case, and equals then checks
            // the full name, because different strings can share a hash. A failed check breaks out
            // of the switch and falls to index -1.
            switch (memberName.hashCode()) {
                case -1836320845:
                    // Each case decodes its expected name on every call, with a key made of a
                    // fixed number plus the result of a platform call, and interns the result
                    // before comparing.
                    if (memberName.equals(decodeXor("",
                            android.os.Process.getGidForName("") + 16370).intern())) {
                        index = 7;
                        break resolve;
                    }
                    break;
                case -1833890347:
                    if (memberName.equals(decodeXor("",
                            (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 32561).intern())) {
                        index = 9;
                        break resolve;
                    }
                    break;
                case -1803337567:
                    {
                        float complexToFloat = TypedValue.complexToFloat(0);
                        if (memberName.equals(decodeXor("",
                                (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 19037).intern())) {
                            index = 27;
                            break resolve;
                        }
                        break;
                    }
                case -1712168770:
                    if (memberName.equals(decodeString("",
                            11 - Color.blue(0)).intern())) {
                        index = 14;
                        break resolve;
                    }
                    break;
                case -1409157227:
                    if (memberName.equals(decodeXor("",
                            32003 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)).intern())) {
                        index = 0;
                        break resolve;
                    }
                    break;
                case -1362450249:
                    if (memberName.equals(decodeString("",
                            15 - ExpandableListView.getPackedPositionGroup(0L)).intern())) {
                        index = 33;
                        break resolve;
                    }
                    break;
                case -1273813711:
                    if (memberName.equals(decodeXor("",
                            (android.os.Process.getThreadPriority(0) + 20 >> 6) + 65323).intern())) {
                        index = 23;
                        break resolve;
                    }
                    break;
                case -1249364341:
                    {
                        float length = PointF.length(0.0F, 0.0F);
                        if (memberName.equals(decodeString("",
                                6 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1)).intern())) {
                            guardCount = (guardIndex + 109) % 128;
                            index = 31;
                            break resolve;
                        }
                        break;
                    }
                case -1245993915:
                    if (memberName.equals(decodeXor("",
                            TextUtils.indexOf("", "", 0, 0) + 48463).intern())) {
                        int next = guardIndex + 77;
                        guardCount = next % 128;
                        index = 22;
                        break resolve;
                    }
                    break;
                case -1190960472:
                    {
                        float complexToFloat = TypedValue.complexToFloat(0);
                        if (memberName.equals(decodeString("",
                                (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 21).intern())) {
                            index = 29;
                            break resolve;
                        }
                        break;
                    }
                case -1099149698:
                    if (memberName.equals(decodeString("",
                            22 - Color.argb(0, 0, 0, 0)).intern())) {
                        int next = guardCount + 117;
                        guardIndex = next % 128;
                        index = 6;
                        break resolve;
                    }
                    break;
                case -1091371232:
                    if (memberName.equals(decodeXor("",
                            60588 - TextUtils.indexOf("", '0', 0, 0)).intern())) {
                        index = 8;
                        break resolve;
                    }
                    break;
                case -1016025794:
                    if (memberName.equals(decodeString("",
                            TextUtils.indexOf("", "", 0, 0) + 12).intern())) {
                        index = 10;
                        break resolve;
                    }
                    break;
                case -924327250:
                    if (memberName.equals(decodeXor("",
                            1039 - Gravity.getAbsoluteGravity(0, 0)).intern())) {
                        index = 12;
                        break resolve;
                    }
                    break;
                case -905814529:
                    if (memberName.equals(decodeString("", MotionEvent.axisFromString("") + 7).intern())) {
                        index = 32;
                        break resolve;
                    }
                    break;
                case -890333697:
                    if (memberName.equals(decodeString("",
                            (ViewConfiguration.getFadingEdgeLength() >> 16) + 15).intern())) {
                        index = 5;
                        break resolve;
                    }
                    break;
                case -887729623:
                    if (memberName.equals(decodeString("",
                            TextUtils.lastIndexOf("", '0', 0, 0) + 13).intern())) {
                        guardIndex = (guardCount + 35) % 128;
                        index = 1;
                        break resolve;
                    }
                    break;
                case -869156349:
                    if (memberName.equals(decodeXor("",
                            57709 - (ViewConfiguration.getEdgeSlop() >> 16)).intern())) {
                        index = 34;
                        break resolve;
                    }
                    break;
                case -747967915:
                    if (!memberName.equals(decodeString("",
                            10 - (ViewConfiguration.getJumpTapTimeout() >> 16)).intern())) {
                        break;
                    }
                    index = 13;
                    break resolve;
                case -333660891:
                    {
                        if (!memberName.equals(decodeString("",
                                -16777199 - Color.rgb(0, 0, 0)).intern())) {
                            break;
                        }
                        int next = guardIndex + 21;
                        guardCount = next % 128;
                        index = 24;
                        break resolve;
                    }
                case -259609707:
                    if (memberName.equals(decodeString("",
                            (ViewConfiguration.getFadingEdgeLength() >> 16) + 19).intern())) {
                        index = 28;
                        break resolve;
                    }
                    break;
                case -140869031:
                    if (memberName.equals(decodeString("",
                            18 - (KeyEvent.getMaxKeyCode() >> 16)).intern())) {
                        index = 20;
                        break resolve;
                    }
                    break;
                case 20418827:
                    if (memberName.equals(decodeString("",
                            14 - android.os.Process.getGidForName("")).intern())) {
                        index = 17;
                        break resolve;
                    }
                    break;
                case 108267695:
                    if (memberName.equals(decodeXor("",
                            TextUtils.indexOf("", "", 0, 0) + 41011).intern())) {
                        int next = guardIndex + 57;
                        guardCount = next % 128;
                        if (next % 2 != 0) {
                            index = 25;
                            break resolve;
                        }
                        index = 25;
                        break resolve;
                    }
                    break;
                case 177098421:
                    {
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        if (memberName.equals(decodeXor("",
                                (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 40590).intern())) {
                            index = 15;
                            break resolve;
                        }
                        break;
                    }
                case 213978610:
                    if (memberName.equals(decodeString("",
                            22 - (android.os.Process.getThreadPriority(0) + 20 >> 6)).intern())) {
                        index = 18;
                        break resolve;
                    }
                    break;
                case 779164621:
                    if (memberName.equals(decodeString("",
                            TextUtils.indexOf("", '0', 0) + 19).intern())) {
                        index = 19;
                        break resolve;
                    }
                    break;
                case 801466981:
                    if (memberName.equals(decodeXor("",
                            40343 - (ViewConfiguration.getWindowTouchSlop() >> 8)).intern())) {
                        guardCount = (guardIndex + 125) % 128;
                        index = 11;
                        break resolve;
                    }
                    break;
                case 1195083870:
                    if (memberName.equals(decodeXor("",
                            50207 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)).intern())) {
                        index = 16;
                        break resolve;
                    }
                    break;
                case 1323380041:
                    if (memberName.equals(decodeString("",
                            12 - (android.os.Process.myPid() >> 22)).intern())) {
                        index = 2;
                        break resolve;
                    }
                    break;
                case 1340011123:
                    if (memberName.equals(decodeXor("",
                            13327 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)).intern())) {
                        index = 3;
                        break resolve;
                    }
                    break;
                case 1345250484:
                    if (memberName.equals(decodeString("",
                            View.resolveSize(0, 0) + 21).intern())) {
                        guardCount = (guardIndex + 87) % 128;
                        index = 30;
                        break resolve;
                    }
                    break;
                case 1939710523:
                    if (memberName.equals(decodeXor("",
                            Color.argb(0, 0, 0, 0) + 12037).intern())) {
                        int next = guardCount + 31;
                        guardIndex = next % 128;
                        index = 26;
                        break resolve;
                    }
                    break;
                case 2108820561:
                    {
                        float maxVolume = AudioTrack.getMaxVolume();
                        if (memberName.equals(decodeXor("",
                                (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 44530).intern())) {
                            index = 21;
                            break resolve;
                        }
                        break;
                    }
                case 2109208793:
                    if (!memberName.equals(decodeXor("",
                            TextUtils.indexOf("", "") + 4153).intern())) {
                        break;
                    }
                    index = 4;
                    break resolve;
                default:
                    break;
            }
            // Reached by any name whose hash matches no case, or whose hash matches but equals
            // fails.
            index = -1;
        }
        // Index groups: 0 to 6 read lists and AdInfo2 values, 7 to 16 add to lists, 17 and 18 set
        // AdInfo2 values, 19 to 32 get and set fields in extras, 33 is hasData and 34 is toJson.
        switch (index) {
            case 0:
                return getEventNames();
            case 1:
                return getSourceUrls();
            case 2:
                return getErrorCodes();
            case 3:
                return getImpressionIds();
            case 4:
                return getClickIds();
            // The AdInfo2 is turned into its plain value for the caller, and null passes through
            // when nothing is stored.
            case 5: {
                AdInfo2 info = getPrimaryInfo();
                return info != null ? info.getValue() : null;
            }
            case 6: {
                AdInfo2 info = getSecondaryInfo();
                return info != null ? info.getValue() : null;
            }
            case 7:
                // Adders take their single input from position 0 of args, typed with
                // ArgumentHolder.getArgument; the list adders pass a List to addAllTo, which casts
                // each element to String.
                addEvent(ArgumentHolder.getArgument(args, 0, String.class));
                break;
            case 8:
                addAllEventNames(ArgumentHolder.getArgument(args, 0, List.class));
                break;
            case 9:
                addSourceUrl(ArgumentHolder.getArgument(args, 0, String.class));
                break;
            case 10:
                addAllSourceUrls(ArgumentHolder.getArgument(args, 0, List.class));
                break;
            case 11:
                addClickId(ArgumentHolder.getArgument(args, 0, String.class));
                break;
            case 12:
                addAllClickIds(ArgumentHolder.getArgument(args, 0, List.class));
                break;
            case 13:
                addImpressionId(ArgumentHolder.getArgument(args, 0, String.class));
                break;
            case 14:
                addAllImpressionIds(ArgumentHolder.getArgument(args, 0, List.class));
                break;
            case 15:
                addErrorCode(ArgumentHolder.getArgument(args, 0, String.class));
                break;
            case 16:
                addAllErrorCodes(ArgumentHolder.getArgument(args, 0, List.class));
                break;
            case 17:
                // The integer argument is turned into an AdInfo2 by fromValue before it is stored;
                // setPrimaryInfo ignores a null result and keeps the previous value.
                setPrimaryInfo(AdInfo2.fromValue(ArgumentHolder.getArgument(args, 0, Integer.class).intValue()));
                break;
            case 18:
                setSecondaryInfo(AdInfo2.fromValue(ArgumentHolder.getArgument(args, 0, Integer.class).intValue()));
                break;
            case 19:
                setEventName(ArgumentHolder.getArgument(args, 0, String.class));
                break;
            case 20:
                return getEventName();
            case 21:
                setSourceUrl(ArgumentHolder.getArgument(args, 0, String.class));
                break;
            case 22:
                return getSourceUrl();
            case 23:
                setErrorCode(ArgumentHolder.getArgument(args, 0, String.class));
                break;
            case 24:
                return getErrorCode();
            case 25:
                setSessionId(ArgumentHolder.getArgument(args, 0, String.class));
                break;
            case 26:
                return getSessionId();
            case 27:
                setClickId(ArgumentHolder.getArgument(args, 0, String.class));
                break;
            case 28:
                return getClickId();
            case 29:
                return getExtras();
            case 30:
                // setExtras replaces the whole extras object, so name and single values set
                // earlier are gone afterwards.
                setExtras(ArgumentHolder.getArgument(args, 0, JSONObject.class));
                break;
            case 31:
                return getName();
            case 32:
                setName(ArgumentHolder.getArgument(args, 0, String.class));
                break;
            case 33:
                // hasData returns a Boolean, not null, so this is the only check case that never
                // gives null.
                return hasData();
            case 34:
                return toJson();
            default:
                break;
        }
        // Mutators and unknown names both end here with null, so a caller can't tell a successful
        // change from an unrecognised member name.
        return null;
    }

}
