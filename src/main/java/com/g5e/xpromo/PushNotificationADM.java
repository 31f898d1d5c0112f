/*
 * Amazon Device Messaging receiver that first offers each intent to PushNotification.handleIntent
 * and stops if it was handled. Otherwise it forwards the intent to an embedded Pushwoosh receiver
 * and then to the superclass.
 */
package com.g5e.xpromo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.g5e.xpromo.messaging.ADM.messaging.A3LMessagingADMPlatformListener;
import com.pushwoosh.PushAmazonReceiver;

import java.lang.reflect.Method;

public class PushNotificationADM extends A3LMessagingADMPlatformListener {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (PushNotification.handleIntent(context, intent))
            return;

        try {
            // The embedded receiver is created here and holds no pending result of its own, so
            // this broadcast's pending result is copied onto it by reflection. Any failure is only
            // logged and the superclass still runs.
            final Method getPendingResult = BroadcastReceiver.class.getDeclaredMethod("getPendingResult");
            final Method setPendingResult = BroadcastReceiver.class.getDeclaredMethod("setPendingResult", getPendingResult.getReturnType());
            setPendingResult.invoke(mPushwoosh, getPendingResult.invoke(this));

            mPushwoosh.onReceive(context, intent);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }

        super.onReceive(context, intent);
    }

    final BroadcastReceiver mPushwoosh = new PushAmazonReceiver();
}
