/*
 * Holds the criteria that method searches apply: a return type with exact or subtype matching,
 * excluded return types, parameter types and count, which passing method to pick, and the modifier
 * and superclass settings inherited from BaseConfig. A Builder is driven by name from scripts. Its
 * invoke hashes the incoming name, confirms it by comparing with a decoded literal, and then calls
 * a setter, a reset or build. Every setter mutates one MethodFilter, so build returns that same
 * object and later calls keep changing it.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class MethodFilter extends BaseConfig {
    private Class type;
    private List<Class> parameterTypes;
    /**
     * -1 means we don't care
     */
    private int parameterCount;

    /**
     * Number of passing methods to skip before one counts; 0 picks the first.
     */
    private int matchIndex;
    /**
     * True requires the return type to equal type; false accepts any subtype.
     */
    private boolean exactMatch;
    /**
     * Return types that rule a method out. reset clears this list in place instead of replacing
     * it, so a list obtained from getExcludedTypes stays live.
     */
    private List<Class> excludedTypes = new ArrayList<>();

    /**
     * Calls reset so that defaults are defined in one place.
     */
    public MethodFilter() {
        reset();
    }

    public final int getParameterCount() {
        return this.parameterCount;
    }

    public final List<Class> getParameterTypes() {
        return this.parameterTypes;
    }

    public final List<Class> getExcludedTypes() {
        return this.excludedTypes;
    }

    public final int getMatchIndex() {
        return this.matchIndex;
    }

    public final Class getType() {
        return this.type;
    }

    public final boolean isExactMatch() {
        return this.exactMatch;
    }

    @Override
    protected final void reset() {
        super.reset();
        type = null;
        matchIndex = 0;
        exactMatch = true;
        excludedTypes.clear();
        parameterTypes = null;
        parameterCount = -1;
    }

    /**
     * Every setter is private and is reached only through invoke by name. Each returns the
     * builder, so calls can be chained.
     */
    public static final class Builder extends BaseConfig.ConfigBase implements Invokable {
        // Subtracted from every character by shiftDecode
        private static int charOffset = 91;
        // Character table read by maskDecode
        private static char[] encodedChars = {};

        /**
         * The single filter this builder edits. build hands out this instance itself, and clear
         * resets it in place.
         */
        private MethodFilter filter = new MethodFilter();

        public Builder() {
        }

        private Builder setType(final Class type) {
            filter.type = type;
            return this;
        }

        private Builder setMatchIndex(final int matchIndex) {
            filter.matchIndex = matchIndex;
            return this;
        }

        private Builder setExactMatch(final boolean exactMatch) {
            filter.exactMatch = exactMatch;
            return this;
        }

        private Builder addExcludedType(final Class clz) {
            filter.excludedTypes.add(clz);
            return this;
        }

        /**
         * Bits are ORed in, so repeated calls add up; calling with 1 and then 8 requires both
         * PUBLIC and STATIC.
         */
        private Builder requireModifiers(final int modifiers) {
            filter.flags = filter.flags | modifiers;
            return this;
        }

        /**
         * Adds bits to mode in the same cumulative way; any of these bits rejects a method.
         */
        private Builder excludeModifiers(final int modifiers) {
            filter.mode = filter.mode | modifiers;
            return this;
        }

        /**
         * Stores the given list as passed; matching compares it element by element against
         * declared parameter types.
         */
        private Builder setParameterTypes(final List<Class> parameterTypes) {
            filter.parameterTypes = parameterTypes;
            return this;
        }

        private Builder setParameterCount(final int parameterCount) {
            filter.parameterCount = parameterCount;
            return this;
        }

        /**
         * Turns superclass scanning on or off and sets how many superclasses are visited; -1 means
         * no limit.
         */
        private Builder setFlag(final boolean includeSuperclasses, final int superclassDepth) {
            filter.enabled = includeSuperclasses;
            filter.count = superclassDepth;
            return this;
        }

        private Builder clear() {
            filter.reset();
            return this;
        }

        private MethodFilter build() {
            return filter;
        }

        // Decodes a literal by shifting, rotating and optionally reversing its characters
        private static String shiftDecode(int length, String encoded, boolean reverse, int rotation, int add) {
            char[] chars = encoded != null ? encoded.toCharArray() : null;
            // The loop index and current character live in static DecodeState fields rather than
            // locals, so all the work runs under that shared lock.
            synchronized (DecodeState.lock) {
                char[] result = new char[length];
                DecodeState.index = 0;
                while (DecodeState.index < length) {
                    DecodeState.current = chars[DecodeState.index];
                    // Each output char is the input char plus add minus charOffset, and the char
                    // cast truncates it to 16 bits.
                    result[DecodeState.index] = (char) (DecodeState.current + add);
                    result[DecodeState.index] -= charOffset;
                    DecodeState.index++;
                }
                // Left rotation: with length 5 and rotation 2, "abcde" becomes "cdeab", because
                // the tail copy moves indices 2 to 4 to the front and the first two to the end.
                if (rotation > 0) {
                    DecodeState.rotation = rotation;
                    char[] copy = new char[length];
                    System.arraycopy(result, 0, copy, 0, length);
                    System.arraycopy(copy, 0, result, length - DecodeState.rotation, DecodeState.rotation);
                    System.arraycopy(copy, DecodeState.rotation, result, 0, length - DecodeState.rotation);
                }
                // Reversal is applied after rotation, so the order of these steps changes the
                // result.
                if (reverse) {
                    char[] reversed = new char[length];
                    DecodeState.index = 0;
                    while (DecodeState.index < length) {
                        reversed[DecodeState.index] = result[length - DecodeState.index - 1];
                        DecodeState.index++;
                    }
                    result = reversed;
                }
                return new String(result);
            }
        }

        // Decodes a literal from the character table using a bit mask, rotation, reversal and shift
        private static String maskDecode(String encoded, boolean reverse, int[] params) {
            // Any Throwable raised inside is rethrown unchanged through sneakyThrow, so checked
            // exceptions escape without being declared.
            try {
                byte[] mask = encoded != null ? encoded.getBytes("") : null;
                synchronized (MaskDecodeState.lock) {
                    // params must hold at least four entries, in order: start offset into
                    // encodedChars, length, shift and rotation.
                    int start = params[0];
                    int length = params[1];
                    int shift = params[2];
                    int rotation = params[3];
                    char[] chars = new char[length];
                    System.arraycopy(encodedChars, start, chars, 0, length);
                    if (mask != null) {
                        char[] decoded = new char[length];
                        MaskDecodeState.index = 0;
                        char previous = '\0';
                        // Each decoded char is twice the table char, plus one where the mask byte
                        // is 1, minus the previous decoded char. For example, table char 50 with
                        // mask 1 after a previous value of 40 gives 100 + 1 - 40 = 61. Each output
                        // depends on the one before, so the chars must be processed in order.
                        while (MaskDecodeState.index < length) {
                            int index = MaskDecodeState.index;
                            if (mask[index] == 1) {
                                decoded[index] = (char) ((chars[index] << 1) + 1 - previous);
                            } else {
                                decoded[index] = (char) ((chars[index] << 1) - previous);
                            }
                            previous = decoded[index];
                            MaskDecodeState.index = index + 1;
                        }
                        chars = decoded;
                    }
                    // Same left rotation as in shiftDecode, applied to the mask-decoded chars.
                    if (rotation > 0) {
                        char[] copy = new char[length];
                        System.arraycopy(chars, 0, copy, 0, length);
                        System.arraycopy(copy, 0, chars, length - rotation, rotation);
                        System.arraycopy(copy, rotation, chars, 0, length - rotation);
                    }
                    if (reverse) {
                        char[] reversed = new char[length];
                        MaskDecodeState.index = 0;
                        while (MaskDecodeState.index < length) {
                            reversed[MaskDecodeState.index] = chars[length - MaskDecodeState.index - 1];
                            MaskDecodeState.index++;
                        }
                        chars = reversed;
                    }
                    // The shift is subtracted from every char last, after rotation and reversal.
                    if (shift > 0) {
                        MaskDecodeState.index = 0;
                        while (MaskDecodeState.index < length) {
                            chars[MaskDecodeState.index] -= params[2];
                            MaskDecodeState.index++;
                        }
                    }
                    return new String(chars);
                }
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        @Override
        public final Object invoke(String name, List<Object> args, InvocationContext context) {
            while (true) {
                int action;
                switch (name.hashCode()) {
                    case -2020212392: {
                        int length = 21 - TextUtils.indexOf("", "", 0);
                        int rotation = 2 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        action = name.equals(shiftDecode(length, "", true, rotation,
                                (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 193).intern()) ? 8 : -1;
                        break;
                    }
                    case -600792781:
                        action = name.equals(maskDecode("", true, new int[]{}).intern()) ? 3 : -1;
                        break;
                    case 94094958:
                        action = name.equals(maskDecode("", false, new int[]{}).intern()) ? 10 : -1;
                        break;
                    case 108404047:
                        action = name.equals(maskDecode("", true, new int[]{}).intern()) ? 9 : -1;
                        break;
                    case 132643084: {
                        int length = 21 - (ViewConfiguration.getPressedStateDuration() >> 16);
                        int rotation = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 20;
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        action = name.equals(shiftDecode(length, "", false, rotation,
                                (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 193).intern()) ? 2 : -1;
                        break;
                    }
                    case 200590504:
                        action = name.equals(maskDecode("", true, new int[]{}).intern()) ? 4 : -1;
                        break;
                    case 387034026:
                        action = name.equals(maskDecode("", true, new int[]{}).intern()) ? 7 : -1;
                        break;
                    case 391966482:
                        action = name.equals(maskDecode("", false, new int[]{}).intern()) ? 5 : -1;
                        break;
                    case 393987200:
                        action = name.equals(shiftDecode(MotionEvent.axisFromString("") + 20, "", false,
                                (ViewConfiguration.getDoubleTapTimeout() >> 16) + 9,
                                193 - TextUtils.lastIndexOf("", '0', 0)).intern()) ? 0 : -1;
                        break;
                    case 1423210564: {
                        int length = (ViewConfiguration.getTapTimeout() >> 16) + 21;
                        int rotation = TextUtils.getCapsMode("", 0, 0) + 12;
                        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                        action = name.equals(shiftDecode(length, "", false, rotation,
                                192 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)).intern()) ? 6 : -1;
                        break;
                    }
                    case 1773646829:
                        action = name.equals(maskDecode("", true, new int[]{}).intern()) ? 1 : -1;
                        break;
                    default:
                        action = -1;
                        break;
                }
                switch (action) {
                    case 0:
                        return setType(Arguments.get(args, 0, Class.class));
                    case 1:
                        return setParameterTypes(Arguments.get(args, 0, List.class));
                    case 2:
                        return setParameterCount(Arguments.get(args, 0, Integer.class).intValue());
                    case 3:
                        return setMatchIndex(Arguments.get(args, 0, Integer.class).intValue());
                    case 4:
                        return setExactMatch(Arguments.get(args, 0, Boolean.class).booleanValue());
                    case 5:
                        return requireModifiers(Arguments.get(args, 0, Integer.class).intValue());
                    case 6:
                        return excludeModifiers(Arguments.get(args, 0, Integer.class).intValue());
                    case 7: {
                        // The second argument is optional; without it superclassDepth stays -1, so
                        // the whole superclass chain is searched when scanning is enabled.
                        boolean includeSuperclasses = Arguments.get(args, 0, Boolean.class).booleanValue();
                        int superclassDepth = -1;
                        if (args.size() > 1) {
                            superclassDepth = Arguments.get(args, 1, Integer.class).intValue();
                        }
                        return setFlag(includeSuperclasses, superclassDepth);
                    }
                    case 8:
                        return addExcludedType(Arguments.get(args, 0, Class.class));
                    case 9:
                        return clear();
                    case 10:
                        return build();
                    default:
                        // no action matched
                        return null;
                }
            }
        }

        /**
         * The unchecked cast to T lets any Throwable be thrown without a throws clause. The
         * RuntimeException return type exists only so callers can write "throw sneakyThrow(...)".
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
