/*
 * Tests KDNativeWindow, the surface view through which the activity forwards surface, focus,
 * touch, joystick and key events to the engine. The Engine shadow records each native call as
 * text. It handles every event except chars, and keys only when they are Back. Holder records the
 * fixed size the window asks for. The single test realizes window 42, drives events through the
 * activity and checks the exact call sequence. It then checks the keyboard height reported from
 * the input method's results, and that events sent after destroy carry handle 0.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KDNativeWindowTest.Engine.class)
public class KDNativeWindowTest {
    static final List<String> calls = new ArrayList<>();

    /** The engine's side of KDNativeWindow: records each call; it handles only the Back key. */
    @Implements(KDNativeWindow.class)
    public static class Engine extends ShadowSurfaceView {
        /**
         * Each shadow returns its own Holder from getHolder, so the window's setFixedSize call can
         * be checked.
         */
        final Holder holder = new Holder();

        @Implementation @Override protected SurfaceHolder getHolder() { return holder; }

        @Implementation protected static boolean nativeOnCharEvent(long h, int c, Object e) { calls.add("char " + h + " " + c); return false; }
        @Implementation protected static void nativeOnFocusChanged(long h, boolean f) { calls.add("focus " + h + " " + f); }
        @Implementation protected static boolean nativeOnGamepadEvent(long h, int a, int code, Object e) { calls.add("gamepad " + h + " " + code); return true; }
        @Implementation protected static boolean nativeOnJoystickEvent(long h, MotionEvent e) { calls.add("joystick " + h); return true; }
        /**
         * Returning true only for Back shows that a handled key gets no char or gamepad call,
         * while any other key is passed on.
         */
        @Implementation protected static boolean nativeOnKeyEvent(long h, int a, int code, Object e) { calls.add("key " + h + " " + a + " " + code); return code == KeyEvent.KEYCODE_BACK; }
        @Implementation protected static boolean nativeOnPointerEvent(long h, MotionEvent e) { calls.add("pointer " + h + " " + e.getAction()); return true; }
        @Implementation protected static void nativeOnSurfaceCreated(long h, Surface s) { calls.add("surface " + h); }
        @Implementation protected static void nativeOnSurfaceDestroyed(long h) { calls.add("surface gone " + h); }
    }

    /** The surface holder, with the fixed size the window asks for. */
    public static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
        String fixedSize;

        @Override public void setFixedSize(int width, int height) { fixedSize = width + "x" + height; }
    }

    static KDNativeContext nativeContext(MainActivity activity) throws Exception {
        // The context sits in KDNativeActivity's private m_NativeContext field and is read by
        // reflection; the other window tests use this helper too.
        Field field = KDNativeActivity.class.getDeclaredField("m_NativeContext");
        field.setAccessible(true);
        return (KDNativeContext) field.get(activity);
    }

    static MotionEvent motion(int action, int source) {
        // The event is at x 10, y 20 with no meta state; the source decides whether the activity
        // treats it as a touch or as a joystick event.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 20, 0);
        event.setSource(source);
        return event;
    }

    @Test
    public void gameWindowForwardsEventsToTheEngine() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        KDNativeWindow window = nativeContext(activity).kdCreateWindow(42);
        window.realize();
        ShadowLooper.idleMainLooper();
        // The realized window becomes the first child of the content view and takes focus.
        assertSame(window, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(window.isFocused());

        calls.clear();
        Holder holder = (Holder) window.getHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceCreated(holder);
        window.setSize(640, 360);
        assertEquals("640x360", holder.fixedSize);
        // Focus loss is passed on as "focus 42 false".
        controller.windowFocusChanged(false);
        activity.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, InputDevice.SOURCE_TOUCHSCREEN));
        activity.dispatchGenericMotionEvent(motion(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_JOYSTICK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceDestroyed(holder);
        // Actions are DOWN 0 and UP 1. Key codes are A 29, DEL 67, BUTTON_B 97 and BACK 4; A's
        // char is 97 and DEL's is 8. An unhandled key down leads to key, char and gamepad calls.
        // Releasing B gives key 97, key 4 and then gamepad 97. Back down gives only its key call,
        // because the engine handles it.
        assertEquals(List.of("surface 42", "focus 42 false", "pointer 42 0", "joystick 42",
            "key 42 0 29", "char 42 97", "gamepad 42 29",
            "key 42 0 67", "char 42 8", "gamepad 42 67",
            "key 42 1 97", "key 42 1 4", "gamepad 42 97",
            "key 42 0 4",
            "surface gone 42"), calls);

        // The keyboard, once the input method reports it shown, hides half of a view twice the visible frame's height.
        window.layout(0, 0, 320, 940);
        window.showKeyboard(1);
        assertTrue(shadowOf(window.getContext().getSystemService(InputMethodManager.class)).isSoftInputVisible());
        // Showing the keyboard is not enough: the height stays 0 until the input method reports a
        // result.
        assertEquals(0, window.isKeyboardShown());
        // The result is delivered through the window's receiver, and the looper runs so the window
        // can act on it.
        window.m_KeyboardResultReceiver.send(InputMethodManager.RESULT_SHOWN, null);
        ShadowLooper.idleMainLooper();
        assertEquals(50, window.isKeyboardShown());
        window.showKeyboard(0);
        assertFalse(shadowOf(window.getContext().getSystemService(InputMethodManager.class)).isSoftInputVisible());
        // A hidden result sets the reported height back to 0.
        window.m_KeyboardResultReceiver.send(InputMethodManager.RESULT_HIDDEN, null);
        ShadowLooper.idleMainLooper();
        assertEquals(0, window.isKeyboardShown());

        // After destroy, events still reach the engine, with handle 0.
        window.destroy();
        calls.clear();
        // ACTION_UP is 1, so the entry reads "pointer 0 1".
        activity.dispatchTouchEvent(motion(MotionEvent.ACTION_UP, InputDevice.SOURCE_TOUCHSCREEN));
        assertEquals(List.of("pointer 0 1"), calls);
    }
}
