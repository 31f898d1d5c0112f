/*
 * LoadListeners, onResume, onSuspend and onShutdown keep the static foreground flag and listener
 * list, and startActivityForPushMessage reads both to mark and route each opened push. Every
 * access holds the class lock, so a push is never routed while the list is being rebuilt.
 */
package com.g5e.xpromo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Pushwoosh notification service extension (named in the manifest meta-data
 * "com.pushwoosh.notification_service_extension"). When the user opens a push, its JSON goes to
 * each listener named in the application meta-data under keys starting with "pushwoosh.listener."
 * (a class with a static GetInstance() and OnPushReceived(JSONObject)), with "onStart" telling
 * whether the game was not in the foreground. A push opened before the listeners are loaded (the
 * push started the game) is handed to them once they are.
 */
public class PWNotificationServiceExtension extends NotificationServiceExtension {

    /**
     * Holds the instances returned by GetInstance, kept as Object because their methods are found
     * by reflection.
     */
    private static final ArrayList<Object> s_listeners = new ArrayList<>();
    private static boolean s_foreground = false;
    /**
     * Holds one push only: a second push opened before the listeners load replaces the first.
     */
    private static JSONObject s_pending = null;

    static synchronized void LoadListeners(Context context) {
        // Cleared first so that calling this again does not add each listener twice.
        s_listeners.clear();
        s_foreground = true;
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData == null)
                return;
            for (final String key : ai.metaData.keySet()) {
                if (!key.startsWith("pushwoosh.listener."))
                    continue;
                final String value = ai.metaData.getString(key);
                try {
                    // A class that is missing or lacks a public static GetInstance is logged and
                    // skipped, and the other listeners still load.
                    s_listeners.add(Class.forName(value).getMethod("GetInstance").invoke(null));
                } catch (Throwable t) {
                    Log.e("PWNotificationServiceExtension", "Unable to load listener: " + value + ".");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PWNotificationServiceExtension", "Unable to get listeners info.");
        }
        // The pending push is kept while no listener could be loaded, so a later load can still
        // deliver it.
        if (s_pending != null && !s_listeners.isEmpty()) {
            deliver(s_pending);
            s_pending = null;
        }
    }

    static synchronized void onResume() {
        s_foreground = true;
    }

    static synchronized void onSuspend() {
        s_foreground = false;
    }

    static synchronized void onShutdown() {
        s_foreground = false;
        // After shutdown the list is empty, so a push opened then is kept as pending until the
        // next load.
        s_listeners.clear();
    }

    @Override
    protected void startActivityForPushMessage(PushMessage message) {
        final JSONObject json = message.toJson();
        synchronized (PWNotificationServiceExtension.class) {
            try {
                json.put("onStart", !s_foreground);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (s_listeners.isEmpty())
                s_pending = json;
            else
                deliver(json);
        }
        // Called after the lock is released, so the library's own activity start never runs under
        // the class lock.
        super.startActivityForPushMessage(message);
    }

    private static void deliver(JSONObject json) {
        for (Object listener : s_listeners) {
            try {
                // getMethod finds only public methods; a failing listener is logged, and the other
                // listeners still receive the push.
                Method method = listener.getClass().getMethod("OnPushReceived", JSONObject.class);
                method.invoke(listener, json);
            } catch (Throwable t) {
                Log.e("PWNotificationServiceExtension", "Forwarding to " + listener.getClass().getName() + " failed.");
            }
        }
    }
}
