/*
 * Utility methods: a password-based decryption routine that turns a Base64 text into plaintext
 * using a password, a hex IV and a hex salt, a hex-to-byte helper, a pairwise character transform,
 * two clock readers, a list merger and a one-shot background runner. decrypt drives the main
 * chain: Base64 decode, drop the leading 16 bytes, derive a 256-bit key from password and salt,
 * init the cipher with the IV, then read plaintext through a character reader. Every public method
 * also updates one or both of the shared static counters.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public class CryptoUtils {

    /**
     * The four key chars are mixed into every round of decodeChars: key3 and key4 into the second
     * char of a pair, key1 and key2 into the first.
     */
    private static final char key1 = 359;
    private static final char key2 = 45236;
    private static final char key3 = 19219;
    private static final char key4 = 19672;
    // Branch counters driving the control-flow checks below
    private static int branchCounter = 1;
    /**
     * Both counters stay in 0..127 because every assignment applies % 128; they are static and
     * shared by all callers without locking.
     */
    private static int stateCounter = 0;

    /**
     * Each pair of hex digits becomes one byte, so the input should have even length or charAt(i +
     * 1) runs past the end.
     */
    private static byte[] hexToBytes(String hex) {

        byte[] bytes = new byte[hex.length() / 2];

        branchCounter = (stateCounter + 83) % 128;

        for (int i = 0; i < hex.length(); ) {
            branchCounter = (stateCounter + 85) % 128;
            if ((stateCounter + 85) % 2 == 0) {
                bytes[i * 5] = (byte) ((Character.digit(hex.charAt(i), 46) >>> 3) + (Character.digit(hex.charAt(i - 1), 86)));
                i += 31;
                continue;
            }
            // For "3c": digit('3') = 3, shifted left 4 gives 48, plus digit('c') = 12 gives the
            // byte 60.
            bytes[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
            i += 2;
        }

        return bytes;
    }

    // Decodes an obfuscated string with 16 rounds per pair of chars
    private static String decodeChars(String str, int len) {
        char[] data = str != null ? str.toCharArray() : null;

        // The lock serializes use of the shared DecodeState2.index, which walks the input two
        // chars at a time, so the input length must be even.
        synchronized (DecodeState2.lock) {
            char[] out = new char[data.length];
            int i, c, d = 40503;
            DecodeState2.index = 0;
            char[] cc = new char[2];
            while (DecodeState2.index < data.length) {
                cc[0] = data[DecodeState2.index];
                cc[1] = data[DecodeState2.index + 1];
                c = 58224;

                // Each of the 16 rounds subtracts a mix of the partner char, the running value c
                // and two key chars, then lowers c by d; the first char uses the already updated
                // second char, so the two updates must keep this order.
                for (i = 0; i < 16; i++) {
                    cc[1] = (char) (cc[1] - ((cc[0] + c) ^ ((cc[0] << 4) + key3) ^ ((cc[0] >>> 5) + key4)));
                    cc[0] = (char) (cc[0] - ((cc[1] + c) ^ ((cc[1] << 4) + key1) ^ ((cc[1] >>> 5) + key2)));
                    c -= d;
                }

                out[DecodeState2.index] = cc[0];
                out[DecodeState2.index + 1] = cc[1];
                DecodeState2.index += 2;
            }

            // Only the first len chars are returned, dropping trailing padding; len must not
            // exceed the input length.
            return new String(out, 0, len);
        }
    }

    /**
     * Wall-clock time, unlike getElapsedRealtime, which counts from boot and ignores clock
     * changes.
     */
    public static long getCurrentTimeMillis() {
        stateCounter = (branchCounter + 45) % 128;
        long timeMillis = Calendar.getInstance().getTimeInMillis();
        stateCounter = (branchCounter + 65) % 128;
        return timeMillis;
    }

    /**
     * Each distinct element of both lists appears once, in HashSet order rather than input order;
     * a null second list yields just the distinct elements of first, while a null first makes the
     * HashSet constructor throw.
     */
    public static List mergeUnique(List first, List second) {
        Set<String> set = new HashSet<>(first);
        if (second != null) {
            branchCounter = (stateCounter + 13) % 128;
            if ((stateCounter + 13) % 2 != 0) {
                set.addAll(second);
            } else {
                set.addAll(second);
                throw null;
            }
        }
        List<String> resultList = new ArrayList<>(set);
        branchCounter = (stateCounter + 39) % 128;
        return resultList;
    }

    /*
     * @return milliseconds since boot
     */
    public static long getElapsedRealtime() {
        branchCounter = (stateCounter + 103) % 128;
        long elapsed = SystemClock.elapsedRealtime();
        stateCounter = (branchCounter + 109) % 128;
        return elapsed;
    }

    /**
     * Returns whatever plaintext was read, or an empty string when setup fails, because every
     * error is reported and swallowed.
     */
    public static String decrypt(String enc, String password, String iv, String salt) {

        StringBuilder output = new StringBuilder();
        try {
            byte[] base64Decoded = android.util.Base64.decode(enc.getBytes(),
                    android.util.Base64.DEFAULT);

            // The first 16 bytes of the decoded input are skipped
            byte[] cipherBytes = Arrays.copyOfRange(base64Decoded, 16, base64Decoded.length);

            // cis stays null until the stream exists, so the finally block closes only a stream
            // that was built.
            InputStream cis = null;
            InputStream bis;
            try {
                byte[] iV = hexToBytes(iv);
                byte[] saltBytes = hexToBytes(salt);

                // PointF.length(0, 0) is 0, so the ternary yields 0 and the requested length is
                // 20.
                float x = PointF.length(0f, 0f);

                Cipher cipher = Cipher.getInstance(decodeChars("", 20 - (x > 0f ? 1 : x == 0f ? 0 : -1)).intern());
                // One iteration and a 256-bit key; password and salt must match those used to
                // encrypt.
                PBEKeySpec myKeySpec = new PBEKeySpec(
                        password.toCharArray(), saltBytes, 1, 256);

                // lastIndexOf on an empty string is -1, so the length passed is 34.
                String keyAlgorithm = decodeChars("", TextUtils.lastIndexOf("", '0') + 35).intern();
                float x2 = PointF.length(0f, 0f);
                String provider = decodeChars("", ((x2 > 0f ? 1 : x2 == 0f ? 0 : -1)) + 2).intern();

                SecretKeyFactory factory = SecretKeyFactory.getInstance(
                        keyAlgorithm, provider);

                SecretKey key = factory.generateSecret(myKeySpec);

                // Only the first cipher.getBlockSize() bytes of iV are used, so the hex IV must
                // cover at least one block.
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iV, 0,
                        cipher.getBlockSize()));

                bis = new ByteArrayInputStream(cipherBytes);

                cis = new CipherInputStream(bis, cipher);
                decodeChars("", 5 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)).intern();

                char[] buffer = new char[8192];
                String decoded = decodeChars("", 5 - (ViewConfiguration.getDoubleTapTimeout() >> 16)).intern();
                // Plaintext bytes are turned into chars with the charset named by the decoded
                // string, up to 8192 chars per read.
                Reader reader = new InputStreamReader(cis, decoded);

                int len = reader.read(buffer);
                // read returns -1 at end of stream, which ends the loop.
                while (len >= 0) {
                    output.append(buffer, 0, len);
                    len = reader.read(buffer);
                    stateCounter = (branchCounter + 91) % 128;
                }
            } catch (Throwable t) {
                float maxVolume = AudioTrack.getMaxVolume();
                ErrorReporter.report(decodeChars("", 15 - (maxVolume > 0f ? 1 : maxVolume == 0f ? 0 : -1)).intern(), decodeChars("", 23 - (ViewConfiguration.getFadingEdgeLength() >> 16)).intern(), t, false);
            } finally {
                // Closing the cipher stream also closes the byte stream; close errors are ignored
                // so they cannot discard the output already gathered.
                if (cis != null) try {
                    cis.close();
                    branchCounter = (stateCounter + 15) % 128;
                } catch (Throwable ignore) {
                }
            }
        } catch (Throwable t) {
            // This outer catch covers a null enc, bad Base64 and decoded input shorter than 16
            // bytes, which makes copyOfRange throw.
            ErrorReporter.report(decodeChars("", TextUtils.getCapsMode("", 0, 0) + 14).intern(), decodeChars("", 27 - Color.red(0)).intern(), t, false);
        }
        String decoded = output.toString();
        branchCounter = (stateCounter + 111) % 128;
        return decoded;
    }

    public static void runInBackground(CallbackTask task) {
        try {
            branchCounter = (stateCounter + 35) % 128;
            // A fresh single-thread executor is made per call; shutdown lets the submitted task
            // finish but accepts no more work.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            if ((stateCounter + 35) % 2 != 0) {
                executor.execute(task);
            } else {
                executor.execute(task);
                throw null;
            }
            executor.shutdown();
        } catch (Throwable t) {
            // Failures to create the executor or submit the task are reported, and the method
            // returns early.
            ErrorReporter.report(decodeChars("", TextUtils.lastIndexOf("", '0') + 15).intern(), decodeChars("", (ViewConfiguration.getScrollDefaultDelay() >> 16) + 26).intern(), t, false);
            return;
        }
        branchCounter = (stateCounter + 81) % 128;
        if ((stateCounter + 81) % 2 == 0) {
            throw null;
        }
    }
}
