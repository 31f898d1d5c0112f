// Stand-in for the consent SDK (named by obfuscated names e0.*) consent information: the consent status
// (kept in the app's preferences, as the SDK keeps it between runs), whether ads may be requested, and
// whether the app must offer privacy options. Obtained through f.a; callbacks come on the main looper.
package e0;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class c_2 {
    public static final int UNKNOWN = 0;
    public static final int NOT_REQUIRED = 1;
    public static final int REQUIRED = 2;
    public static final int OBTAINED = 3;

    /** Whether the app must offer the privacy options form. */
    public enum c_3 { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface UpdateSuccessListener {
        void onUpdated();
    }

    public interface UpdateFailureListener {
        void onFailed(e_2 error);
    }

    private final Context context;

    c_2(Context context) {
        this.context = context.getApplicationContext();
    }

    SharedPreferences state() {
        return context.getSharedPreferences("e0.consent", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, d params, UpdateSuccessListener onSuccess,
            UpdateFailureListener onFailure) {
        final boolean offline = f.testOffline;
        final boolean required = f.testConsentRequired;
        f.post(() -> {
            if (offline) {
                onFailure.onFailed(new e_2(f.ERROR_INTERNET, "consent server unreachable"));
                return;
            }
            int status = getConsentStatus();
            state().edit()
                    .putInt("status", !required ? NOT_REQUIRED : status == OBTAINED ? OBTAINED : REQUIRED)
                    .putString("privacy", (required ? c_3.REQUIRED : c_3.NOT_REQUIRED).name())
                    .apply();
            onSuccess.onUpdated();
        });
    }

    public int getConsentStatus() {
        return state().getInt("status", UNKNOWN);
    }

    public boolean canRequestAds() {
        int status = getConsentStatus();
        return status == NOT_REQUIRED || status == OBTAINED;
    }

    public c_3 getPrivacyOptionsRequirementStatus() {
        return c_3.valueOf(state().getString("privacy", c_3.UNKNOWN.name()));
    }

    /** Forgets the consent status and the stored TCF consent strings. */
    public void reset() {
        state().edit().clear().apply();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("IABTCF_")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /** The user's answer in a consent form: stored as the TCF additional-consent string. */
    void store(String addtlConsent) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("IABTCF_AddtlConsent", addtlConsent).apply();
        state().edit().putInt("status", OBTAINED).apply();
    }
}
