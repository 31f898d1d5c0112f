/*
 * Routes token and registration requests by platform name to a newly created ADM or FCM registrar
 * on each call. Unknown names never throw: getToken returns an already-failed Task, and
 * startDeviceRegistration logs the problem and reports failure to the callback if one is given.
 * Without a callback, a successful FCM token is sent on as a REGISTRATION broadcast instead.
 */
package com.g5e.xpromo.messaging.registration;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;

import com.g5e.xpromo.messaging.ADM.registration.ADMRegistrar;
import com.g5e.xpromo.messaging.FCM.registration.FCMRegistrar;
import com.g5e.xpromo.messaging.exception.RegistrationException;
import com.g5e.xpromo.messaging.util.A3LMessagingHelper;
import com.g5e.xpromo.messaging.util.A3LMessagingServiceHelper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Hands registration and token requests to the registrar of the given platform.
 */
public class DeviceRegistrar {

    private static final String TAG = "DeviceRegistrar";

    /**
     * @param platform A3LMessagingHelper.ADM or A3LMessagingHelper.FCM
     * @return The token Task of the platform; a failed Task for any other platform (null before
     *         A3LMessaging.init)
     */
    public Task<String> getToken(Context context, String platform) {
        // The comparison is called on the constant, so a null platform falls through to the failed
        // Task instead of throwing.
        if (A3LMessagingHelper.ADM.equals(platform)) {
            return new ADMRegistrar().getToken(context);
        } else if (A3LMessagingHelper.FCM.equals(platform)) {
            return new FCMRegistrar().getToken();
        }
        return Tasks.forException(new RegistrationException("Unknown messaging platform: " + platform));
    }

    /**
     * Registers the device. Without a callback the token goes out as a REGISTRATION broadcast to
     * the A3LMessagingService of the app.
     */
    public void startDeviceRegistration(@NonNull Context context, OnInitCallback onInitCallback, String platform) {
        if (A3LMessagingHelper.ADM.equals(platform)) {
            // ADM registration blocks until a broadcast arrives on the main looper, so it must not
            // run on the main thread.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> new ADMRegistrar().registerDevice(context, onInitCallback));
        } else if (A3LMessagingHelper.FCM.equals(platform)) {
            // A missing callback is replaced only on the FCM path. ADM gets the caller's callback
            // as it is, possibly null.
            new FCMRegistrar().registerDevice(onInitCallback != null ? onInitCallback : new OnInitCallback() {
                @Override
                public void onSuccess(String token) {
                    context.sendBroadcast(A3LMessagingServiceHelper.getDeviceIdIntent(context, token));
                }

                // Failures are dropped with no report when the caller passed no callback.
                @Override
                public void onFailure(String message, Exception exception) {
                }
            });
        } else {
            String message = "Unknown messaging platform: " + platform;
            Log.e(TAG, message);
            // Without a callback the failure is only logged.
            if (onInitCallback != null) {
                sendCallBackResponse(onInitCallback, "FAIL", message, new RegistrationException(message), null);
            }
        }
    }

    /**
     * @param status "SUCCESS" or "FAIL"
     */
    public void sendCallBackResponse(@NonNull OnInitCallback onInitCallback, String status, String message, Exception exception, String token) {
        // Any status other than exactly "SUCCESS", null included, counts as failure. The token is
        // ignored on failure, and the message and exception are ignored on success.
        if ("SUCCESS".equals(status)) {
            onInitCallback.onSuccess(token);
        } else {
            onInitCallback.onFailure(message, exception);
        }
    }
}
