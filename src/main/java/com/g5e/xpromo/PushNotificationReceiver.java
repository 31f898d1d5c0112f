/*
 * Messaging callback that forwards the "g5_msg" data field of each received message to native code
 * with noui false. Token updates and messages without that field are ignored.
 */
package com.g5e.xpromo;

import android.content.Context;

import com.g5e.xpromo.messaging.A3LMessagingService;
import com.g5e.xpromo.messaging.RemoteMessage;

public class PushNotificationReceiver extends A3LMessagingService {
    @Override
    public void onNewToken(Context context, String token) {
    }

    @Override
    public void onMessageReceived(Context context, RemoteMessage message) {
        final String g5Message = message.getData().get("g5_msg");
        if (g5Message == null)
            return;

        try {
            // Any Throwable from the native call is swallowed, so message delivery never fails
            // here.
            PushNotificationService.gotPushMessage(g5Message, false);
        } catch (Throwable e) {
            // ignore exception
        }
    }
}
