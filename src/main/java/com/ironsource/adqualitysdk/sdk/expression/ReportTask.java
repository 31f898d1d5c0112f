/*
 * Builds an error message around a numeric index and a label and passes it with the Result to
 * onError of the batch listener's ResultCallback2. The message text comes from decode. decode
 * copies a slice of charTable and can then undo a running difference, rotate, reverse and lower
 * each char.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import java.io.UnsupportedEncodingException;

final class ReportTask extends BaseTask {

    private int index;
    private String label;
    private ReportDispatcher parent;
    private Result result;

    ReportTask(ReportDispatcher reportDispatcher, Result result, int index, String label) {
        this.parent = reportDispatcher;
        this.result = result;
        this.index = index;
        this.label = label;
    }

    @Override
    public final void execute() throws UnsupportedEncodingException {
        // The message is assembled in a fixed order: decoded text, index, decoded text, label.
        // With index 3 and label "x", it reads prefix + "3" + separator + "x".
        ResultCallback2 callback = this.parent.batchListener.resultCallback;
        Result result = this.result;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(decode(null, true, new int[]{}).intern());
        stringBuilder.append(this.index);
        stringBuilder.append(decode("", true, new int[]{}).intern());
        stringBuilder.append(this.label);
        callback.onError(result, stringBuilder.toString());
        flowIndex = (flowState + 37) % 128;
    }

    // decodes an obfuscated string constant
    private static String decode(String string, boolean reverse, int[] tablePos) throws UnsupportedEncodingException {
        // tablePos must hold four entries: the slice start in charTable, its length, a step
        // subtracted from each char and a rotation count. ISO-8859-1 turns each char below 256
        // into one byte, so bytes line up with char positions.
        byte[] secret = string != null ? string.getBytes("ISO-8859-1") : null;
        String result;
        // The lock guards the shared ArrayDecoderState.index across all steps.
        synchronized (ArrayDecoderState.lock) {
            int start = tablePos[0];
            int len = tablePos[1];
            int step = tablePos[2];
            int shift = tablePos[3];
            char[] chars = new char[len];
            System.arraycopy(charTable, start, chars, 0, len);
            if (secret != null) {
                char[] decoded = new char[len];
                ArrayDecoderState.index = 0;
                char previous = 0;
                while (ArrayDecoderState.index < len) {
                    // Each char is doubled, plus one where the matching byte is 1, minus the
                    // previous decoded char. Chars {3, 4} with bytes {1, 0} give 6 + 1 - 0 = 7,
                    // then 8 - 7 = 1.
                    if (secret[ArrayDecoderState.index] == 1) {
                        decoded[ArrayDecoderState.index] = (char) ((chars[ArrayDecoderState.index] << 1) + 1 - previous);
                    } else {
                        decoded[ArrayDecoderState.index] = (char) ((chars[ArrayDecoderState.index] << 1) - previous);
                    }
                    previous = decoded[ArrayDecoderState.index];
                    ArrayDecoderState.index++;

                }
                chars = decoded;
            }

            // Moves the first shift chars to the end. With len 5 and shift 2, "abcde" becomes
            // "cdeab".
            if (shift > 0) {
                char[] copy = new char[len];
                System.arraycopy(chars, 0, copy, 0, len);
                int rest = len - shift;
                System.arraycopy(copy, 0, chars, rest, shift);
                System.arraycopy(copy, shift, chars, 0, rest);
            }

            // Reversing happens after the rotation, so the two steps cannot be swapped without
            // changing the result.
            if (reverse) {
                char[] reversed = new char[len];
                ArrayDecoderState.index = 0;
                while (ArrayDecoderState.index < len) {
                    reversed[ArrayDecoderState.index] = chars[len - ArrayDecoderState.index - 1];
                    ArrayDecoderState.index++;
                }
                chars = reversed;
            }

            // The step is subtracted last, from every char of the final order.
            if (step > 0) {
                ArrayDecoderState.index = 0;
                while (ArrayDecoderState.index < len) {
                    chars[ArrayDecoderState.index] -= step;
                    ArrayDecoderState.index++;
                }
            }
            result = new String(chars);
        }
        return result;
    }
    private static char[] charTable = new char[] {};

    // counters that only steer the inserted branch checks
    private static int flowIndex;
    private static int flowState = 1;
}
