// Stand-in for a class of another program that the launcher calls (ru.lenovo.banner_2): it only
// logs the call.
package ru.lenovo;

import android.app.Activity;
import android.util.Log;

public class banner_2 {
    public static void lenovo(Activity activity) {
        Log.i("ru.lenovo", "lenovo " + activity.getLocalClassName());
    }
}
