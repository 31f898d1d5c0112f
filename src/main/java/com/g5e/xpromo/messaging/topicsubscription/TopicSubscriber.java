/*
 * Sends topic subscribe and unsubscribe calls, by platform name, to a new ADM or FCM topic
 * subscriber and returns its Task unchanged. ADM takes a Context and FCM does not, so the context
 * is passed only on the ADM path. An unknown or null platform gives an already-failed Task rather
 * than an exception.
 */
package com.g5e.xpromo.messaging.topicsubscription;

import android.content.Context;

import androidx.annotation.NonNull;

import com.g5e.xpromo.messaging.ADM.topicsubscription.ADMTopicSubscriber;
import com.g5e.xpromo.messaging.FCM.topicsubscription.FCMTopicSubscriber;
import com.g5e.xpromo.messaging.exception.TopicSubscriptionException;
import com.g5e.xpromo.messaging.exception.TopicUnsubscriptionException;
import com.g5e.xpromo.messaging.util.A3LMessagingHelper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Hands topic requests to the topic subscriber of the given platform.
 */
public class TopicSubscriber {

    public Task<Void> subscribeToTopic(Context context, String platform, @NonNull String topic) {
        if (A3LMessagingHelper.ADM.equals(platform)) {
            return new ADMTopicSubscriber().subscribeToTopic(context, topic);
        } else if (A3LMessagingHelper.FCM.equals(platform)) {
            return new FCMTopicSubscriber().subscribeToTopic(topic);
        }
        // The failure reaches only the listeners of the returned Task; nothing is logged or thrown
        // here.
        return Tasks.forException(new TopicSubscriptionException("Unknown messaging platform: " + platform));
    }

    public Task<Void> unsubscribeFromTopic(Context context, String platform, @NonNull String topic) {
        if (A3LMessagingHelper.ADM.equals(platform)) {
            return new ADMTopicSubscriber().unsubscribeFromTopic(context, topic);
        } else if (A3LMessagingHelper.FCM.equals(platform)) {
            return new FCMTopicSubscriber().unsubscribeFromTopic(topic);
        }
        return Tasks.forException(new TopicUnsubscriptionException("Unknown messaging platform: " + platform));
    }
}
