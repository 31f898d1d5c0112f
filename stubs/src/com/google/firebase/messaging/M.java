// Stand-in for com.google.firebase.messaging.M, the obfuscated name under which the code reaches the
// notification parameters of a Firebase message: the "gcm.n.*" extras of the message bundle.
package com.google.firebase.messaging;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

public class M {
    final Bundle bundle;

    public M(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    /** The string value of a key of the message, or null. */
    public String p(String key) {
        Object value = bundle.get(key);
        return value != null ? String.valueOf(value) : null;
    }

    /** The channel id the message asks for, or null. */
    public String k() {
        return p("gcm.n.android_channel_id");
    }

    /** A message is a notification when it carries any notification parameter. */
    boolean isNotification() {
        // Any gcm.n. key other than gcm.n.noui makes a notification here, whereas the Firebase SDK
        // requires gcm.n.e to be "1".
        for (String key : bundle.keySet())
            if (key.startsWith("gcm.n.") && !key.equals("gcm.n.noui"))
                return true;
        return false;
    }

    Integer integer(String key) {
        String value = p(key);
        try {
            return value != null ? Integer.valueOf(value) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    Long longValue(String key) {
        String value = p(key);
        try {
            return value != null ? Long.valueOf(value) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    boolean flag(String key) {
        String value = p(key);
        return "1".equals(value) || Boolean.parseBoolean(value);
    }

    /** A JSON array of strings (localization arguments), or null. */
    String[] args(String key) {
        String value = p(key);
        if (value == null)
            return null;
        try {
            JSONArray array = new JSONArray(value);
            String[] args = new String[array.length()];
            for (int i = 0; i < args.length; i++)
                args[i] = array.optString(i);
            return args;
        } catch (JSONException e) {
            return null;
        }
    }
}
