/*
 * Wraps a MediaPlayer seek-complete listener so that a SeekHandler sees each seek-complete event
 * before the wrapped listener does. Throwables from the handler are caught and passed to
 * ErrorReporter with two strings built by decode. The wrapped listener is then called in any case.
 * The wrapped listener is optional, and with none set only the handler runs.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.ViewConfiguration;

public final class SeekCompleteWrapper extends ListenerHolder<MediaPlayer.OnSeekCompleteListener> implements MediaPlayer.OnSeekCompleteListener {
    /**
     * salt, cursor and xorKey are mixed into every char that decode produces.
     */
    private static long salt;
    private static int cursor;
    private static char xorKey = '\u5534';
    private static int dispatchState;
    private static int seed = 1;

    private SeekHandler handler;

    public SeekCompleteWrapper(MediaPlayer.OnSeekCompleteListener listener, SeekHandler handler) {
        super(listener);
        this.handler = handler;
    }

    // Decodes an obfuscated string with a rolling two-key stream
    private static String decode(char keyXor, String input, String stateText, int keyAdd, String keyText) {
        // keyText and stateText must each have at least four chars, because the loop reads and
        // writes slots 0..3 of both.
        char[] baseKey = keyText == null ? ((char[])null) : keyText.toCharArray();
        char[] baseState = stateText == null ? ((char[])null) : stateText.toCharArray();
        char[] obfuscated = input == null ? ((char[])null) : input.toCharArray();
        synchronized(CharCipherState.lock) {
            // Clones keep the changes made during one call from reaching the arrays built from the
            // arguments.
            char[] key = (char[])baseKey.clone();
            char[] state = (char[])baseState.clone();
            key[0] = ((char)(keyXor ^ key[0]));
            state[2] = ((char)(state[2] + (char)keyAdd));
            int length = obfuscated.length;
            char[] result = new char[length];
            CharCipherState.index = 0;
            while(CharCipherState.index < length) {
                // Slots cycle through 0..3. At index 0 the loop reads state slot 2 and rewrites
                // slot 3; at index 1 it reads slot 3 and rewrites slot 0.
                int stateIndex = (CharCipherState.index + 2) % 4;
                int targetIndex = (CharCipherState.index + 3) % 4;
                char stateChar = state[stateIndex];
                // For x = key * 32718 + stateChar, last takes x % 65535 and the state slot takes x
                // / 65535. That slot's result then feeds the next step.
                CharCipherState.last = ((char)((key[CharCipherState.index % 4] * 32718 + stateChar) % 65535));
                state[targetIndex] = ((char)((key[targetIndex] * 32718 + stateChar) / 65535));
                key[targetIndex] = ((char)CharCipherState.last);
                result[CharCipherState.index] = ((char)(int)(key[targetIndex] ^ obfuscated[CharCipherState.index] ^ salt ^ cursor ^ xorKey));
                ++CharCipherState.index;
            }

            return new String(result);
        }
    }

    @Override
    public final void onSeekComplete(MediaPlayer mediaPlayer) {
        int next = seed + 25;
        dispatchState = next % 128;
        int parity = next % 2;
        try {
            if(parity != 0) {
                this.handler.onSeek(this, mediaPlayer);
                int trap = 67 / 0;
            }
            else {
                this.handler.onSeek(this, mediaPlayer);
            }
        }
        catch(Throwable throwable) {
            long threadTime = SystemClock.currentThreadTimeMillis();
            int sign;
            if(threadTime < -1L) {
                sign = -1;
            }
            else {
                sign = threadTime == -1L ? 0 : 1;
            }

            String tag = decode(((char)(sign + 63487)), "", "", 1673115481 - (ViewConfiguration.getFadingEdgeLength() >> 16), "").intern();
            char messageKey = ((char)(ViewConfiguration.getFadingEdgeLength() >> 16));
            float minVolume = AudioTrack.getMinVolume();
            ErrorReporter.report(tag, decode(messageKey, "", "", -2050684733 - (minVolume > 0.0F ? 1 : (minVolume == 0.0F ? 0 : -1)), "").intern(), throwable, false);
        }

        // Runs after the try, whether or not the handler threw, so the original listener still
        // gets the event.
        if(this.getListener() != null) {
            dispatchState = (seed + 11) % 128;
            this.getListener().onSeekComplete(mediaPlayer);
        }

        dispatchState = (seed + 83) % 128;
    }

    public interface SeekHandler {
        void onSeek(SeekCompleteWrapper wrapper, MediaPlayer player);
    }

}
