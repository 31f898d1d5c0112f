/*
 * Gives one message type for a push that arrived through either ADM or FCM. createRemoteMessage
 * reads the MESSAGE_PLATFORM_TYPE extra. It then either builds an ADMRemoteMessage from the intent
 * extras or unwraps the Firebase RemoteMessage parcel, and records which in remoteMessageType.
 * Every accessor switches on that tag and delegates to the matching wrapped object. Fields that
 * ADM does not carry come back as null for objects and zero for numbers, and an unknown tag throws
 * InvalidConfigException.
 */
package com.g5e.xpromo.messaging;

import android.content.Intent;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.g5e.xpromo.messaging.ADM.messaging.ADMRemoteMessage;
import com.g5e.xpromo.messaging.FCM.FCMMessagingHelper;
import com.g5e.xpromo.messaging.exception.InvalidConfigException;

import java.util.Map;

public class RemoteMessage {

  private ADMRemoteMessage admRemoteMessage;
  private com.google.firebase.messaging.RemoteMessage fcmRemoteMessage;
  /**
   * The factories set this to ADM_REMOTE_MESSAGE or FCM_REMOTE_MESSAGE. The tag decides which of
   * the two fields above is set; the other stays null.
   */
  private String remoteMessageType;

  public static RemoteMessage createRemoteMessage(@NonNull Intent intent) {
    // For ADM this tag is written by ADMMessagingHelper.transformADMMessageIntoIntent. A missing
    // or other value falls through to the exception below.
    String messageType = intent.getExtras().getString("MESSAGE_PLATFORM_TYPE");
    if ("ADM_REMOTE_MESSAGE".equals(messageType)) {
      return createRemoteMessageFromADMIntent(intent);
    } else if ("FCM_REMOTE_MESSAGE".equals(messageType)) {
      Parcelable remoteMessage = intent.getParcelableExtra("ORIGINAL_FCM_REMOTE_MESSAGE");
      // The parcelable must be a Firebase RemoteMessage, or the cast throws ClassCastException.
      return createRemoteMessageFromFCMRemoteMessage((com.google.firebase.messaging.RemoteMessage) remoteMessage);
    } else {
      throw new InvalidConfigException("Invalid Message Platform Type");
    }
  }

  private static RemoteMessage createRemoteMessageFromADMIntent(@NonNull Intent intent) {
    RemoteMessage message = new RemoteMessage();
    message.remoteMessageType = "ADM_REMOTE_MESSAGE";
    // The ADM wrapper is built from the intent extras alone, and getData and getNotification read
    // from it.
    message.admRemoteMessage = new ADMRemoteMessage.ADMRemoteMessageBuilder(intent.getExtras()).build();
    return message;
  }

  private static RemoteMessage createRemoteMessageFromFCMRemoteMessage(@NonNull com.google.firebase.messaging.RemoteMessage remoteMessage) {
    RemoteMessage message = new RemoteMessage();
    message.remoteMessageType = "FCM_REMOTE_MESSAGE";
    message.fcmRemoteMessage = remoteMessage;
    return message;
  }


  public String getCollapseKey() {
    // ADM messages carry no collapse key, so null is returned for them.
    switch (remoteMessageType){
      case "FCM_REMOTE_MESSAGE":
        return fcmRemoteMessage.getCollapseKey();
      case "ADM_REMOTE_MESSAGE":
        return null;
      default:
        throw new InvalidConfigException("Invalid Message Platform Type");
    }
  }

  @NonNull
  public Map<String, String> getData() {
    switch (remoteMessageType){
      case "FCM_REMOTE_MESSAGE":
        return fcmRemoteMessage.getData();
      case "ADM_REMOTE_MESSAGE":
        return admRemoteMessage.getData();
      default:
        throw new InvalidConfigException("Invalid Message Platform Type");
    }
  }

  /**
   * From, to and sender id are filled only for FCM and are null for ADM.
   */
  public String getFrom() {
    switch (remoteMessageType){
      case "FCM_REMOTE_MESSAGE":
        return fcmRemoteMessage.getFrom();
      case "ADM_REMOTE_MESSAGE":
        return null;
      default:
        throw new InvalidConfigException("Invalid Message Platform Type");
    }
  }

  public String getMessageId() {
    switch (remoteMessageType){
      case "FCM_REMOTE_MESSAGE":
        return fcmRemoteMessage.getMessageId();
      case "ADM_REMOTE_MESSAGE":
        return null;
      default:
        throw new InvalidConfigException("Invalid Message Platform Type");
    }
  }

  public String getMessageType() {
    switch (remoteMessageType){
      case "FCM_REMOTE_MESSAGE":
        return fcmRemoteMessage.getMessageType();
      case "ADM_REMOTE_MESSAGE":
        return null;
      default:
        throw new InvalidConfigException("Invalid Message Platform Type");
    }
  }

  public Notification getNotification() {
    switch (remoteMessageType){
      case "FCM_REMOTE_MESSAGE":
        // FCM notifications are converted to this package's Notification type, while the ADM
        // wrapper already returns one.
        return FCMMessagingHelper.transformFCMNotificationToA3LNotification(fcmRemoteMessage.getNotification());
      case "ADM_REMOTE_MESSAGE":
        return admRemoteMessage.getNotification();
      default:
        throw new InvalidConfigException("Invalid Message Platform Type");
    }
  }

  public int getOriginalPriority() {
    switch (remoteMessageType){
      case "FCM_REMOTE_MESSAGE":
        return fcmRemoteMessage.getOriginalPriority();
      case "ADM_REMOTE_MESSAGE":
        // ADM messages report 0 for both the original and the current priority.
        return 0;
      default:
        throw new InvalidConfigException("Invalid Message Platform Type");
    }
  }

  public int getPriority() {
    switch (remoteMessageType){
      case "FCM_REMOTE_MESSAGE":
        return fcmRemoteMessage.getPriority();
      case "ADM_REMOTE_MESSAGE":
        return 0;
      default:
        throw new InvalidConfigException("Invalid Message Platform Type");
    }
  }

  /**
   * A plain field read with no switch, so it never throws.
   */
  public String getRemoteMessageType() {
    return remoteMessageType;
  }

  public String getSenderId() {
    switch (remoteMessageType){
      case "FCM_REMOTE_MESSAGE":
        return fcmRemoteMessage.getSenderId();
      case "ADM_REMOTE_MESSAGE":
        return null;
      default:
        throw new InvalidConfigException("Invalid Message Platform Type");
    }
  }

  public long getSentTime() {
    switch (remoteMessageType){
      case "FCM_REMOTE_MESSAGE":
        return fcmRemoteMessage.getSentTime();
      case "ADM_REMOTE_MESSAGE":
        // ADM messages report 0L here, the same as an epoch-zero timestamp.
        return 0L;
      default:
        throw new InvalidConfigException("Invalid Message Platform Type");
    }
  }

  public String getTo() {
    switch (remoteMessageType){
      case "FCM_REMOTE_MESSAGE":
        return fcmRemoteMessage.getTo();
      case "ADM_REMOTE_MESSAGE":
        return null;
      default:
        throw new InvalidConfigException("Invalid Message Platform Type");
    }
  }

  public int getTtl() {
    switch (remoteMessageType){
      case "FCM_REMOTE_MESSAGE":
        return fcmRemoteMessage.getTtl();
      case "ADM_REMOTE_MESSAGE":
        // ADM messages report a TTL of 0, as with the other numeric fields that only FCM fills.
        return 0;
      default:
        throw new InvalidConfigException("Invalid Message Platform Type");
    }
  }
}
