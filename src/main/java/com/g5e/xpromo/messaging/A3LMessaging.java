/*
 * Picks a push platform through A3LMessagingHelper, then sends token retrieval, device
 * registration and topic subscription to DeviceRegistrar or TopicSubscriber for that platform.
 * init stores the context and platform string in static fields. The no-argument getToken and both
 * topic methods read those fields, so init must run before them. getCurrentPlatform resolves the
 * platform once and caches it, while init always resolves it again and overwrites the cache.
 */
package com.g5e.xpromo.messaging;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.amazon.device.messaging.ADM;
import com.g5e.xpromo.messaging.ADM.ADMMessagingHelper;
import com.g5e.xpromo.messaging.FCM.FCMMessagingHelper;
import com.g5e.xpromo.messaging.registration.DeviceRegistrar;
import com.g5e.xpromo.messaging.registration.OnInitCallback;
import com.g5e.xpromo.messaging.topicsubscription.TopicSubscriber;
import com.g5e.xpromo.messaging.util.A3LMessagingHelper;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class A3LMessaging {
  private static final String TAG = "A3LMessaging";

  /**
   * Holds the value returned by A3LMessagingHelper.getPlatform. It is set by init, or lazily by
   * getCurrentPlatform, and shared by every static call here.
   */
  private static String currentPlatform;
  private static Context appContext;

  public static String getCurrentPlatform(@NonNull Context context) {
    ADMMessagingHelper admMessagingHelper = new ADMMessagingHelper();
    FCMMessagingHelper fcmMessagingHelper = new FCMMessagingHelper();
    A3LMessagingHelper platformHelper = new A3LMessagingHelper(admMessagingHelper, fcmMessagingHelper);
    // The helper is asked only when nothing is cached, so later calls return the first result even
    // when a different context is passed.
    if (currentPlatform == null) {
      currentPlatform = platformHelper.getPlatform(context);
    }
    return currentPlatform;
  }

  public FirebaseMessaging getFCMInstance() {
    return FirebaseMessaging.getInstance();
  }

  /**
   * Goes through the helper's static cache, so repeated calls return the same ADM object.
   */
  public ADM getADMInstance(@NonNull Context context) {
    ADMMessagingHelper admMessagingHelper = new ADMMessagingHelper();
    return admMessagingHelper.getADMInstance(context);
  }

  /**
   * Uses the context and platform saved by init and does not resolve the platform itself.
   */
  public static Task<String> getToken() {
    DeviceRegistrar registrar = new DeviceRegistrar();
    return registrar.getToken(appContext, currentPlatform);
  }

  /**
   * Unlike init, this reuses a cached platform and leaves appContext unset, so the no-argument
   * getToken and the topic methods still depend on init.
   */
  public static void getToken(@NonNull Context context, @NonNull OnInitCallback onInitCallback) {
    String platform = getCurrentPlatform(context);
    DeviceRegistrar registrar = new DeviceRegistrar();
    registrar.startDeviceRegistration(context, onInitCallback, platform);
  }

  public static void init(@NonNull Context context, OnInitCallback onInitCallback) {
    appContext = context;
    ADMMessagingHelper admMessagingHelper = new ADMMessagingHelper();
    FCMMessagingHelper fcmMessagingHelper = new FCMMessagingHelper();
    A3LMessagingHelper platformHelper = new A3LMessagingHelper(admMessagingHelper, fcmMessagingHelper);
    platformHelper.populateA3LMessagingServiceClassName(context);

    currentPlatform = platformHelper.getPlatform(context);
    Log.d(TAG, "Current platform: " + currentPlatform);
    DeviceRegistrar registrar = new DeviceRegistrar();
    registrar.startDeviceRegistration(context, onInitCallback, currentPlatform);
  }

  //TOPIC SUBSCRIPTION METHODS
  public static Task<Void> subscribeToTopic(@NonNull String topic) {
    TopicSubscriber topicSubscriber = new TopicSubscriber();
    return topicSubscriber.subscribeToTopic(appContext, currentPlatform, topic);
  }

  public static Task<Void> unsubscribeFromTopic(@NonNull String topic) {
    TopicSubscriber topicSubscriber = new TopicSubscriber();
    return topicSubscriber.unsubscribeFromTopic(appContext, currentPlatform, topic);
  }
}
