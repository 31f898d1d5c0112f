package com.g5e.xpromo.messaging.ADM.topicsubscription;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.amazon.device.messaging.ADM;
import com.g5e.xpromo.messaging.ADM.ADMMessagingHelper;
import com.g5e.xpromo.messaging.ADM.EventReceiver;
import com.g5e.xpromo.messaging.exception.TopicSubscriptionException;
import com.g5e.xpromo.messaging.exception.TopicUnsubscriptionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Class to handle topic subscription for Amazon devices
 */
public class ADMTopicSubscriber {

    private static final String TAG = "ADMTopicSubscriber";

    private final ADMMessagingHelper admMessagingHelper = new ADMMessagingHelper();

    /**
     * Method to return the Task object for topic subscription and unsubscription
     *
     * @param runnable Action to be performed on the topic
     * @return The Task object for topic subscription and unsubscription
     */
    private Task<Void> getTask (Runnable runnable) {
        TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();

        // The blocking action runs on the shared AsyncTask pool. Any Exception it throws,
        // including the subscription exceptions below, fails the task; otherwise the task succeeds
        // with null.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                runnable.run();
                taskCompletionSource.setResult(null);
            } catch (Exception exception) {
                taskCompletionSource.setException(exception);
            }
        });

        return taskCompletionSource.getTask();
    }

    /**
     * Method to create event receiver for topic of interest, subscribe to the topic and wait for
     * subscription to complete.
     *
     * @param context Context to fetch ADM instance and event receiver
     * @param topic String topic to subscribe for
     */
    private void subscribe(@NonNull Context context, @NonNull String topic) {
        ADM adm = admMessagingHelper.getADMInstance(context);
        // The receiver is registered before the request is sent, so a subscription event cannot
        // arrive before anything is listening.
        EventReceiver eventReceiver = admMessagingHelper.getRegisteredEventReceiver(context);
        adm.subscribeToTopic(topic);
        try {
            // Blocks this pool thread until the receiver signals.
            eventReceiver.awaitAction();
        } catch (InterruptedException e) {
            // Restores the interrupt flag on the pool thread before failing the subscription.
            Thread.currentThread().interrupt();
            throw new TopicSubscriptionException("ADM Topic subscription interrupted");
        } finally {
            // Always unregistered, even when interrupted, so repeated calls do not accumulate
            // receivers.
            context.unregisterReceiver(eventReceiver);
        }

        // An ADM error takes precedence over the time-out check.
        if (eventReceiver.getError() != null) {
            throw new TopicSubscriptionException(eventReceiver.getError());
        }
        // A null topic with no error means no event arrived before the wait ended.
        if (eventReceiver.getTopic() == null) {
            throw new TopicSubscriptionException("Topic Subscription time out");
        }
    }

    /**
     * Method to create event receiver for topic of interest, unsubscribe from the topic and wait for
     * unsubscription to complete.
     *
     * @param context Context to fetch ADM instance and event receiver
     * @param topic String topic to unsubscribe from
     */
    private void unsubscribe(@NonNull Context context, @NonNull String topic) {
        ADM adm = admMessagingHelper.getADMInstance(context);
        // Same order as subscribe: register the receiver first, then send the request.
        EventReceiver eventReceiver = admMessagingHelper.getRegisteredEventReceiver(context);
        adm.unsubscribeFromTopic(topic);
        try {
            eventReceiver.awaitAction();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new TopicUnsubscriptionException("ADM Topic unsubscription interrupted");
        } finally {
            context.unregisterReceiver(eventReceiver);
        }

        if (eventReceiver.getError() != null) {
            throw new TopicUnsubscriptionException(eventReceiver.getError());
        }
        // A null topic with no error means no event arrived before the wait ended.
        if (eventReceiver.getTopic() == null) {
            throw new TopicUnsubscriptionException("Topic Unsubscription time out");
        }
    }

    /**
     * Method to subscribe to a topic
     *
     * @param context Context to fetch ADM instance and event receiver
     * @param topic String topic to subscribe for
     * @return The topic subscription task
     */
    public Task<Void> subscribeToTopic(Context context, String topic) {
        // Returns at once; the subscription itself happens on a pool thread.
        return getTask(() -> subscribe(context, topic));
    }

    /**
     * Method to unsubscribe from a topic
     *
     * @param context Context to fetch ADM instance and event receiver
     * @param topic String topic to unsubscribe from
     * @return The topic unsubscription task
     */
    public Task<Void> unsubscribeFromTopic(Context context, String topic) {
        return getTask(() -> unsubscribe(context, topic));
    }
}
