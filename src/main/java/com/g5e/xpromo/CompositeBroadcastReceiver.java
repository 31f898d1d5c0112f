/*
 * Fans one broadcast out to several child receivers listed in this receiver's own manifest
 * meta-data. On the first onReceive, each meta-data value whose key starts with "forward." is
 * created by reflection, and the resulting list is kept for later broadcasts. Each broadcast hands
 * this receiver's pending result to every child through the hidden getPendingResult and
 * setPendingResult methods and then runs the child. If any child took the result with goAsync,
 * this receiver's result is kept open.
 */
package com.g5e.xpromo;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class CompositeBroadcastReceiver extends BroadcastReceiver {

    /**
     * Null until the first onReceive; once created, it is never reloaded, even if loading stopped
     * early.
     */
    protected ArrayList<BroadcastReceiver> m_receivers;

    /**
     * Looks up this receiver's component by its runtime class and instantiates each class named by
     * a "forward." entry through its no-argument constructor.
     */
    protected void LoadReceivers(Context context) {
        try {
            ActivityInfo ai = context.getPackageManager()
                    .getReceiverInfo(
                            new ComponentName(context, getClass()),
                            PackageManager.GET_META_DATA);

            if (ai == null)
                return;

            final Bundle metaData = ai.metaData;
            if(metaData == null || metaData.keySet() == null)
                return;

            for (final String key : ai.metaData.keySet()) {
                // Keys without the "forward." prefix are other meta-data and are ignored; an entry
                // forward.a with value x.y.R creates a new x.y.R.
                if(!key.startsWith("forward."))
                    continue;
                final String value = ai.metaData.getString(key);
                Log.i("CompositeBroadcastReceiver", "Receiver found: \"" + value + "\".");
                try {
                    // Any failure other than ClassNotFoundException, such as a class that is not a
                    // BroadcastReceiver, reaches the outer catch and stops loading the remaining
                    // entries.
                    BroadcastReceiver receiver =
                            (BroadcastReceiver)Class
                                    .forName(value)
                                    .newInstance();
                    m_receivers.add(receiver);
                }
                catch (ClassNotFoundException e) {
                    Log.e("CompositeBroadcastReceiver", "Unable to load class: " + value + ".");
                }
            }
        }
        catch (Throwable t) {
            Log.e("CompositeBroadcastReceiver", "Unable to get receivers info.");
            t.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Loaded lazily because a Context is only available here; m_receivers is assigned first,
        // so a failed load is not retried.
        if(m_receivers == null) {
            m_receivers = new ArrayList<>();
            LoadReceivers(context);
        }
        // Read once, before any child runs: every child is handed this same pending result.
        Object pendingResult = null;
        // If the reflective read fails, pendingResult stays null: every child gets null and none
        // counts as having taken it.
        try {
            pendingResult = BroadcastReceiver.class.getDeclaredMethod("getPendingResult").invoke(this);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        boolean taken = false;
        for(BroadcastReceiver receiver : m_receivers) {
            try {
                Method method = BroadcastReceiver.class.getDeclaredMethod("getPendingResult");
                // The parameter type is taken from getPendingResult's return type so the lookup
                // matches the hidden setter's signature.
                BroadcastReceiver.class
                        .getDeclaredMethod("setPendingResult", method.getReturnType())
                        .invoke(receiver, pendingResult);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
            try {
                // A throwing child is logged and skipped, so the remaining children still receive
                // the broadcast.
                receiver.onReceive(context, intent);
            } catch (Throwable t) {
                Log.e("CompositeBroadcastReceiver", "Forwarding to " + receiver.getClass().getName() + " failed.");
                t.printStackTrace();
            }
            try {
                // A child that called goAsync took the shared pending result and finishes it itself.
                Method method = BroadcastReceiver.class.getDeclaredMethod("getPendingResult");
                taken |= pendingResult != null && method.invoke(receiver) == null;
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // Handed over once, after every child got it, so that it is not finished a second time
        // when this receiver returns.
        if (taken)
            goAsync();
    }
}
