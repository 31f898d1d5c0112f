/*
 * Produces tag, prefix and suffix strings with the private decode routine and joins them with text
 * from the caller. Each instance decodes prefix and suffix during field initialization and tag in
 * its constructor, while getDefaultTag decodes again on every call. decorate and getSuffixed both
 * go through concat, which puts a further decoded middle piece between the stored string and the
 * caller's text. keyA must be set by resetKey before any decode runs, and the static initializer
 * does that first. stepA and stepB are static values rewritten modulo 128.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

public final class StringTable {
    private static int keyA;
    private static int stepA;

    private String prefix = decode((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 35,
            "",
            true, 11 - View.resolveSizeAndState(0, 0, 0), View.MeasureSpec.getMode(0) + 123).intern();

    private static int stepB = 1;

    static {
        // resetKey has to run before the decode below, so that decode subtracts 29 rather than
        // keyA's default of 0.
        resetKey();
        int length = 15 - View.resolveSize(0, 0);
        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        decode(length, "", false,
                8 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 104).intern();
        stepB = (stepA + 67) % 128;
    }

    static void resetKey() {
        keyA = 29;
    }

    // Decodes an obfuscated string: shifts each char, optionally rotates and reverses the result.
    private static String decode(int length, String encoded, boolean reverse, int rotation, int shift) {

        char[] source;
        if (encoded != null) {
            source = encoded.toCharArray();
        } else {
            source = null;
        }

        // ArrayDecoder keeps index, current and rotation as shared static fields, so each whole
        // decode runs under its lock.
        synchronized (ArrayDecoder.lock) {
            // result has exactly length chars, and source is read at indexes 0 to length - 1, so
            // encoded must hold at least length chars.
            char[] result = new char[length];
            ArrayDecoder.index = 0;

            while (true) {
                if (ArrayDecoder.index >= length) {

                    break;
                }

                ArrayDecoder.current = source[ArrayDecoder.index];
                // Each char becomes source + shift - keyA. With keyA 29 and shift 123, a source
                // char of 97 gives 191.
                result[ArrayDecoder.index] = (char) (ArrayDecoder.current + shift);

                int position = ArrayDecoder.index;
                result[position] -= keyA;
                ArrayDecoder.index = ArrayDecoder.index + 1;
            }

            // Rotates left by rotation places: the first rotation chars move to the end, so length
            // 5 with rotation 2 turns abcde into cdeab.
            if (rotation > 0) {
                ArrayDecoder.rotation = rotation;
                char[] copy = new char[length];
                System.arraycopy(result, 0, copy, 0, length);
                System.arraycopy(copy, 0, result, length - ArrayDecoder.rotation, ArrayDecoder.rotation);
                System.arraycopy(copy, ArrayDecoder.rotation, result, 0, length - ArrayDecoder.rotation);
            }

            // Reversal runs after rotation, so abcde with rotation 2 and reverse set comes out as
            // baedc.
            if (reverse) {
                char[] reversed = new char[length];
                ArrayDecoder.index = 0;

                while (true) {
                    if (ArrayDecoder.index >= length) {

                        break;
                    }

                    reversed[ArrayDecoder.index] = result[length - ArrayDecoder.index - 1];
                    ArrayDecoder.index = ArrayDecoder.index + 1;

                }

                result = reversed;
            }

            return new String(result);

        }
    }

    private static String concat(String first, String second) {
        StringBuilder builder = new StringBuilder();
        // A null first is treated as empty, and a null second is handled the same way.
        if (first != null) {
            stepA = (stepB + 85) % 128;
        } else {
            first = "";
        }

        // The result is first, then a decoded middle piece, then second.
        String result = builder.append(first)
                .append(decode(-TextUtils.lastIndexOf("", '0'), "", false, -ImageFormat.getBitsPerPixel(0),
                        (ViewConfiguration.getLongPressTimeout() >> 16) + 76).intern())
                .append((second == null) ? "" : second).toString();
        stepB = (stepA + 63) % 128;
        return result;
    }

    /**
     * Set once, in the constructor.
     */
    private String tag;

    private String suffix = decode(35 - KeyEvent.getDeadChar(0, 0),
            "",
            false, 32 - (android.os.Process.myTid() >> 22), 123 - (KeyEvent.getMaxKeyCode() >> 16)).intern();

    /**
     * Returns suffix, then concat's decoded middle piece, then the given tag; both branches build
     * the same string.
     */
    public final String getSuffixed(String tag) {
        stepA = (stepB + 27) % 128;
        String result;
        if ((stepB + 27) % 128 % 2 != 0) {
            result = concat(this.suffix, tag);
            int fail = 66 / 0;
        } else {
            result = concat(this.suffix, tag);
        }

        stepB = (stepA + 43) % 128;
        return result;

    }

    /**
     * Returns the tag decoded in the constructor, not the text passed to decorate or getSuffixed.
     */
    public final String getTag() {
        String tag = this.tag;
        stepB = (stepA + 101) % 128;
        return tag;
    }

    public StringTable() {
        int length = 35 - (ViewConfiguration.getTapTimeout() >> 16);
        // PointF.length(0, 0) is 0, so the rotation argument below comes to 2.
        float distance = PointF.length(0.0F, 0.0F);
        this.tag = decode(length, "",
                false, (distance > 0.0F ? 1 : distance == 0.0F ? 0 : -1) + 2,
                (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 123).intern();
        decode((ViewConfiguration.getScrollBarSize() >> 8) + 15,
                "", true,
                (android.os.Process.myPid() >> 22) + 11, 125 - (ViewConfiguration.getScrollBarSize() >> 8)).intern();
    }

    /**
     * Decodes afresh on every call; nothing is cached.
     */
    public static String getDefaultTag() {
        stepB = (stepA + 107) % 128;
        String tag = decode(14 - ImageFormat.getBitsPerPixel(0),
                "", true,
                View.combineMeasuredStates(0, 0) + 11, 125 - (ViewConfiguration.getEdgeSlop() >> 16)).intern();
        stepA = (115 + stepB) % 128;
        return tag;
    }

    public final String getPrefix() {
        String prefix = this.prefix;
        stepB = (stepA + 23) % 128;
        return prefix;
    }

    /**
     * Returns prefix, then concat's decoded middle piece, then the given tag.
     */
    public final String decorate(String tag) {
        stepB = (stepA + 69) % 128;
        String result = concat(this.prefix, tag);
        stepB = (stepA + 29) % 128;
        return result;
    }
}
