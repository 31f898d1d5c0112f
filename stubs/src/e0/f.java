// Stand-in for the consent SDK (named by obfuscated names e0.*) entry points: a = the consent information,
// b = show the consent form if it is required, c = show the privacy options form. No consent server or form
// is reachable: by default consent is not required; a test's own setTestConsent call puts the user where it
// is, with the answer the form's user gives. Callbacks come on the main looper.
package e0;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class f {
    static final int ERROR_INTERNET = 2;
    static final int ERROR_FORM_UNAVAILABLE = 3;

    static boolean testConsentRequired;
    static String testAnswer;
    static boolean testOffline;

    public interface FormDismissedListener {
        void onDismissed(e_2 formError);
    }

    /**
     * Test hook: whether consent is required where the user is, and the additional-consent string the user's
     * choice in a form gives (for example "2~1.2878~dv."); a null answer means no form can be loaded.
     */
    public static void setTestConsent(boolean required, String answer) {
        testConsentRequired = required;
        testAnswer = answer;
    }

    /** Test hook: consent info updates fail as if the consent server were unreachable. */
    public static void setTestOffline(boolean offline) {
        testOffline = offline;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static c_2 a(Activity activity) {
        return new c_2(activity);
    }

    public static void b(Activity activity, FormDismissedListener listener) {
        final c_2 info = a(activity);
        final String answer = testAnswer;
        post(() -> {
            if (info.getConsentStatus() != c_2.REQUIRED) {
                listener.onDismissed(null);
            } else if (answer == null) {
                listener.onDismissed(new e_2(ERROR_FORM_UNAVAILABLE, "consent form unavailable"));
            } else {
                info.store(answer);
                listener.onDismissed(null);
            }
        });
    }

    public static void c(Activity activity, FormDismissedListener listener) {
        final c_2 info = a(activity);
        final String answer = testAnswer;
        post(() -> {
            if (info.getPrivacyOptionsRequirementStatus() != c_2.c_3.REQUIRED) {
                listener.onDismissed(new e_2(ERROR_FORM_UNAVAILABLE, "privacy options form not required"));
            } else if (answer == null) {
                listener.onDismissed(new e_2(ERROR_FORM_UNAVAILABLE, "privacy options form unavailable"));
            } else {
                info.store(answer);
                listener.onDismissed(null);
            }
        });
    }
}
