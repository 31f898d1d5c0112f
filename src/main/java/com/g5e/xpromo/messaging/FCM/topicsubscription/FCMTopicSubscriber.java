package com.g5e.xpromo.messaging.FCM.topicsubscription;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Class to handle topic subscription
 */
public class FCMTopicSubscriber {

    private final FirebaseMessaging firebaseMessaging;

    /**
     * Constructor to create the FCMTopicSubscriber
     */
    public FCMTopicSubscriber() {
        // The instance is fetched once at construction, so Firebase must already be initialised
        // when this class is created.
        this.firebaseMessaging = FirebaseMessaging.getInstance();
    }

    /**
     * Method used to subscribe the current client to a topic
     *
     * @param topic - String topic to subscribe for
     * @return The Task object for topic subscription
     */
    public Task<Void> subscribeToTopic(@NonNull String topic) {
        TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
        // Bridges the Firebase task into this package's Task. Success completes with null; failure
        // passes the Firebase exception through.
        firebaseMessaging.subscribeToTopic(topic).addOnCompleteListener(
                task -> {
                    if (task.isSuccessful()) {
                        taskCompletionSource.setResult(task.getResult());
                    } else {
                        taskCompletionSource.setException(task.getException());
                    }
                });

        return taskCompletionSource.getTask();
    }

    /**
     * Method used to unsubscribe the current client from a topic
     *
     * @param topic - String topic to unsubscribe for
     * @return The Task object for topic unsubscription
     */
    public Task<Void> unsubscribeFromTopic(@NonNull String topic) {
        TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
        // Same bridging as subscribeToTopic. The listener runs on the main thread, because no
        // executor is given.
        firebaseMessaging.unsubscribeFromTopic(topic).addOnCompleteListener(
                task -> {
                    if (task.isSuccessful()) {
                        taskCompletionSource.setResult(task.getResult());
                    } else {
                        taskCompletionSource.setException(task.getException());
                    }
                });

        return taskCompletionSource.getTask();
    }
}
