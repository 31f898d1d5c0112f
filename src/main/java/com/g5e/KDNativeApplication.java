/*
 * Keeps an optional language tag in private preferences. When a tag is set, a copy of the
 * configuration gets its locale and a context is built from that copy. The application's own base
 * context gets this only once, at attach time, so a later change reaches it only in a new process.
 */
package com.g5e;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Applies the primary language override that native code sets (an IETF tag kept in preferences)
 * to the application and to each activity that is created after it is set.
 */
public class KDNativeApplication extends Application {

    private static final String PREFS = "KDNativeApplication";
    private static final String KEY_LANGUAGE = "language_override";

    static String getLanguageOverride(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null);
    }

    static void setLanguageOverride(Context context, String ietfTag) {
        // putString with null removes the key, so a null or empty tag clears the override; commit
        // writes before it returns.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_LANGUAGE, TextUtils.isEmpty(ietfTag) ? null : ietfTag).commit();
    }

    static Context applyLanguageOverride(Context context) {
        String tag = getLanguageOverride(context);

        if (tag == null) {
            return context;
        }

        // Copying the current configuration keeps every other setting; only the locale is
        // replaced, and the given context stays unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(tag));
        return context.createConfigurationContext(configuration);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(applyLanguageOverride(base));
    }
}
