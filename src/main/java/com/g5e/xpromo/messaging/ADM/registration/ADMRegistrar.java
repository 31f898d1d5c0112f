package com.g5e.xpromo.messaging.ADM.registration;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.amazon.device.messaging.ADM;
import com.g5e.xpromo.messaging.ADM.ADMMessagingHelper;
import com.g5e.xpromo.messaging.ADM.EventReceiver;
import com.g5e.xpromo.messaging.exception.RegistrationException;
import com.g5e.xpromo.messaging.registration.DeviceRegistrar;
import com.g5e.xpromo.messaging.registration.OnInitCallback;
import com.g5e.xpromo.messaging.util.A3LMessagingServiceHelper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Class to handle creating registration for Amazon devices
 */
public class ADMRegistrar {

    private ADMMessagingHelper admMessagingHelper = new ADMMessagingHelper();

    /**
     * Method to trigger new token registration and return token if registered with the Amazon
     * messaging servers
     *
     * @param context Application context
     * @param adm ADM instance that processes the registration request
     * @return Registration id
     */
    private String createRegistrationId(Context context, ADM adm) {
        // The receiver is obtained and registered before startRegister, so a registration event
        // that arrives quickly is not missed.
        EventReceiver registerReceiver = admMessagingHelper.getRegisteredEventReceiver(context);
        adm.startRegister();
        try {
            // Blocks the calling thread until the receiver signals an outcome.
            registerReceiver.awaitAction();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the stack still sees the
            // interruption.
            Thread.currentThread().interrupt();
            throw new RegistrationException("ADM registration interrupted");
        } finally {
            // Unregistered on every path, including interruption, so each attempt leaves no
            // receiver behind.
            context.unregisterReceiver(registerReceiver);
        }

        // An error reported by ADM is checked before the missing-token case, so the ADM error
        // message is what the caller sees.
        if (registerReceiver.getError() != null) {
            throw new RegistrationException(registerReceiver.getError());
        }
        // No error and no token means the wait ended without a registration event, which is
        // reported as a time-out.
        if (registerReceiver.getRegistrationToken() == null) {
            throw new RegistrationException("Registration time out");
        }

        return registerReceiver.getRegistrationToken();
    }

    /**
     * Method to fetch Registration id from previously registered users
     *
     * @param context Application context
     * @return Registration id
     */
    private String getRegistrationId(Context context) {
        ADM adm = admMessagingHelper.getADMInstance(context);
        // A registration id kept from an earlier registration is reused. A new blocking
        // registration starts only when ADM returns null.
        String registrationId = adm.getRegistrationId();
        if (registrationId == null) {
            registrationId = createRegistrationId(context, adm);
        }

        return registrationId;
    }

    /**
     * Method to get registration id
     *
     * @param context The application context
     * @return A Task that will be completed with success/failure depending on the ADM outcome.
     */
    public Task<String> getToken(Context context) {
        TaskCompletionSource<String> taskCompletionSource = new TaskCompletionSource<>();

        // Registration blocks, so it runs on the shared AsyncTask pool and the task is completed
        // from that thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                taskCompletionSource.setResult(getRegistrationId(context));
            } catch (RegistrationException exception) {
                taskCompletionSource.setException(exception);
            }
        });

        return taskCompletionSource.getTask();
    }

    /**
     * Method to register the application for messages via ADM if the user has not already done so.
     *
     * @param context Application context
     */
    public void registerDevice(@NonNull Context context, @NonNull OnInitCallback onInitCallback) {
        DeviceRegistrar deviceRegistrar = new DeviceRegistrar();
        String registrationToken = null;
        String errorMessage = null;
        Exception exception = null;
        try {
            // Runs on the caller's thread and may block until ADM answers.
            registrationToken = getRegistrationId(context);
        } catch (RegistrationException e) {
            exception = e;
            errorMessage = e.getMessage();
        }

        // With no callback, the token is broadcast instead. It is null when registration threw.
        if (onInitCallback == null) {
            context.sendBroadcast(A3LMessagingServiceHelper.getDeviceIdIntent(context, registrationToken));
        } else {
            deviceRegistrar.sendCallBackResponse(
                    onInitCallback,
                    exception == null ? "SUCCESS" : "FAIL",
                    errorMessage,
                    exception,
                    registrationToken
            );
        }
    }
}
