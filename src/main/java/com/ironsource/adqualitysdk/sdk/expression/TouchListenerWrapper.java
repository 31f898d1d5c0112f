/*
 * Wraps a View touch listener so that a TouchHandler is told of each touch before the wrapped
 * listener handles it. Throwables from the handler are caught and reported through ErrorReporter
 * with two strings built by decode, and the event still goes on to the wrapped listener. The
 * handler's boolean result is ignored. onTouch returns the wrapped listener's result, or false
 * when no listener is set.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

public final class TouchListenerWrapper extends ListenerHolder<View.OnTouchListener> implements View.OnTouchListener {
    /**
     * Subtracted from every char in decode after the offset is added.
     */
    private static int keyMask = 197;
    private static int cursor;
    private static int seed = 1;

    private TouchHandler handler;

    public TouchListenerWrapper(View.OnTouchListener listener, TouchHandler handler) {
        super(listener);
        this.handler = handler;
    }

    // Decodes an obfuscated string: shifts each char, then optionally rotates and reverses the result
    private static String decode(int len, String str, boolean reverse, int shift, int offset) {
        // str must hold at least len chars, because the loop reads indices 0..len-1.
        char[] chars = str == null ? ((char[])null) : str.toCharArray();
        synchronized(ShiftCipherState.lock) {
            char[] result = new char[len];
            ShiftCipherState.index = 0;
            while(ShiftCipherState.index < len) {
                ShiftCipherState.current = chars[ShiftCipherState.index];
                // Each char becomes input + offset - keyMask, cut to 16 bits. For example, input
                // 65 with offset 300 and keyMask 197 gives 168.
                result[ShiftCipherState.index] = ((char)((((int)ShiftCipherState.current)) + offset));
                result[ShiftCipherState.index] = ((char)(result[ShiftCipherState.index] - keyMask));
                ++ShiftCipherState.index;
            }

            // Rotates left by shift, moving the first shift chars to the end, so shift must not
            // exceed len. For example, with len 5 and shift 2, abcde becomes cdeab.
            if(shift > 0) {
                ShiftCipherState.shift = shift;
                char[] copy = new char[len];
                System.arraycopy(result, 0, copy, 0, len);
                System.arraycopy(copy, 0, result, len - ShiftCipherState.shift, ShiftCipherState.shift);
                System.arraycopy(copy, ShiftCipherState.shift, result, 0, len - ShiftCipherState.shift);
            }

            // Reversal runs after the rotation, so the order matters: cdeab becomes baedc, whereas
            // reversing first and then rotating would give cbaed.
            if(reverse) {
                char[] reversed = new char[len];
                ShiftCipherState.index = 0;
                while(true) {
                    if(ShiftCipherState.index >= len) {
                        break;
                    }

                    reversed[ShiftCipherState.index] = result[len - ShiftCipherState.index - 1];
                    ++ShiftCipherState.index;
                }

                result = reversed;
            }

            return new String(result);
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int next = seed + 45;
        cursor = next % 128;
        int parity = next % 2;
        try {
            if(parity != 0) {
                this.handler.handleTouch(this, view, motionEvent);
                throw null;
            }

            this.handler.handleTouch(this, view, motionEvent);
        }
        catch(Throwable throwable) {
            String tag = decode((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 24, "", false, TextUtils.getOffsetAfter("", 0) + 2, (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 300).intern();
            long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
            int sign;
            if(packedPosition < 0L) {
                sign = -1;
            }
            else {
                sign = packedPosition == 0L ? 0 : 1;
            }

            ErrorReporter.report(tag, decode(27 - sign, "", false, Color.rgb(0, 0, 0) + 16777229, (ViewConfiguration.getKeyRepeatDelay() >> 16) + 293).intern(), throwable, false);
        }

        // The listener receives the same view and event the handler was given, and its boolean
        // decides the return value.
        if(this.getListener() != null) {
            seed = (cursor + 101) % 128;
            boolean handled = this.getListener().onTouch(view, motionEvent);
            int check = cursor + 107;
            seed = check % 128;
            if(check % 2 == 0) {
                throw null;
            }

            return handled;
        }

        // With no wrapped listener, the touch is reported as not consumed.
        return false;
    }

    public interface TouchHandler {
        boolean handleTouch(TouchListenerWrapper wrapper, View view, MotionEvent event);
    }

}
