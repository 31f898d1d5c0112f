// Stand-in for the Pushwoosh SDK PushMessage: a push payload (the extras of the push) and its
// JSON form, where "u" holds the custom data.
package com.pushwoosh.notification;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {
    private final Bundle data;

    public PushMessage(Bundle data) {
        this.data = new Bundle(data);
    }

    public String getCustomData() {
        return data.getString("u");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            for (String key : data.keySet())
                json.put(key, JSONObject.wrap(data.get(key)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
