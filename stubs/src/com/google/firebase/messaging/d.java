// Stand-in for com.google.firebase.messaging.d, the obfuscated name under which the code reaches
// Firebase Cloud Messaging's notification display: d.k picks the channel, d.d builds the
// notification of a message (M) and returns it with its tag and id (d.a_2). Own code: it reads the
// message's "gcm.n.*" parameters and the app's meta-data and resources.
package com.google.firebase.messaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.Map;

public class d {
    static final String DEFAULT_CHANNEL_KEY = "com.google.firebase.messaging.default_notification_channel_id";
    static final String DEFAULT_ICON_KEY = "com.google.firebase.messaging.default_notification_icon";
    static final String DEFAULT_COLOR_KEY = "com.google.firebase.messaging.default_notification_color";
    static final String FALLBACK_CHANNEL = "fcm_fallback_notification_channel";

    /** A built notification: a the builder, b its tag, c its id. */
    public static final class a_2 {
        public final NotificationCompat.Builder a;
        public final String b;
        public final int c;

        a_2(NotificationCompat.Builder a, String b, int c) {
            this.a = a;
            this.b = b;
            this.c = c;
        }
    }

    /**
     * The channel to post on: the message's channel if the app has created it, else the meta-data's
     * default channel if created, else a fallback channel made here.
     */
    public static String k(Context context, String channelId, Bundle metaData) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return null;
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (channelId != null && manager.getNotificationChannel(channelId) != null)
            return channelId;
        String defaultChannel = metaData.getString(DEFAULT_CHANNEL_KEY);
        if (defaultChannel != null && manager.getNotificationChannel(defaultChannel) != null)
            return defaultChannel;
        if (manager.getNotificationChannel(FALLBACK_CHANNEL) == null)
            manager.createNotificationChannel(new NotificationChannel(FALLBACK_CHANNEL, "Misc", NotificationManager.IMPORTANCE_DEFAULT));
        return FALLBACK_CHANNEL;
    }

    /**
     * @param context for the app's package and resources
     * @param appContext for the tap intent
     */
    public static a_2 d(Context context, Context appContext, M message, String channelId, Bundle metaData) {
        final String packageName = context.getPackageName();
        final Resources resources = context.getResources();
        final ApplicationInfo appInfo = context.getApplicationInfo();
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        String title = text(context, message, "title");
        builder.setContentTitle(title != null ? title : context.getPackageManager().getApplicationLabel(appInfo));
        String body = text(context, message, "body");
        if (body != null) {
            builder.setContentText(body);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        }

        int icon = 0;
        String iconName = message.p("gcm.n.icon");
        if (iconName != null) {
            icon = resources.getIdentifier(iconName, "drawable", packageName);
            if (icon == 0)
                icon = resources.getIdentifier(iconName, "mipmap", packageName);
        }
        if (icon == 0)
            icon = metaData.getInt(DEFAULT_ICON_KEY, 0);
        if (icon == 0)
            icon = appInfo.icon;
        if (icon == 0)
            icon = android.R.drawable.sym_def_app_icon;
        builder.setSmallIcon(icon);

        String color = message.p("gcm.n.color");
        if (color != null) {
            try {
                builder.setColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                color = null;
            }
        }
        if (color == null && metaData.getInt(DEFAULT_COLOR_KEY, 0) != 0)
            builder.setColor(ContextCompat.getColor(context, metaData.getInt(DEFAULT_COLOR_KEY)));

        String sound = message.p("gcm.n.sound");
        if (message.flag("gcm.n.default_sound") || "default".equals(sound)) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        } else if (sound != null && resources.getIdentifier(sound, "raw", packageName) != 0) {
            builder.setSound(Uri.parse("android.resource://" + packageName + "/raw/" + sound));
        }

        String clickAction = message.p("gcm.n.click_action");
        // Only click_action or the launch intent opens the app here, whereas the Firebase SDK also
        // opens a gcm.n.link URI with ACTION_VIEW and adds FLAG_ACTIVITY_CLEAR_TOP to the intent.
        Intent intent = clickAction != null
                ? new Intent(clickAction).setPackage(packageName)
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // The tapped notification opens the app with the message's data as extras.
            for (Map.Entry<String, String> entry : new RemoteMessage(message.bundle).getData().entrySet())
                intent.putExtra(entry.getKey(), entry.getValue());
            int flags = PendingIntent.FLAG_ONE_SHOT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            builder.setContentIntent(PendingIntent.getActivity(appContext, (int) SystemClock.uptimeMillis(), intent, flags));
        }

        // Ticker, vibration and light parameters are never read here, whereas the Firebase SDK
        // applies gcm.n.ticker, gcm.n.vibrate_timings and gcm.n.light_settings.
        builder.setAutoCancel(!message.flag("gcm.n.sticky"));
        builder.setLocalOnly(message.flag("gcm.n.local_only"));
        Integer visibility = message.integer("gcm.n.visibility");
        if (visibility != null)
            builder.setVisibility(visibility);
        Integer priority = message.integer("gcm.n.notification_priority");
        if (priority != null)
            builder.setPriority(priority);
        Integer count = message.integer("gcm.n.notification_count");
        if (count != null)
            builder.setNumber(count);
        Long eventTime = message.longValue("gcm.n.event_time");
        if (eventTime != null) {
            builder.setWhen(eventTime);
            builder.setShowWhen(true);
        }

        String tag = message.p("gcm.n.tag");
        return new a_2(builder, tag != null ? tag : "FCM-Notification:" + SystemClock.uptimeMillis(), 0);
    }

    /** The "gcm.n.<name>" text, else its "<name>_loc_key" string resource formatted with its args. */
    private static String text(Context context, M message, String name) {
        String text = message.p("gcm.n." + name);
        if (text != null)
            return text;
        String key = message.p("gcm.n." + name + "_loc_key");
        if (key == null)
            return null;
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (id == 0)
            return null;
        String[] args = message.args("gcm.n." + name + "_loc_args");
        return args != null ? context.getString(id, (Object[]) args) : context.getString(id);
    }
}
