/*
 * Builds the two broadcast intents the library sends and addresses both the same way through
 * addTarget. REGISTRATION carries a deviceId extra, and MESSAGE reuses a prepared message intent.
 * Addressing depends on the static serviceClassName, so its value when an intent is built decides
 * where that broadcast goes.
 */
package com.g5e.xpromo.messaging.util;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Builds the broadcasts that A3LMessagingService receives.
 */
public class A3LMessagingServiceHelper {

    public static final String ACTION_REGISTRATION = "com.g5e.xpromo.messaging.intent.REGISTRATION";
    public static final String ACTION_MESSAGE = "com.g5e.xpromo.messaging.intent.MESSAGE";

    /**
     * Set by A3LMessagingHelper.populateA3LMessagingServiceClassName; null sends to every receiver
     * of the package that handles the action.
     */
    static String serviceClassName;

    /**
     * @param token Registration token, null when registration failed
     */
    public static Intent getDeviceIdIntent(@NonNull Context context, String token) {
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.putExtra("deviceId", token);
        return addTarget(context, intent);
    }

    /**
     * Turns an intent made by transformADMMessageIntoIntent or transformFCMMessageIntoIntent into
     * the MESSAGE broadcast.
     */
    public static Intent getMessageIntent(@NonNull Context context, @NonNull Intent messageIntent) {
        // Changes the passed intent in place and returns that same object.
        messageIntent.setAction(ACTION_MESSAGE);
        return addTarget(context, messageIntent);
    }

    private static Intent addTarget(Context context, Intent intent) {
        if (serviceClassName != null) {
            intent.setClassName(context, serviceClassName);
        } else {
            // Clearing the component makes setPackage limit delivery to this app's receivers for
            // the action, rather than to an explicit target left on the intent.
            intent.setComponent(null);
            intent.setPackage(context.getPackageName());
        }
        return intent;
    }
}
