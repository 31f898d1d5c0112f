/*
 * Firebase Messaging service that lets PushNotification show qualifying messages itself. It
 * forwards received messages and refreshed tokens to Pushwoosh before the superclass handles them.
 */
package com.g5e.xpromo;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.g5e.xpromo.messaging.FCM.messaging.A3LMessagingFCMPlatformListener;
import com.google.firebase.messaging.RemoteMessage;
import com.pushwoosh.firebase.PushwooshFcmHelper;

public class PushNotificationFCM extends A3LMessagingFCMPlatformListener {
    @Override
    public void handleIntent(Intent intent) {
        final boolean handled = PushNotification.handleIntent(this, intent);
        // Marking the intent with "gcm.n.noui" stops the superclass from displaying a second
        // notification for a message already shown here.
        if (handled)
            intent.putExtra("gcm.n.noui", "1");

        super.handleIntent(intent);
    }
    
    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        PushwooshFcmHelper.onMessageReceived(getApplicationContext(), message);
        super.onMessageReceived(message);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        PushwooshFcmHelper.onTokenRefresh(token);
        super.onNewToken(token);
    }
}
