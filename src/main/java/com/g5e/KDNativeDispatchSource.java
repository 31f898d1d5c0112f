/*
 * Subclasses use the context to register their callbacks and must undo that in Cancel before
 * calling this base version, which does nothing.
 */
package com.g5e;

import android.content.Context;

/**
 * Base of the event sources that native code creates through KDNativeContext.dispatchSourceCreate.
 * Each event word is handed to the engine's source through PushData; Cancel stops the source.
 */
public class KDNativeDispatchSource {

    protected final Context m_Context;

    KDNativeDispatchSource(Context context) {
        m_Context = context;
    }

    protected native void PushData(long data);

    public void Cancel() {
    }
}
