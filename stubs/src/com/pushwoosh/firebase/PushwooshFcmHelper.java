// Stand-in for Pushwoosh's FCM bridge (com.pushwoosh.firebase.PushwooshFcmHelper): a push service
// that can't be had here. No Pushwoosh server sends pushes here, so no message is Pushwoosh's.
package com.pushwoosh.firebase;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

public final class PushwooshFcmHelper {
    private PushwooshFcmHelper() {
    }

    /** @return whether Pushwoosh handled the message: never here */
    public static boolean onMessageReceived(Context context, RemoteMessage message) {
        return false;
    }

    /**
     * The body is empty here and the token is ignored, whereas Pushwoosh passes a refreshed FCM
     * token on to its push registration.
     */
    public static void onTokenRefresh(String token) {
    }
}
