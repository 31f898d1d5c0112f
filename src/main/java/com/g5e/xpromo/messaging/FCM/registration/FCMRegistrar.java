/*
 * Gets the Firebase Cloud Messaging registration token in two ways. getToken passes the outcome of
 * the FirebaseMessaging token task on through a new Task, and registerDevice reports it to an
 * OnInitCallback through DeviceRegistrar as "SUCCESS" or "FAIL". Neither method blocks: results
 * arrive later in completion listeners, and no state is kept between calls.
 */
package com.g5e.xpromo.messaging.FCM.registration;

import android.util.Log;

import androidx.annotation.NonNull;

import com.g5e.xpromo.messaging.exception.RegistrationException;
import com.g5e.xpromo.messaging.registration.DeviceRegistrar;
import com.g5e.xpromo.messaging.registration.OnInitCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Class to handle creating registration
 */
public class FCMRegistrar {

    /**
     * Log tag, used only for the failure warning in registerDevice.
     */
    private static final String TAG = "FCMMessagingHelper";

    /**
     * Method to get registration token
     *
     * @return A Task that will be completed with success/failure depending on FCM outcome.
     */
    public Task<String> getToken() {
        // Callers hold this source's task, which completes only when the listener below sets
        // either a result or an exception.
        TaskCompletionSource<String> taskCompletionSource = new TaskCompletionSource<>();
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(
                        task -> {
                            if (task.isSuccessful()) {
                                taskCompletionSource.setResult(task.getResult());
                            } else {
                                // The exception is passed on as given, even when the failed task
                                // carries none.
                                taskCompletionSource.setException(task.getException());
                            }
                        }
                );

        return taskCompletionSource.getTask();
    }

    /**
     * Requests FCM to get a registration token asynchronously and reports the result
     * through the given callback.
     *
     * @param onInitCallback Callback that receives the registration result.
     */
    public void registerDevice(@NonNull OnInitCallback onInitCallback) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            DeviceRegistrar deviceRegistrar = new DeviceRegistrar();
            if (!task.isSuccessful()) {
                Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                // A failed task may hold no exception, so the else branch uses a
                // RegistrationException with a fixed message and the callback still gets a
                // non-null error.
                if (task.getException() != null) {
                    deviceRegistrar.sendCallBackResponse(
                        onInitCallback,
                        "FAIL",
                        task.getException().getMessage(),
                        task.getException(),
                        null);
                } else {
                    deviceRegistrar.sendCallBackResponse(
                            onInitCallback,
                            "FAIL",
                            "Unknown error occurred",
                            new RegistrationException("Unknown error occurred"),
                            null
                    );
                }
            } else {
                // On success both error fields are null and the token goes in the last argument.
                deviceRegistrar.sendCallBackResponse(
                        onInitCallback,
                        "SUCCESS",
                        null,
                        null,
                        task.getResult()
                );                    }
        });
    }
}
