/*
 * Re-sends ADM broadcasts as this library's own broadcasts, addressed by
 * A3LMessagingServiceHelper. A received message is copied, reshaped by the ADM helper and sent
 * with the MESSAGE action. A registration intent that carries a registration id is sent on as a
 * REGISTRATION broadcast.
 */
package com.g5e.xpromo.messaging.ADM.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.g5e.xpromo.messaging.ADM.ADMMessagingHelper;
import com.g5e.xpromo.messaging.util.A3LMessagingServiceHelper;

/**
 * Receives ADM broadcasts and passes them on to the app's A3LMessagingService: a message as a
 * MESSAGE broadcast, a new registration id as a REGISTRATION broadcast.
 */
public class A3LMessagingADMPlatformListener extends BroadcastReceiver {

    private final ADMMessagingHelper admMessagingHelper = new ADMMessagingHelper();

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.amazon.device.messaging.intent.RECEIVE".equals(intent.getAction())) {
            // Only the extras are copied into a fresh intent, so the helper never works on the
            // incoming broadcast itself.
            Intent message = admMessagingHelper.transformADMMessageIntoIntent(new Intent().putExtras(intent));
            context.sendBroadcast(A3LMessagingServiceHelper.getMessageIntent(context, message));
        } else if ("com.amazon.device.messaging.intent.REGISTRATION".equals(intent.getAction()) && intent.hasExtra("registration_id")) {
            // A registration intent without a registration_id extra sends nothing.
            context.sendBroadcast(A3LMessagingServiceHelper.getDeviceIdIntent(context, intent.getStringExtra("registration_id")));
        }
    }
}
