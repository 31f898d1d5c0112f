/*
 * Collects the outcome of one ADM registration or topic broadcast and wakes a thread blocked in
 * awaitAction. onReceive sorts the intent by whether it has a Subscription extra. It stores a
 * registration token, topic name or error code in fields, then calls notifyAll. The waiting thread
 * reads those fields through the getters once awaitAction returns.
 */
package com.g5e.xpromo.messaging.ADM;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class EventReceiver extends BroadcastReceiver {

    private String error;
    private String registrationToken;
    private String topic;
    /**
     * awaitAction gives up after 60000 ms, which is 60 seconds. On timeout the fields keep
     * whatever they held, which is null unless a setter ran.
     */
    private static final long TIMEOUT_MS = 60000;

    private void handleADMError(Intent intent, String operation) {
        String admError = intent.getExtras().getString("error");
        // The error code is stored even without an error_description. The description is only
        // logged, with the operation name as the log tag.
        if (intent.hasExtra("error_description")) {
            Log.e(operation, String.format("ADM Error %s - %s", admError, intent.getStringExtra("error_description")));
        }
        error = admError;
    }

    private void handleRegistrationEvent(Intent intent) {
        // An error extra takes precedence over registration_id. An intent with neither is recorded
        // as SERVICE_NOT_AVAILABLE.
        if (intent.getExtras().containsKey("error")) {
            handleADMError(intent, "DeviceRegistration");
        } else if (intent.getExtras().containsKey("registration_id")) {
            registrationToken = intent.getStringExtra("registration_id");
        } else {
            error = "SERVICE_NOT_AVAILABLE";
            Log.e("DeviceRegistration", String.format("ADM Error %s ", "SERVICE_NOT_AVAILABLE"));
        }
    }

    private void handleTopicSubscriptionEvent(Intent intent) {
        // A missing Subscription flag counts as subscribe, and the flag only chooses the log tag.
        boolean isSubscribe = intent.getBooleanExtra("Subscription", true);
        String operation = isSubscribe ? "SubscribeToTopic" : "UnsubscribeFromTopic";
        if (intent.getExtras().containsKey("error")) {
            handleADMError(intent, operation);
        } else if (intent.getExtras().containsKey("topic")) {
            topic = intent.getStringExtra("topic");
        } else {
            error = "SERVICE_NOT_AVAILABLE";
            Log.e(operation, String.format("ADM Error %s ", "SERVICE_NOT_AVAILABLE"));
        }
    }

    public void awaitAction() throws InterruptedException {
        synchronized (this) {
            wait(TIMEOUT_MS);
        }
    }

    public String getError() {
        return error;
    }

    public String getRegistrationToken() {
        return registrationToken;
    }

    public String getTopic() {
        return topic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the Intent is not null with intent action
        // com.amazon.device.messaging.intent.REGISTRATION
        if (intent != null && intent.getExtras() != null && "com.amazon.device.messaging.intent.REGISTRATION".equals(intent.getAction())) {
            // The Subscription extra marks topic results; registration results arrive under the
            // same action without it.
            if (intent.hasExtra("Subscription")) {
                handleTopicSubscriptionEvent(intent);
            } else {
                handleRegistrationEvent(intent);
            }
        }

        if (isOrderedBroadcast()) {
            setResultCode(Activity.RESULT_OK);
        }

        // Wake up waiting thread
        synchronized (this) {
            // Runs for every delivery, including intents that were not handled above, so any
            // broadcast to this receiver ends the wait.
            this.notifyAll();
        }
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setRegistrationToken(String registrationToken) {
        this.registrationToken = registrationToken;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
