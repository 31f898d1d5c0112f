/*
 * Turns the memory trim callbacks of the context into pairs of event words for native code.
 * onLowMemory is treated as the critical level, and configuration changes are ignored.
 */
package com.g5e;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

public class KDNativeMemoryPressureSource extends KDNativeDispatchSource implements ComponentCallbacks2 {

    KDNativeMemoryPressureSource(Context context) {
        super(context);

        m_Context.registerComponentCallbacks(this);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onLowMemory() {

        onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
    }

    @Override
    public void onTrimMemory(int level) {

        // The test is numeric, so higher levels such as TRIM_MEMORY_UI_HIDDEN and the background
        // levels also take this branch; levels below RUNNING_LOW push nothing.
        if(level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {

            PushData(0);
            PushData(4);
        }

        else if(level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {

            PushData(0);
            PushData(2);
        }
    }

    @Override
    public void Cancel() {

        m_Context.unregisterComponentCallbacks(this);

        super.Cancel();
    }
}
