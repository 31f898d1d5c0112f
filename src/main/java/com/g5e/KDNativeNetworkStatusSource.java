/*
 * Registers for connectivity change broadcasts when the connectivity service exists. On each
 * broadcast it reads the active network and pushes a single word that describes it, and Cancel
 * unregisters the receiver once.
 */
package com.g5e;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class KDNativeNetworkStatusSource extends KDNativeDispatchSource {

    private final ConnectivityManager connectivityManager =
            (ConnectivityManager) m_Context.getSystemService(Context.CONNECTIVITY_SERVICE);

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        // Runs on the main thread, because the receiver was registered without a handler.
        @Override
        public void onReceive(Context context, Intent intent) {

            pushNetworkState();
        }
    };

    KDNativeNetworkStatusSource(Context context) {
        super(context);

        if(connectivityManager != null)
            m_Context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void pushNetworkState() {

        //noinspection MissingPermission
        final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        long flags;

        // An active network that is still connecting counts as none and pushes 1, like a missing
        // one; mobile, ethernet and every other connected type push 8.
        if(info == null || !info.isConnected())
            flags = 1;

        else if(info.getType() == ConnectivityManager.TYPE_WIFI)
            flags = 4;
        else
            flags = 8;

        PushData(flags);
    }

    @Override
    public void Cancel() {

        if(connectivityReceiver != null) {
            m_Context.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }

        super.Cancel();
    }
}
