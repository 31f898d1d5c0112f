/*
 * Schedules CallbackTask objects on the Android main thread or on one lazily created background
 * HandlerThread, either at once or after a delay. runOnMain runs the task inline when the caller
 * is already on the main thread and otherwise posts it; runOffMainThread does the reverse. The
 * worker Handler is built once under the class lock and then reused by every worker-side call.
 * When posting or thread start-up raises an Error, it is caught and reported through Logger.error
 * with messages built by decode, which uses the static keys set in initKeys and the lock in
 * CharCipherState. The scheduling methods also advance the shared counters controlState and
 * controlCounter, whose parity selects some branches.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

public class TaskRunner {
    /**
     * Stays null until the first getWorkerHandler call, which assigns it while holding the
     * TaskRunner.class lock.
     */
    private static Handler workerHandler;
    /**
     * XORed into every character decode produces; initKeys sets all three from the static
     * initializer.
     */
    private static long keyLong;
    private static int keyInt;
    private static char keyChar;
    // Control-flow counters; their parity gates some branches below.
    private static int controlState = 1;
    /**
     * Bound to the main Looper, so anything posted here runs on the main thread whichever thread
     * posts it.
     */
    private static final Handler mainHandler;
    private static int controlCounter;

    static {
        initKeys();
        mainHandler = new Handler(Looper.getMainLooper());
        // With controlState starting at 1, this gives controlCounter = (1 + 39) % 128 = 40 once
        // the class has loaded.
        controlCounter = (controlState + 39) % 128;
    }

    /**
     * Compares the calling thread's Looper with the main Looper; a thread with no Looper gets null
     * from myLooper and so yields false. Just after load, step = 40 + 25 = 65 is odd, so the
     * comparison runs.
     */
    private static boolean isMainThread() {
        int step = controlCounter + 25;
        controlState = step % 128;
        if (step % 2 == 0) {
            Looper.myLooper();
            Looper.getMainLooper();
            throw null;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            controlState = (controlCounter + 105) % 128;
            return true;
        }
        return false;
    }

    /**
     * On the main thread the task finishes before this returns; elsewhere it is queued behind
     * messages already on the main queue and this returns at once.
     */
    public static void runOnMain(final CallbackTask task) {
        controlState = (controlCounter + 33) % 128;
        if (isMainThread()) {
            task.run();
            return;
        }
        postToMain(task);
        int step = controlCounter + 77;
        controlState = step % 128;
        if (step % 2 == 0) {
            // Always throws ArithmeticException.
            int quotient = 70 / 0;
        }
    }

    /**
     * Any Error from post is logged and the method returns early, skipping the counter update
     * after the try.
     */
    public static void postToMain(final CallbackTask task) {
        controlCounter = (controlState + 19) % 128;
        try {
            getMainHandler().post(task);
        } catch (Error e) {
            Logger.error(decode("", "", "", (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1), View.resolveSizeAndState(0, 0, 0)).intern(), decode("", "", "", (char) (TextUtils.lastIndexOf("", '0', 0) + 20601), -1497153423 - Color.alpha(0)).intern(), false);
            return;
        }
        controlCounter = (controlState + 55) % 128;
    }

    /**
     * The first worker-side call can create and start the background thread through
     * getWorkerHandler. The parity is taken from the counters before the task is posted.
     */
    public static void postToWorker(CallbackTask task) {
        int step = controlState + 103;
        controlCounter = step % 128;
        int parity = step % 2;
        try {
            getWorkerHandler().post(task);
        } catch (Error e) {
            float complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
            Logger.error(decode("", "", "", (char) (TextUtils.lastIndexOf("", '0', 0) + 1), (byte) KeyEvent.getModifierMetaStateMask() + 1).intern(), decode("", "", "", (char) (complexToFraction > 0.0f ? 1 : complexToFraction == 0.0f ? 0 : -1), ViewConfiguration.getKeyRepeatTimeout() >> 16).intern(), false);
            return;
        }
        if (parity != 0) {
            throw null;
        }
        int next = controlCounter + 75;
        controlState = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    /**
     * The delay is in milliseconds, and Handler.postDelayed measures it on the uptime clock, so
     * time in deep sleep is not counted.
     */
    public static void postDelayedOnWorker(CallbackTask task, long delay) {
        controlState = (controlCounter + 45) % 128;
        try {
            getWorkerHandler().postDelayed(task, delay);
        } catch (Error e) {
            float minVolume = AudioTrack.getMinVolume();
            float length = PointF.length(0.0f, 0.0f);
            String message = decode("", "", "", (char) (minVolume > 0.0f ? 1 : minVolume == 0.0f ? 0 : -1), length > 0.0f ? 1 : length == 0.0f ? 0 : -1).intern();
            float maxVolume = AudioTrack.getMaxVolume();
            Logger.error(message, decode("", "", "", (char) ((maxVolume > 0.0f ? 1 : maxVolume == 0.0f ? 0 : -1) - 1), -1 - ImageFormat.getBitsPerPixel(0)).intern(), false);
            return;
        }
        int step = controlCounter + 93;
        controlState = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    /**
     * Same error handling as postToMain, but the task runs on the main thread only once the delay
     * has passed.
     */
    public static void postDelayedOnMain(final CallbackTask task, long delay) {
        controlState = (controlCounter + 5) % 128;
        try {
            getMainHandler().postDelayed(task, delay);
        } catch (Error e) {
            float length = PointF.length(0.0f, 0.0f);
            Logger.error(decode("", "", "", (char) Color.red(0), -1 - TextUtils.lastIndexOf("", '0', 0, 0)).intern(), decode("", "", "", (char) (1 - (ViewConfiguration.getZoomControlsTimeout() > 0 ? 1 : (ViewConfiguration.getZoomControlsTimeout() == 0 ? 0 : -1))), (length > 0.0f ? 1 : length == 0.0f ? 0 : -1) - 168868465).intern(), false);
            return;
        }
        controlState = (controlCounter + 117) % 128;
    }

    /**
     * On the main thread the task goes to the worker queue; on any other thread, the worker
     * included, it runs inline on the caller.
     */
    public static void runOffMainThread(final CallbackTask task) {
        if (isMainThread()) {
            int step = controlState + 121;
            controlCounter = step % 128;
            int parity = step % 2;
            try {
                getWorkerHandler().post(task);
            } catch (Error e) {
                Logger.error(decode("", "", "", (char) KeyEvent.getDeadChar(0, 0), Color.red(0)).intern(), decode("", "", "", (char) (TextUtils.indexOf("", '0') + 1), ViewConfiguration.getKeyRepeatTimeout() >> 16).intern(), false);
                return;
            }
            if (parity != 0) {
                throw null;
            }
            return;
        }
        task.run();
        controlCounter = (controlState + 119) % 128;
    }

    /**
     * Returns the shared main Handler and moves the counters forward, for example controlState 1
     * gives controlCounter 70 and then controlState (70 + 47) % 128 = 117.
     */
    public static Handler getMainHandler() {
        int step = controlCounter = (controlState + 69) % 128;
        Handler handler = mainHandler;
        controlState = (step + 47) % 128;
        return handler;
    }

    /**
     * The class lock ensures concurrent first calls build only one HandlerThread. getLooper blocks
     * until the started thread has prepared its Looper.
     */
    public static Handler getWorkerHandler() {
        Handler handler;
        synchronized (TaskRunner.class) {
            if (workerHandler == null) {
                try {
                    HandlerThread handlerThread = new HandlerThread(decode("", "", "", (char) Color.red(0), View.MeasureSpec.getSize(0)).intern());
                    // Up to three attempts to start the worker thread.
                    for (int i = 0; i < 3; i++) {
                        try {
                            handlerThread.start();
                            workerHandler = new Handler(handlerThread.getLooper());
                            // A successful start returns straight away and releases the lock, so
                            // the code after the loop is skipped.
                            return workerHandler;
                        } catch (Error e) {
                            char keyMask = (char) Gravity.getAbsoluteGravity(0, 0);
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            Logger.error(decode("", "", "", keyMask, 1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)).intern(), decode("", "", "", (char) Drawable.resolveOpacity(0, 0), ExpandableListView.getPackedPositionType(0L)).intern(), true);
                        }
                    }
                    // Reached only when all three start attempts threw an Error.
                    workerHandler = new Handler(handlerThread.getLooper());
                } catch (Error e) {
                    String message = decode("", "", "", (char) Color.blue(0), KeyEvent.getMaxKeyCode() >> 16).intern();
                    long uptimeMillis = SystemClock.uptimeMillis();
                    Logger.error(message, decode("", "", "", (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1), TextUtils.lastIndexOf("", '0', 0) + 1657285737).intern(), true);
                }
            }
            handler = workerHandler;
        }
        return handler;
    }

    /**
     * Called from the static initializer, so the keys are set before decode can run.
     */
    static void initKeys() {
        keyLong = 0L;
        keyInt = 1990683675;
        keyChar = '\0';
    }

    // Decodes an obfuscated string using the key and seed character arrays.
    private static String decode(String data, String key, String seed, char keyMask, int seedOffset) {
        char mixed;
        char[] seedChars = (char[]) (seed != null ? seed.toCharArray() : seed);
        char[] keyChars = (char[]) (key != null ? key.toCharArray() : key);
        char[] dataChars = (char[]) (data != null ? data.toCharArray() : data);
        // index and lastChar are shared static fields, so the whole loop holds this lock to keep
        // concurrent calls from mixing their state.
        synchronized (CharCipherState.lock) {
            char[] keyCopy = (char[]) keyChars.clone();
            char[] seedCopy = (char[]) seedChars.clone();
            keyCopy[0] = (char) (keyCopy[0] ^ keyMask);
            seedCopy[2] = (char) (seedCopy[2] + seedOffset);
            char[] result = new char[dataChars.length];
            for (CharCipherState.index = 0; CharCipherState.index < dataChars.length; CharCipherState.index++) {
                int ahead = (CharCipherState.index + 2) % 4;
                int slot = (CharCipherState.index + 3) % 4;
                // For character i, key[i % 4] is mixed with seed[(i + 2) % 4]. For example, key 2
                // and seed 10 give (65436 + 10) % 65535 = 65446.
                mixed = (char) (((keyCopy[CharCipherState.index % 4] * 32718) + seedCopy[ahead]) % 65535);
                CharCipherState.lastChar = mixed;
                // The integer quotient of the same kind of product carries into seed slot (i + 3)
                // % 4, and the key slot takes the mixed value, so each step feeds the next.
                seedCopy[slot] = (char) (((keyCopy[slot] * 32718) + seedCopy[ahead]) / 65535);
                keyCopy[slot] = mixed;
                // The XOR widens to long, and the char cast keeps only its low 16 bits.
                result[CharCipherState.index] = (char) (mixed ^ dataChars[CharCipherState.index] ^ keyLong ^ keyInt ^ keyChar);
            }
            return new String(result);
        }
    }
}
