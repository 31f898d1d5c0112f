// Stand-in for the Java part of the FMOD audio engine (org.fmod.FMOD), which ships with the FMOD SDK
// beside its native libraries and can't be had here: it only keeps whether it was initialised.
package org.fmod;

import android.content.Context;

public class FMOD {
    private static Context s_Context;

    public static void init(Context context) {
        s_Context = context.getApplicationContext();
    }

    public static void close() {
        s_Context = null;
    }

    public static boolean checkInit() {
        return s_Context != null;
    }
}
