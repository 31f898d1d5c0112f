// Stand-in for a class of another program that the launcher calls
// (com.savegame.SavesRestoringPortable): it only logs the call.
package com.savegame;

import android.content.Context;
import android.util.Log;

public class SavesRestoringPortable {
    public static void DoSmth(Context context) {
        Log.i("com.savegame", "DoSmth " + context.getPackageName());
    }
}
