/*
 * Content provider hook that sets up messaging when the app starts. If ADM is unavailable it calls
 * f.l(), then lazily initialises Pushwoosh and the superclass provider. Whatever happens, a
 * low-importance, silent "g5_passive" notification channel is then created.
 */
package com.g5e.xpromo;

import android.content.Context;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;

import com.g5e.xpromo.messaging.ADM.ADMMessagingHelper;
import com.g5e.xpromo.messaging.util.A3LMessagingInitProvider;
import com.pushwoosh.notification.PushwooshNotificationSettings;

import i0.f;

public class PushNotificationInit extends A3LMessagingInitProvider {
    @Override
    public boolean onCreate() {
        try {
            final ADMMessagingHelper helper = new ADMMessagingHelper();

            if (!helper.isADMAvailable(getContext()))
                f.l();

            PushwooshNotificationSettings.lazyInitPushwoosh(getContext());

            // If anything above throws, the error is logged and false is returned. The finally
            // block creates the channel in both cases.
            return super.onCreate();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            onCreated(getContext());
        }

        return false;
    }

    private void onCreated(Context context) {
        try {
            final NotificationChannelCompat.Builder builder = new NotificationChannelCompat.Builder("g5_passive", NotificationManagerCompat.IMPORTANCE_LOW);
            // Uses the platform's generic unknown-name string as the channel name that users see.
            builder.setName(context.getResources().getString(android.R.string.unknownName));
            // Passing null removes the sound, which together with IMPORTANCE_LOW makes the channel
            // silent.
            builder.setSound(null, null);

            final NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            manager.createNotificationChannel(builder.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
