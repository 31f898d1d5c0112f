// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): a push
// service that can't be had here. No server: the token is made on the device and kept in the app's
// shared preferences, subscribed topics are recorded there too. Results come through Tasks
// completed on the main looper.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class FirebaseMessaging {
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static FirebaseMessaging instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseMessaging() {
    }

    /**
     * Needs no FirebaseApp, unlike the Firebase SDK, whose getInstance goes through the default
     * FirebaseApp and throws IllegalStateException when that was never initialized.
     */
    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null)
            instance = new FirebaseMessaging();
        return instance;
    }

    /** The token of this device; made and stored on first use. */
    public Task<String> getToken() {
        final TaskCompletionSource<String> source = new TaskCompletionSource<>();
        mainHandler.post(() -> {
            SharedPreferences prefs = prefs();
            String token = prefs.getString("token", null);
            if (token == null) {
                byte[] bytes = new byte[32];
                new SecureRandom().nextBytes(bytes);
                token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                prefs.edit().putString("token", token).commit();
            }
            source.setResult(token);
        });
        return source.getTask();
    }

    public Task<Void> subscribeToTopic(String topic) {
        return updateTopics(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return updateTopics(topic, false);
    }

    /** The topics recorded as subscribed, for tests. */
    public Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(new HashSet<>(prefs().getStringSet("topics", Collections.emptySet())));
    }

    private Task<Void> updateTopics(final String topic, final boolean subscribe) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        mainHandler.post(() -> {
            if (topic == null || !TOPIC_NAME.matcher(topic).matches()) {
                source.setException(new IllegalArgumentException("Invalid topic name: " + topic));
                return;
            }
            SharedPreferences prefs = prefs();
            Set<String> topics = new HashSet<>(prefs.getStringSet("topics", Collections.emptySet()));
            if (subscribe)
                topics.add(topic);
            else
                topics.remove(topic);
            prefs.edit().putStringSet("topics", topics).commit();
            source.setResult(null);
        });
        return source.getTask();
    }

    // Firebase keeps the application context it was started with; the stand-in asks the process.
    private static SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }
}
