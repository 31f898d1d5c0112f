/*
 * Relays Firebase Cloud Messaging callbacks as this library's broadcasts. Each incoming
 * RemoteMessage is turned into an intent by the FCM helper and sent with the MESSAGE action. Each
 * new token is sent as a REGISTRATION broadcast, and both go to the target chosen by
 * A3LMessagingServiceHelper.
 */
package com.g5e.xpromo.messaging.FCM.messaging;

import androidx.annotation.NonNull;

import com.g5e.xpromo.messaging.FCM.FCMMessagingHelper;
import com.g5e.xpromo.messaging.util.A3LMessagingServiceHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives FCM messages and tokens and passes them on to the app's A3LMessagingService as MESSAGE
 * and REGISTRATION broadcasts.
 */
public class A3LMessagingFCMPlatformListener extends FirebaseMessagingService {

    private final FCMMessagingHelper fcmMessagingHelper = new FCMMessagingHelper();

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        sendBroadcast(A3LMessagingServiceHelper.getMessageIntent(this, fcmMessagingHelper.transformFCMMessageIntoIntent(message)));
    }

    @Override
    public void onNewToken(@NonNull String token) {
        sendBroadcast(A3LMessagingServiceHelper.getDeviceIdIntent(this, token));
    }
}
