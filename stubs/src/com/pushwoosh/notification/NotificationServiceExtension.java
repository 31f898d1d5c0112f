// Stand-in for the Pushwoosh SDK NotificationServiceExtension: the app names its subclass in the
// application meta-data "com.pushwoosh.notification_service_extension". When the user opens a
// Pushwoosh notification (openPush, which the SDK's notification tap would call), the extension
// is made and its startActivityForPushMessage starts the app's launch activity.
package com.pushwoosh.notification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class NotificationServiceExtension {
    public static final String META_DATA_KEY = "com.pushwoosh.notification_service_extension";

    private Context applicationContext;

    protected Context getApplicationContext() {
        return applicationContext;
    }

    protected void startActivityForPushMessage(PushMessage message) {
        Intent launch = applicationContext.getPackageManager().getLaunchIntentForPackage(applicationContext.getPackageName());
        if (launch == null)
            return;
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(launch);
    }

    /** The user opened the Pushwoosh notification of this push. */
    public static void openPush(Context context, Bundle push) throws ReflectiveOperationException, PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        String name = info.metaData == null ? null : info.metaData.getString(META_DATA_KEY);
        NotificationServiceExtension extension = name == null
                ? new NotificationServiceExtension()
                : (NotificationServiceExtension) Class.forName(name).getDeclaredConstructor().newInstance();
        extension.applicationContext = context.getApplicationContext();
        extension.startActivityForPushMessage(new PushMessage(push));
    }
}
