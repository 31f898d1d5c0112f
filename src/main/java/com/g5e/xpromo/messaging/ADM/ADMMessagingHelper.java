/*
 * Wraps the ADM client. It checks by class name whether the ADM library is present and supported,
 * and caches one shared ADM instance. It registers an EventReceiver for ADM registration
 * broadcasts and tags ADM message intents so RemoteMessage can tell them from FCM ones.
 */
package com.g5e.xpromo.messaging.ADM;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.amazon.device.messaging.ADM;

public class ADMMessagingHelper {

    /**
     * Static, so every helper instance shares the ADM built from the first context passed to
     * getADMInstance.
     */
    private static ADM admInstance;

    private static final String TAG = "ADMMessagingHelper";

    private boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public ADM getADMInstance(@NonNull Context context) {
        if (admInstance == null) {
            admInstance = new ADM(context);
        }
        return admInstance;
    }

    public EventReceiver getRegisteredEventReceiver(Context context) {
        EventReceiver eventReceiver = new EventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.amazon.device.messaging.intent.REGISTRATION");
        filter.addCategory(context.getPackageName());
        // Only senders holding the ADM send permission reach the receiver, and its callbacks run
        // on the main looper. The receiver stays registered after this returns.
        ContextCompat.registerReceiver(context, eventReceiver, filter, "com.amazon.device.messaging.permission.SEND", new Handler(Looper.getMainLooper()), ContextCompat.RECEIVER_EXPORTED);
        return eventReceiver;
    }

    public boolean isADMAvailable(@NonNull Context context) {
        boolean isSupported = false;
        // The lookup by name comes before any use of ADM, so a device without the library gets
        // false here rather than a linkage error.
        if (isClassAvailable("com.amazon.device.messaging.ADM")) {
            Log.d(TAG, "ADM class available.");
            try {
                ADM adm = new ADM(context);
                isSupported = adm.isSupported();
            } catch (RuntimeException runtimeException) {
                Log.d(TAG, "Failed to call ADM.");
            }
        }

        return isSupported;
    }

    public Intent transformADMMessageIntoIntent(@NonNull Intent intent) {
        // Changes the passed intent and returns that same instance;
        // RemoteMessage.createRemoteMessage reads this tag.
        intent.putExtra("MESSAGE_PLATFORM_TYPE", "ADM_REMOTE_MESSAGE");
        return intent;
    }
}
