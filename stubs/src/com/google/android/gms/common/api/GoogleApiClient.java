// Stand-in for Google Play services' GoogleApiClient (play-services-base): connecting always
// succeeds (the client is only built where the services are present); connect() reports on the
// main looper, blockingConnect() refuses the main thread as the real client does.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        /**
         * Failure listeners are kept but never reach the built client, so they are never called,
         * unlike the library's client, which reports a failed connection to them.
         */
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private final Map<Api<?>, Api.ApiOptions> apis = new LinkedHashMap<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public <O extends Api.ApiOptions> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final Map<Api<?>, Api.ApiOptions> apis;
    private volatile boolean connected;

    GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = new ArrayList<>(builder.callbacks);
        apis = new LinkedHashMap<>(builder.apis);
    }

    public Context getContext() {
        return context;
    }

    /** The options the client was built with for an API, or null. */
    public Api.ApiOptions getApiOptions(Api<?> api) {
        return apis.get(api);
    }

    /**
     * There is no disconnect here, so a connected client stays connected; the library's client
     * offers disconnect().
     */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connected)
                return;
            connected = true;
            for (ConnectionCallbacks callback : callbacks)
                callback.onConnected(null);
        });
    }

    public ConnectionResult blockingConnect() {
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new IllegalStateException("blockingConnect must not be called on the UI thread");
        connected = true;
        return ConnectionResult.RESULT_SUCCESS;
    }

    public boolean isConnected() {
        return connected;
    }
}
