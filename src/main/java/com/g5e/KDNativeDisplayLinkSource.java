/*
 * Frame callbacks are one-shot, so doFrame posts itself again each frame. All Choreographer calls
 * go through a main-looper handler, because getInstance returns the instance of the calling looper
 * thread.
 */
package com.g5e;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

/**
 * Pushes the frame time in nanoseconds to native code on every vsync of the main looper.
 */
public class KDNativeDisplayLinkSource extends KDNativeDispatchSource implements Choreographer.FrameCallback {

    private final Handler m_Handler = new Handler(Looper.getMainLooper());

    private volatile boolean m_Cancelled;

    KDNativeDisplayLinkSource(Context context) {
        super(context);

        m_Handler.post(() -> Choreographer.getInstance().postFrameCallback(this));
    }

    @Override
    public void doFrame(long frameTimeNanos) {

        // A frame already queued when Cancel runs still arrives; the volatile flag, which any
        // thread may set, stops it from pushing or posting again.
        if (m_Cancelled)
            return;

        PushData(frameTimeNanos);

        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    public void Cancel() {

        m_Cancelled = true;

        m_Handler.post(() -> Choreographer.getInstance().removeFrameCallback(this));

        super.Cancel();
    }
}
