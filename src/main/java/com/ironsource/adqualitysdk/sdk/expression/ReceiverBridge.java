/*
 * Calls Android receiver and application methods through reflection, finding each method or class
 * by a name produced by the private decode routine. loadClass resolves a class, and getApplication
 * calls a static method on it with the Context. registerReceiver and unregisterReceiver call
 * methods on a target object that the caller passes in. IllegalAccessException and
 * InvocationTargetException are caught: getApplication then returns null and the other two return
 * silently. counterA and counterB are shared static values that each method rewrites modulo 128.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

public final class ReceiverBridge {
    private static int counterB = 1;
    private static int counterA;

    /**
     * Key mixed into every decoded character, together with a per-position index.
     */
    private static long hashKey = 3861425051258878183L;

    public static Object getApplication(Context context) {
        // The parity of counterA + 93 picks between two lookups that differ only in how the seed
        // passed to decode is computed.
        int step = counterA + 93;
        counterB = step % 128;
        int parity = step % 2;
        try {
            if (parity == 0) {
                return ReflectUtils.findMethod(loadClass(),
                        decode("",
                        1 << (ViewConfiguration.getFadingEdgeLength() >> 42)).intern(),
                        Arrays.asList(new Object[]{context})).invoke(null, context);
            }
            // invoke gets null as its receiver, which works only when the method found is static.
            return ReflectUtils.findMethod(loadClass(),
                    decode("",
                    1 - (ViewConfiguration.getFadingEdgeLength() >> 16)).intern(), Arrays.asList(new Object[]{context}))
                    .invoke(null, context);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Callers must be ready for a null result when reflection fails.
            counterB = (counterA + 7) % 128;
            return null;
        }
    }

    // Decodes an obfuscated string keyed by hashKey.
    private static String decode(String encoded, int seed) {
        char[] chars;
        if (encoded != null) {
            chars = encoded.toCharArray();
        } else {
            chars = null;
        }

        // StringDecoderB keeps index and keyIndex as shared static fields, so the transform and
        // the whole loop run under its lock; this stops concurrent decodes from overwriting each
        // other's position.
        synchronized (StringDecoderB.lock) {
            chars = StringDecoderB.transform(hashKey, chars, seed);
            StringDecoderB.index = 4;

            while (true) {
                // The first four characters are the key block: decoding starts at index 4, and
                // those four are left out of the returned string.
                if (StringDecoderB.index >= chars.length) {
                    return new String(chars, 4, chars.length - 4);
                }

                StringDecoderB.keyIndex = StringDecoderB.index - 4;
                // The char at position i is XORed with key char i % 4 and with (i - 4) * hashKey,
                // cut down to a char. For i = 5 that uses chars[1] and 1 * hashKey.
                chars[StringDecoderB.index] = (char) (chars[StringDecoderB.index] ^ chars[StringDecoderB.index % 4] ^ StringDecoderB.keyIndex * hashKey);
                StringDecoderB.index = StringDecoderB.index + 1;

            }
        }

    }


    public static void unregisterReceiver(Object target, BroadcastReceiver receiver) {
        counterA = (counterB + 117) % 128;
        try {
            // The method is looked up by name and by a one-element argument list, then invoked on
            // target with the receiver.
            ReflectUtils.findMethod(target, decode("",
                    1 - (ViewConfiguration.getTouchSlop() >> 8)).intern(), Arrays.asList(new Object[]{receiver}))
                    .invoke(target, receiver);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // When reflection fails, the second counter update below is skipped.
            return;
        }
        counterA = (counterB + 113) % 128;
    }

    public static void registerReceiver(Object target, BroadcastReceiver receiver, IntentFilter filter) {
        counterB = (counterA + 57) % 128;
        try {
            // The packed position is mapped to -1, 0 or 1 by its sign, and 1 is added to form the
            // seed for decode.
            long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
            // Looked up with the argument list [receiver, filter] and invoked on target with both,
            // in that order.
            ReflectUtils.findMethod(target, decode("",
                    (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 1).intern(),
                    Arrays.asList(new Object[]{receiver, filter})).invoke(target, receiver, filter);
        } catch (IllegalAccessException | InvocationTargetException e) {
            return;
        }
        counterA = (counterB + 83) % 128;
    }

    /**
     * The class is resolved again on every call, including each getApplication call; nothing is
     * cached.
     */
    public static Class loadClass() {
        counterA = (counterB + 77) % 128;
        Class loaded = ReflectUtils.forName(decode("",
                1 - (ViewConfiguration.getEdgeSlop() >> 16)).intern(), false);
        counterA = (counterB + 121) % 128;
        return loaded;
    }


}
