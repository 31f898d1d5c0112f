// Engine stand-in (the native library can't be had): KDUtils.getLocalized answers the app's string
// resource of that name, else the name itself.
package kdengine;

import android.content.Context;

import com.g5e.KDUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(KDUtils.class)
public class ShadowKDUtils {
    @Implementation
    protected static String getLocalized(String name) {
        Context context = RuntimeEnvironment.getApplication();
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
