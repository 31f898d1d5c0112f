// Stand-in for a class of another program that the game activity starts (uk.lgl.MainActivity):
// it only logs the call.
package uk.lgl;

import android.content.Context;
import android.util.Log;

public class MainActivity {
    public static void Start(Context context) {
        Log.i("uk.lgl", "Start " + context.getPackageName());
    }
}
