// Stand-in for Amazon Device Messaging (com.amazon.device.messaging.ADM): a push service that can't
// be had here. No server: it is supported on Amazon devices (Build.MANUFACTURER), makes the
// registration id on the device and keeps it, with the subscribed topics, in the app's shared
// preferences. Like ADM it answers through a REGISTRATION broadcast to the app's package (category:
// the package), sent from the main looper after the call has returned.
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class ADM {
    private static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ADM(Context context) {
        this.context = context;
    }

    public boolean isSupported() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The registration id kept from an earlier registration, or null. */
    public String getRegistrationId() {
        return prefs().getString("registration_id", null);
    }

    public void startRegister() {
        mainHandler.post(() -> {
            Intent reply = reply();
            if (!isSupported()) {
                reply.putExtra("error", "SERVICE_NOT_AVAILABLE");
            } else {
                String id = getRegistrationId();
                if (id == null) {
                    id = "amzn1.adm-registration.v3." + UUID.randomUUID();
                    prefs().edit().putString("registration_id", id).commit();
                }
                reply.putExtra("registration_id", id);
            }
            context.sendBroadcast(reply);
        });
    }

    public void subscribeToTopic(String topic) {
        updateTopics(topic, true);
    }

    public void unsubscribeFromTopic(String topic) {
        updateTopics(topic, false);
    }

    /** The topics recorded as subscribed, for tests. */
    public Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(new HashSet<>(prefs().getStringSet("topics", Collections.emptySet())));
    }

    private void updateTopics(String topic, boolean subscribe) {
        mainHandler.post(() -> {
            Intent reply = reply().putExtra("Subscription", subscribe);
            if (getRegistrationId() == null) {
                reply.putExtra("error", "NOT_REGISTERED");
            } else {
                Set<String> topics = new HashSet<>(prefs().getStringSet("topics", Collections.emptySet()));
                if (subscribe)
                    topics.add(topic);
                else
                    topics.remove(topic);
                prefs().edit().putStringSet("topics", topics).commit();
                reply.putExtra("topic", topic);
            }
            context.sendBroadcast(reply);
        });
    }

    private Intent reply() {
        return new Intent(ACTION_REGISTRATION).addCategory(context.getPackageName()).setPackage(context.getPackageName());
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("com.amazon.device.messaging", Context.MODE_PRIVATE);
    }
}
