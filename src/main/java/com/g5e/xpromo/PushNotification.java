/*
 * Decides whether an incoming push intent should be shown by this code instead of the default
 * handling, and if so builds and posts the notification itself. handleIntent accepts only
 * background intents whose "g5_msg" extra is JSON with a "large_icon" key. It copies
 * "a3l.notification.*" extras to "gcm.n.*" keys and passes the bundle to showNotification.
 * showNotification starts up to two image downloads on the AsyncTask pool, each limited to 60
 * seconds. It applies each image as its download completes and posts the notification once all
 * downloads have finished, whether they succeeded or not.
 */
package com.g5e.xpromo;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.g5e.xpromo.messaging.util.ImageDownload;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.M;
import com.google.firebase.messaging.d;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

final class PushNotification {
    /**
     * Returns true once a notification has been scheduled here; the callers treat false as "use
     * the normal path". Any exception, including a "g5_msg" value that is not valid JSON, is
     * logged and yields false.
     */
    public static boolean handleIntent(Context context, Intent intent) {
        // While the app is in the foreground nothing is shown from here.
        if (isAppForeground(context))
            return false;

        final Bundle bundle = intent.getExtras();
        if (bundle == null)
            return false;

        final String message = bundle.getString("g5_msg");
        if (message == null)
            return false;

        try {
            final JSONObject payload = new JSONObject(message);
            // Payloads without a "large_icon" key are left to the default handling.
            if (!payload.has("large_icon"))
                return false;

            // Iterates over an array copy of the key set because the loop adds keys to the same
            // bundle. For example "a3l.notification.title" is copied to "gcm.n.title".
            for (final String key : bundle.keySet().toArray(new String[0]))
                if (key.startsWith("a3l.notification."))
                {
                    String paramKey = key.substring("a3l.notification.".length());
                    if (paramKey.equals("channel_id")) {
                        paramKey = "android_channel_id"; // fix a3l.notification.channel_id -> gcm.n.android_channel_id
                    }
                    bundle.putString("gcm.n." + paramKey, bundle.getString(key));
                }

            final M notificationMessage = new M(bundle);
            showNotification(context, notificationMessage, payload);

            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reports foreground only for an unlocked device whose process importance is
     * IMPORTANCE_FOREGROUND. On the lock screen the app counts as background, so the notification
     * is still posted.
     */
    static boolean isAppForeground(Context context) {
        final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if(keyguardManager.inKeyguardRestrictedInputMode()) {
            return false;
        }

        final ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);

        return myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    static Task<?> showNotification(Context context, M notificationMessage, JSONObject message) throws PackageManager.NameNotFoundException {
        // Falls back to an empty bundle when the application declares no meta-data, so the calls
        // below never receive null.
        final Bundle defaultMetaData = Bundle.EMPTY;
        Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        if (metaData == null)
            metaData = defaultMetaData;

        final d.a_2 notification = d.d(context, context, notificationMessage, d.k(context, notificationMessage.k(), metaData), metaData);

        final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        // Collects the pending download tasks. If neither download is created, the list is empty,
        // whenAllComplete finishes at once and the notification is posted without images.
        final Collection<Task<?>> tasks = new ArrayList<>();

        final String largeIconImageUrl = message.optString("large_icon");
        final ImageDownload largeIconDownload = ImageDownload.create(largeIconImageUrl);

        // A null result from ImageDownload.create skips this image.
        if (largeIconDownload != null) {
            largeIconDownload.start((ExecutorService) AsyncTask.THREAD_POOL_EXECUTOR);
            // The listener closes the download whether it succeeded, failed or timed out. On
            // success it sets the bitmap both as the style's large icon and as the builder's large
            // icon.
            tasks.add(Tasks.withTimeout(largeIconDownload.getTask(), 60, TimeUnit.SECONDS).addOnCompleteListener(task -> {
                largeIconDownload.close();
                if (task.isSuccessful()) {
                    Log.i(TAG, "Successfully downloaded: " + largeIconImageUrl);
                    bigPictureStyle.bigLargeIcon(task.getResult());
                    notification.a.setLargeIcon(task.getResult());
                } else {
                    Log.e(TAG, "Failed to download: " + largeIconImageUrl, task.getException());
                }
            }));
        }

        final String imageUrl = notificationMessage.p("gcm.n.image");
        final ImageDownload download = ImageDownload.create(imageUrl);

        if (download != null) {
            download.start((ExecutorService) AsyncTask.THREAD_POOL_EXECUTOR);
            // Both listeners change the same bigPictureStyle object, so a large icon set before or
            // after setStyle still ends up in the built notification.
            tasks.add(Tasks.withTimeout(download.getTask(), 60, TimeUnit.SECONDS).addOnCompleteListener(task -> {
                download.close();
                if (task.isSuccessful()) {
                    Log.i(TAG, "Successfully downloaded: " + imageUrl);
                    bigPictureStyle.bigPicture(task.getResult());
                    notification.a.setStyle(bigPictureStyle);
                } else {
                    Log.e(TAG, "Failed to download: " + imageUrl, task.getException());
                }
            }));
        }

        // Builds the notification only after every download task has finished, so any images that
        // did download are included. The returned task lets a caller wait for posting.
        return Tasks.whenAllComplete(tasks).addOnCompleteListener(task -> {
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notification.b, notification.c, notification.a.build());
        });
    }

    private static final String TAG = "FirebaseMessaging";
}
