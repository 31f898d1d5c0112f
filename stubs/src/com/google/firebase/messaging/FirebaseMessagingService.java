// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService
// (com.google.firebase.messaging.FirebaseMessagingService): a push service that can't be had here.
// The service gets the intent a message or a new token is delivered with (a test delivers it):
// a notification message is shown while the app is in the background unless "gcm.n.noui" is set,
// every other message goes to onMessageReceived.
package com.google.firebase.messaging;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null)
            handleIntent(intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void handleIntent(Intent intent) {
        if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
            return;
        }
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        M message = new M(extras);
        if (message.isNotification() && !message.flag("gcm.n.noui") && !isForeground()) {
            show(message);
            return;
        }
        // Deleted-message, send and send-error events also land here, whereas the Firebase SDK
        // routes them to onDeletedMessages, onMessageSent and onSendError.
        onMessageReceived(new RemoteMessage(extras));
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    private boolean isForeground() {
        if (getSystemService(KeyguardManager.class).inKeyguardRestrictedInputMode())
            return false;
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(process);
        return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    private void show(M message) {
        Bundle metaData = null;
        try {
            metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // own package
        }
        if (metaData == null)
            metaData = Bundle.EMPTY;
        d.a_2 notification = d.d(this, this, message, d.k(this, message.k(), metaData), metaData);
        // The gcm.n.image picture is never fetched before posting, whereas the Firebase SDK
        // downloads it and shows it in a big-picture style.
        getSystemService(NotificationManager.class).notify(notification.b, notification.c, notification.a.build());
    }
}
