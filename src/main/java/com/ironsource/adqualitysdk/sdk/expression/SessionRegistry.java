/*
 * Keeps named Session objects in a map keyed by name and answers value lookups and an idle check
 * over them. ApplyCallbackTask, SetConfigTask and SetListenerTask read the package-visible
 * sessions field directly; ClearTask empties it and sets it to null. getValue handles a null map,
 * while add and isIdle expect the map to be present. Listener restates the JsonReporter callbacks
 * for start, pause, resume, stop and finish events.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class SessionRegistry {
    Map<String, Session> sessions = new HashMap<>();

    public SessionRegistry() {
        new Handler(Looper.getMainLooper());
    }

    /**
     * Returns null both when the map is gone and when no session is stored under the key.
     */
    final String getValue(String key) {
        Session session;
        if (sessions != null) {
            session = sessions.get(key);
        } else {
            session = null;
        }
        if (session != null) {
            return session.getValue();
        }
        return null;
    }

    final void add(String name) {
        // put replaces any session already stored under the same name, and the old one's state
        // goes with it.
        sessions.put(name, new Session(name));
    }

    public final synchronized boolean isIdle() {
        // Scans a copy of the values, so the loop does not iterate the live map.
        Iterator iter = (new ArrayList(sessions.values())).iterator();

        Session session;
        // Returns false at the first active session it finds and true when none is active, which
        // includes an empty map.
        do {
            if (!iter.hasNext()) {
                return true;
            }

            session = (Session) iter.next();
        } while (!session.isActive());

        return false;
    }

    public interface Listener extends JsonReporter {
        @Override
        void onFinish(JSONObject data, Object first, Object second);

        @Override
        void onPause(JSONObject data, Object first, Object second);

        @Override
        void onPauseExtra(JSONObject data, Object first, Object second, Object third);

        @Override
        void onResume(JSONObject data, Object first, Object second);

        @Override
        void onStart(JSONObject data, Object first, Object second);

        @Override
        void onStartExtra(JSONObject data, Object first, Object second, Object third);

        @Override
        void onStop(JSONObject data, Object first, Object second);

        @Override
        void onStopExtra(JSONObject data, Object first, Object second, Object third);
    }
}
