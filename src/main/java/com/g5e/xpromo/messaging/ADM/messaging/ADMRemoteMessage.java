/*
 * Splits the flat string extras of an ADM message into a data map and an optional Notification.
 * The builder walks the extras once. Keys with the notification prefix only mark that a
 * notification exists. Other string-valued keys, except MESSAGE_PLATFORM_TYPE, go into the data
 * map. The notification is then read field by field from the prefixed keys, and the data map is
 * unmodifiable once built.
 */
package com.g5e.xpromo.messaging.ADM.messaging;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.g5e.xpromo.messaging.Notification;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * An ADM message. ADM delivers every field as a string extra: the "a3l.notification.*" extras make
 * up the notification, the others are the data.
 */
public class ADMRemoteMessage {

    private static final String NOTIFICATION_PREFIX = "a3l.notification.";

    private final Map<String, String> data;
    private final Notification notification;

    private ADMRemoteMessage(Map<String, String> data, Notification notification) {
        this.data = data;
        this.notification = notification;
    }

    @NonNull
    public Map<String, String> getData() {
        return data;
    }

    /**
     * @return null when the message carries no notification fields
     */
    public Notification getNotification() {
        return notification;
    }

    public static class ADMRemoteMessageBuilder {

        private final Bundle extras;

        public ADMRemoteMessageBuilder(Bundle extras) {
            // A null bundle becomes the shared empty bundle, so build() yields an empty data map
            // and no notification.
            this.extras = extras != null ? extras : Bundle.EMPTY;
        }

        public ADMRemoteMessage build() {
            Map<String, String> data = new HashMap<>();
            boolean hasNotification = false;
            for (String key : extras.keySet()) {
                // Prefixed keys never enter the data map. Non-string extras and
                // MESSAGE_PLATFORM_TYPE are dropped entirely.
                if (key.startsWith(NOTIFICATION_PREFIX)) {
                    hasNotification = true;
                } else if (!"MESSAGE_PLATFORM_TYPE".equals(key) && extras.get(key) instanceof String) {
                    data.put(key, extras.getString(key));
                }
            }
            // The notification is built only when at least one prefixed key was seen. For example,
            // extras {a3l.notification.title: "Hi", score: "5"} give data {score=5} and a
            // notification titled Hi.
            return new ADMRemoteMessage(Collections.unmodifiableMap(data), hasNotification ? buildNotification() : null);
        }

        private Notification buildNotification() {
            String image = get("image");
            // event_time must be a decimal long. Any other text makes Long.valueOf throw
            // NumberFormatException out of build().
            String eventTime = get("event_time");
            return new Notification.NotificationBuilder()
                .setTitle(get("title"))
                .setBody(get("body"))
                .setIcon(get("icon"))
                .setSound(get("sound"))
                .setVisibility(getInteger("visibility"))
                .setTitleLocKey(get("title_loc_key"))
                .setTitleLocArgs(getArgs("title_loc_args"))
                .setBodyLocKey(get("body_loc_key"))
                .setBodyLocArgs(getArgs("body_loc_args"))
                .setTag(get("tag"))
                .setSticky(getBoolean("sticky"))
                .setImage(image != null ? Uri.parse(image) : null)
                .setColor(get("color"))
                .setChannelId(get("channel_id"))
                .setClickAction(get("click_action"))
                .setDefaultSound(getBoolean("default_sound"))
                .setEventTime(eventTime != null ? Long.valueOf(eventTime) : null)
                .setNotificationCount(getInteger("notification_count"))
                .setNotificationPriority(getInteger("notification_priority"))
                .setLocalOnly(getBoolean("local_only"))
                .createNotification();
        }

        private String get(String name) {
            return extras.getString(NOTIFICATION_PREFIX + name);
        }

        private Integer getInteger(String name) {
            String value = get(name);
            // A non-numeric value throws NumberFormatException, which escapes build().
            return value != null ? Integer.valueOf(value) : null;
        }

        private boolean getBoolean(String name) {
            String value = get(name);
            // Accepts "1" or a case-insensitive "true". Anything else, including a missing key,
            // reads as false.
            return "1".equals(value) || Boolean.parseBoolean(value);
        }

        /**
         * Expects a JSON array string: ["a","b"] yields {"a","b"}. A missing key or invalid JSON
         * gives null.
         */
        private String[] getArgs(String name) {
            String value = get(name);
            if (value == null) {
                return null;
            }
            try {
                JSONArray array = new JSONArray(value);
                String[] args = new String[array.length()];
                for (int i = 0; i < args.length; i++) {
                    // optString turns elements that are not strings into text.
                    args[i] = array.optString(i);
                }
                return args;
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
