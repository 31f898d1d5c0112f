package com.g5e.xpromo.messaging.FCM;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.g5e.xpromo.messaging.Notification;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Helper class to handle building Intents and other types needed for processing FCM messages.
 */
public class FCMMessagingHelper {

    /**
     * Method to transform FCM RemoteMessage.Notification into its equivalent A3LNotification
     *
     * @param original RemoteMessage.Notification to transform. This value can be {@code null}.
     * @return Notification which contains information that was stored in RemoteMessage.Notification
     */
    public static Notification transformFCMNotificationToA3LNotification(RemoteMessage.Notification original) {
        // A null input, as for a message without a notification payload, gives null rather than an
        // empty Notification.
        if (original == null) {
            return null;
        }
        // Each field is copied one to one. No defaults or conversions are applied here.
        Notification.NotificationBuilder builder = new Notification.NotificationBuilder()
            .setTitle(original.getTitle())
            .setBody(original.getBody())
            .setIcon(original.getIcon())
            .setSound(original.getSound())
            .setVisibility(original.getVisibility())
            .setTitleLocKey(original.getTitleLocalizationKey())
            .setTitleLocArgs(original.getTitleLocalizationArgs())
            .setBodyLocKey(original.getBodyLocalizationKey())
            .setBodyLocArgs(original.getBodyLocalizationArgs())
            .setTag(original.getTag())
            .setSticky(original.getSticky())
            .setImage(original.getImageUrl())
            .setColor(original.getColor())
            .setChannelId(original.getChannelId())
            .setClickAction(original.getClickAction())
            .setDefaultSound(original.getDefaultSound())
            .setEventTime(original.getEventTime())
            .setNotificationCount(original.getNotificationCount())
            .setNotificationPriority(original.getNotificationPriority())
            .setLocalOnly(original.getLocalOnly());

        return builder.createNotification();
    }

    /**
     * Method to check if Firebase Cloud Messaging is available on a device.
     *
     * @param context App context
     * @return True when FCM is available, false otherwise.
     */
    public boolean isFCMAvailable(@NonNull Context context) {
        try {
            GoogleApiAvailabilityLight instance = GoogleApiAvailabilityLight.getInstance();
            // Only SUCCESS counts as available. Any other status, such as an update being
            // required, gives false.
            return ConnectionResult.SUCCESS == instance.isGooglePlayServicesAvailable(context);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Method to transform {@link com.google.firebase.messaging.RemoteMessage} into {@link android.content.Intent}
     *
     * @param remoteMessage the {@link com.google.firebase.messaging.RemoteMessage} that we are
     *        transforming into an Intent.
     * @return The transformed remote message in the form of the Intent.
     */
    public Intent transformFCMMessageIntoIntent(@NonNull RemoteMessage remoteMessage) {
        Intent originalFCMRemoteMessageIntent = new Intent();
        // The platform marker tells consumers which kind of payload the extra below holds.
        originalFCMRemoteMessageIntent.putExtra("MESSAGE_PLATFORM_TYPE", "FCM_REMOTE_MESSAGE");
        // RemoteMessage is Parcelable, so the whole message is carried as a single extra.
        originalFCMRemoteMessageIntent.putExtra("ORIGINAL_FCM_REMOTE_MESSAGE", remoteMessage);
        return originalFCMRemoteMessageIntent;
    }
}
