/*
 * Hosts a native engine's rendering surface and forwards the view's input, focus and surface
 * lifecycle to static native callbacks keyed by m_NativeHandle. Touch, hover, generic motion, key
 * and character events each go to a native method along with the handle, and surfaceCreated and
 * surfaceDestroyed pass the Surface in and out. showKeyboard drives the soft keyboard, and its
 * result receiver keeps m_IsKeyboardShown current so isKeyboardShown can report how much of the
 * view the keyboard covers. realize attaches the view to its KDNativeActivity and requests focus.
 * destroy zeroes the handle, after which native calls still run but receive 0.
 */
package com.g5e;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

public class KDNativeWindow extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Passed to every show and hide request; the IME reports the outcome through it
	 * asynchronously, on the handler of the thread that built this view.
	 */
	protected ResultReceiver m_KeyboardResultReceiver;
	protected boolean m_IsKeyboardShown;
	/**
	 * Opaque native value passed as the first argument of every native callback; it is 0 after
	 * destroy.
	 */
	protected long m_NativeHandle;

	private KDNativeWindow(Context context)
	{
		super(context);

		setFocusableInTouchMode(true);
		// Any result code other than RESULT_HIDDEN or RESULT_UNCHANGED_HIDDEN counts as shown, so
		// both RESULT_SHOWN and RESULT_UNCHANGED_SHOWN set the flag.
		m_KeyboardResultReceiver = new ResultReceiver(new Handler())
		{
			protected void onReceiveResult(int resultCode, Bundle resultData)
			{
				m_IsKeyboardShown =
					resultCode != InputMethodManager.RESULT_HIDDEN &&
					resultCode != InputMethodManager.RESULT_UNCHANGED_HIDDEN;
			}
		};
		// Registers this view for its own surface lifecycle so that surfaceCreated and
		// surfaceDestroyed reach native code.
		getHolder().addCallback(this);
	}

	public KDNativeWindow(Context context, long nativeHandle)
	{
		this(context);
		m_NativeHandle = nativeHandle;
	}

	public void destroy()
	{
		m_NativeHandle = 0;
	}

	/**
	 * Returns the percentage of the view height lying outside the visible display frame, or 0 when
	 * the last IME result was hidden. For example, a 2000 px view with a 1200 px visible frame
	 * gives 100*800/2000 = 40, and integer division truncates. getHeight() is the divisor, so the
	 * view must have a nonzero height here.
	 */
	public int isKeyboardShown()
	{
		if(!m_IsKeyboardShown)
			return 0;
		Rect visibleFrame = new Rect();
		getWindowVisibleDisplayFrame(visibleFrame);
		return (100 * (getHeight() - visibleFrame.height())) / getHeight();
	}

	/**
	 * Sets up the IME as a plain-text field: the visible-password variation plus the flags below
	 * ask the keyboard not to suggest, autocomplete or autocorrect, and no-extract-UI keeps it
	 * from replacing the screen with its own edit box.
	 */
	public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
		outAttrs.actionId = EditorInfo.IME_ACTION_DONE;
		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		outAttrs.inputType = outAttrs.inputType | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
		outAttrs.inputType = outAttrs.inputType & ~EditorInfo.TYPE_TEXT_FLAG_AUTO_COMPLETE & ~EditorInfo.TYPE_TEXT_FLAG_AUTO_CORRECT;

		// With fullEditor false, text committed by the IME is delivered as key events, which is
		// how onKeyMultiple receives KEYCODE_UNKNOWN strings.
		return new BaseInputConnection(this, false)
		{
			private final KeyEvent delKeyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
			private final KeyEvent delKeyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);

			@Override
			public boolean deleteSurroundingText(int beforeLength, int afterLength)
			{
				// A synthetic DEL press and release is routed through this view's own key
				// handlers. Native code therefore gets one backspace character per call, whatever
				// beforeLength is.
				onKeyDown(KeyEvent.KEYCODE_DEL, delKeyDownEvent);
				onKeyUp(KeyEvent.KEYCODE_DEL, delKeyUpEvent);
				return super.deleteSurroundingText(beforeLength, afterLength);
			}
		};
	}

	public boolean onGenericMotionEvent(MotionEvent event)
	{
		// Pointer sources are checked first, so a device that reports both the pointer and the
		// joystick class goes to the pointer handler.
		if((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0)
			return nativeOnPointerEvent(m_NativeHandle, event);
		if((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0)
			return nativeOnJoystickEvent(m_NativeHandle, event);
		return super.onGenericMotionEvent(event);
	}

	public boolean onHoverEvent(MotionEvent event)
	{
		return nativeOnPointerEvent(m_NativeHandle, event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Each key is reported raw first, and that result decides whether the gamepad handler is
		// consulted at the end.
		boolean nativeHandled = nativeOnKeyEvent(m_NativeHandle, event.getAction(), event.getKeyCode(), event);

		switch(event.getKeyCode())
		{
		// Gamepad A/B are also reported as Enter/Back; Del and Enter also produce characters.
		case KeyEvent.KEYCODE_BUTTON_B:
			nativeOnKeyEvent(m_NativeHandle, event.getAction(), KeyEvent.KEYCODE_BACK, event);
			break;
		case KeyEvent.KEYCODE_BUTTON_A:
			nativeOnKeyEvent(m_NativeHandle, event.getAction(), KeyEvent.KEYCODE_ENTER, event);
			break;
		case KeyEvent.KEYCODE_DEL:
			nativeOnCharEvent(m_NativeHandle, 8, event); // Backspace
			break;
		case KeyEvent.KEYCODE_ENTER:
			nativeOnCharEvent(m_NativeHandle, '\n', event);
			break;
		default:
			// Keys with no printable mapping give 0 and produce no character event.
			int unicodeChar = event.getUnicodeChar();
			if(unicodeChar != 0)
				nativeOnCharEvent(m_NativeHandle, unicodeChar, event);
			break;
		}
		// If the raw key was not consumed, the gamepad handler gets its turn and its result is
		// returned to the framework. The aliased Back and Enter reports above never affect the
		// return value.
		if(nativeHandled)
			return nativeHandled;
		return nativeOnGamepadEvent(m_NativeHandle, event.getAction(), event.getKeyCode(), event);
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
	{
		// KEYCODE_UNKNOWN with ACTION_MULTIPLE carries a whole string, and each UTF-16 unit is
		// sent as its own character event. Returning false leaves the event unconsumed.
		if(keyCode == KeyEvent.KEYCODE_UNKNOWN)
		{
			String characters = event.getCharacters();
			for(int i = 0; i < characters.length(); ++i)
				nativeOnCharEvent(m_NativeHandle, characters.charAt(i), event);
		}
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Works like onKeyDown but sends no character events, so each character is delivered only
		// once, on press.
		boolean nativeHandled = nativeOnKeyEvent(m_NativeHandle, event.getAction(), event.getKeyCode(), event);

		switch(event.getKeyCode())
		{
		// Gamepad A/B are also reported as Enter/Back.
		case KeyEvent.KEYCODE_BUTTON_A:
			nativeOnKeyEvent(m_NativeHandle, event.getAction(), KeyEvent.KEYCODE_ENTER, event);
			break;
		case KeyEvent.KEYCODE_BUTTON_B:
			nativeOnKeyEvent(m_NativeHandle, event.getAction(), KeyEvent.KEYCODE_BACK, event);
			break;
		default:
			break;
		}
		if(nativeHandled)
			return nativeHandled;
		return nativeOnGamepadEvent(m_NativeHandle, event.getAction(), event.getKeyCode(), event);
	}

	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		// Before API 23, flag the surface window for an update when the view size differs from its layout params.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			return;

		try
		{
			Field updateWindowNeededField = SurfaceView.class.getDeclaredField("mUpdateWindowNeeded");
			updateWindowNeededField.setAccessible(true);
			// If reflection fails on a given platform build, the error is printed and ignored, and
			// the field keeps its value.
			updateWindowNeededField.setBoolean(this, getWidth() != getLayoutParams().width || getHeight() != getLayoutParams().height);
		}catch(Throwable ex)
		{
			ex.printStackTrace();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event)
	{
		return nativeOnPointerEvent(m_NativeHandle, event);
	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Native code is told only after the framework has updated its own focus state.
		nativeOnFocusChanged(m_NativeHandle, hasFocus);
	}

	public void realize()
	{
		// The context must be a KDNativeActivity; any other context throws ClassCastException
		// here.
		KDNativeActivity activity = ((KDNativeActivity)getContext());

		// Before API 23, with a fixed orientation, the view is sized to the full real display from
		// KDUtils.getDisplayMetrics rather than to its parent. For example, it gets 1920x1080
		// pixels regardless of the system bars.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M &&
		   activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED &&
		   activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR)
		{
			DisplayMetrics metrics = KDUtils.getDisplayMetrics(activity);
			activity.setContentView(this, new FrameLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels));
		}else activity.setContentView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.FILL));
		// Key events and the input connection only reach this view once it holds focus.
		requestFocus();

		// If the window already has focus, no focus-change callback arrives for it, so native code
		// is told directly.
		if(hasWindowFocus())
			onWindowFocusChanged(true);
	}

	public void setSize(int width, int height)
	{
		// Fixes the surface buffer size, which the system then scales to the view's size.
		getHolder().setFixedSize(width, height);
	}

	public void showKeyboard(int visible)
	{
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		// Any nonzero value shows the keyboard and 0 hides it. Both calls pass the receiver so
		// m_IsKeyboardShown follows the result.
		if(visible != 0)
			imm.showSoftInput(this, 0, m_KeyboardResultReceiver);
		else imm.hideSoftInputFromWindow(getWindowToken(), 0, m_KeyboardResultReceiver);
	}

	/**
	 * Size changes are not forwarded; native code learns only of creation and destruction.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		// Native code receives the Surface here and must stop drawing to it before
		// surfaceDestroyed returns.
		nativeOnSurfaceCreated(m_NativeHandle, holder.getSurface());
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		nativeOnSurfaceDestroyed(m_NativeHandle);
	}

	/**
	 * Each entry point takes the handle first, so native code can find the object the event
	 * belongs to.
	 */
	static native boolean nativeOnCharEvent(long handle, int character, Object event);
	static native void nativeOnFocusChanged(long handle, boolean hasFocus);
	static native boolean nativeOnGamepadEvent(long handle, int action, int code, Object event);
	static native boolean nativeOnJoystickEvent(long handle, MotionEvent event);
	static native boolean nativeOnKeyEvent(long handle, int action, int code, Object event);
	static native boolean nativeOnPointerEvent(long handle, MotionEvent event);
	static native void nativeOnSurfaceCreated(long handle, Surface surface);
	static native void nativeOnSurfaceDestroyed(long handle);
}
