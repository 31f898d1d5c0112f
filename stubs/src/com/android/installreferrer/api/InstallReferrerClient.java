// Stand-in for the Play Install Referrer library (com.android.installreferrer): the Play Store's
// referrer service is not on this machine, so the connection answers SERVICE_UNAVAILABLE unless a
// test has set a referrer with setTestReferrer. The listener is called on the main looper.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {
    public static final class InstallReferrerResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
        public static final int DEVELOPER_ERROR = 3;

        private InstallReferrerResponse() {
        }
    }

    private static volatile String testReferrer;

    /** Test hook: the referrer the service answers with (null: no service). */
    public static void setTestReferrer(String referrer) {
        testReferrer = referrer;
    }

    public static final class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private final Context context;
    private String referrer;
    private boolean connected;

    InstallReferrerClient(Context context) {
        this.context = context;
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        final String answer = testReferrer;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer == null) {
                listener.onInstallReferrerSetupFinished(InstallReferrerResponse.SERVICE_UNAVAILABLE);
                return;
            }
            referrer = answer;
            connected = true;
            listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
        });
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected)
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        return new ReferrerDetails(referrer);
    }

    public void endConnection() {
        connected = false;
    }
}
