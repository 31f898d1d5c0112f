/*
 * Chooses ADM or FCM for the running device, and reads from application meta-data which class
 * should receive the library's broadcasts. The platform check asks the two injected helpers in a
 * fixed order. populateA3LMessagingServiceClassName writes the shared static
 * A3LMessagingServiceHelper.serviceClassName. It must run before broadcasts are built if they are
 * to reach one named class.
 */
package com.g5e.xpromo.messaging.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.g5e.xpromo.messaging.ADM.ADMMessagingHelper;
import com.g5e.xpromo.messaging.FCM.FCMMessagingHelper;

/**
 * Picks the messaging platform of the device and finds the app's A3LMessagingService.
 */
public class A3LMessagingHelper {

    public static final String ADM = "ADM";
    public static final String FCM = "FCM";

    /**
     * Application meta-data naming the A3LMessagingService subclass that receives tokens and
     * messages.
     */
    public static final String SERVICE_CLASS_NAME_KEY = "com.g5e.xpromo.messaging.A3LMessagingService";

    private static final String TAG = "A3LMessagingHelper";

    private final ADMMessagingHelper admMessagingHelper;
    private final FCMMessagingHelper fcmMessagingHelper;

    public A3LMessagingHelper(ADMMessagingHelper admMessagingHelper, FCMMessagingHelper fcmMessagingHelper) {
        this.admMessagingHelper = admMessagingHelper;
        this.fcmMessagingHelper = fcmMessagingHelper;
    }

    /**
     * @return ADM where ADM is present and supported, else FCM
     */
    public String getPlatform(@NonNull Context context) {
        // ADM is checked first, so a device where both ADM and FCM are available gets ADM.
        if (admMessagingHelper.isADMAvailable(context)) {
            return ADM;
        }
        if (!fcmMessagingHelper.isFCMAvailable(context)) {
            Log.w(TAG, "Google Play services not available, FCM may not work");
        }
        // FCM is returned even when its availability check fails; only a warning is logged.
        return FCM;
    }

    public void populateA3LMessagingServiceClassName(@NonNull Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle, a missing key or an unknown package all leave the name
            // null, and broadcasts then go to the whole package.
            A3LMessagingServiceHelper.serviceClassName = metaData != null ? metaData.getString(SERVICE_CLASS_NAME_KEY) : null;
        } catch (PackageManager.NameNotFoundException e) {
            A3LMessagingServiceHelper.serviceClassName = null;
        }
        if (A3LMessagingServiceHelper.serviceClassName == null) {
            Log.w(TAG, "No meta-data " + SERVICE_CLASS_NAME_KEY + ", broadcasting to the package");
        }
    }
}
