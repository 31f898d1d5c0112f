// Stand-in for Pushwoosh's notification settings (com.pushwoosh.notification.PushwooshNotificationSettings):
// a push service that can't be had here. Nothing is set up at process start.
package com.pushwoosh.notification;

import android.content.Context;

public final class PushwooshNotificationSettings {
    private PushwooshNotificationSettings() {
    }

    public static void lazyInitPushwoosh(Context context) {
    }
}
