/*
 * Turns two broadcast actions into callbacks. A registration intent passes the token from its
 * deviceId extra to onNewToken. A message intent is converted by RemoteMessage.createRemoteMessage
 * and passed to onMessageReceived. Any other action is ignored.
 */
package com.g5e.xpromo.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

/***
 * <p>
 * A3LMessagingService
 * Extend this class to receive the device token after registration and incoming messages.
 * </p>
 */

public abstract class A3LMessagingService extends BroadcastReceiver {

  private final String TAG = "A3LMessagingService";

  @Override
  public void onReceive(@NonNull Context context, @NonNull Intent intent) {
    if ("com.g5e.xpromo.messaging.intent.REGISTRATION".equals(intent.getAction())) {
      Log.d(TAG, "Received token:");
      onNewToken(context, intent.getExtras().getString("deviceId"));
    } else if ("com.g5e.xpromo.messaging.intent.MESSAGE".equals(intent.getAction())) {
      Log.d(TAG, "Received Message:");
      // createRemoteMessage needs the MESSAGE_PLATFORM_TYPE extra and throws
      // InvalidConfigException when it is missing or unknown.
      onMessageReceived(context, RemoteMessage.createRemoteMessage(intent));
    }
  }

  public abstract void onNewToken(Context context, String token);

  public abstract void onMessageReceived(Context context, RemoteMessage message);
}
