// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase.messaging.RemoteMessage):
// a push service that can't be had here. It reads a message from the extras of the intent that
// delivers it: "google.*" and a few plain keys describe the message, "gcm.n.*" its notification,
// the other string extras are its data.
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage implements Parcelable {
    public static final int PRIORITY_UNKNOWN = 0;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_NORMAL = 2;

    final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() { return bundle.getString("from"); }
    public String getTo() { return bundle.getString("google.to"); }
    public String getCollapseKey() { return bundle.getString("collapse_key"); }
    /**
     * Only google.message_id is read, whereas the Firebase SDK falls back to a plain message_id
     * key when that one is absent.
     */
    public String getMessageId() { return bundle.getString("google.message_id"); }
    public String getMessageType() { return bundle.getString("message_type"); }
    public String getSenderId() { return bundle.getString("google.c.sender.id"); }

    public long getSentTime() {
        Long value = new M(bundle).longValue("google.sent_time");
        return value != null ? value : 0L;
    }

    public int getTtl() {
        Integer value = new M(bundle).integer("google.ttl");
        return value != null ? value : 0;
    }

    public int getOriginalPriority() {
        return priority(bundle.getString("google.original_priority"));
    }

    /** The priority the message was delivered with; the original one when not lowered. */
    public int getPriority() {
        String delivered = bundle.getString("google.delivered_priority");
        return priority(delivered != null ? delivered : bundle.getString("google.original_priority"));
    }

    private static int priority(String value) {
        if ("high".equals(value))
            return PRIORITY_HIGH;
        if ("normal".equals(value))
            return PRIORITY_NORMAL;
        return PRIORITY_UNKNOWN;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key"))
                data.put(key, (String) value);
        }
        return Collections.unmodifiableMap(data);
    }

    /** Null for a data message. */
    public Notification getNotification() {
        M params = new M(bundle);
        return params.isNotification() ? new Notification(params) : null;
    }

    public static class Notification {
        private final M params;

        Notification(M params) {
            this.params = params;
        }

        public String getTitle() { return params.p("gcm.n.title"); }
        public String getBody() { return params.p("gcm.n.body"); }
        public String getIcon() { return params.p("gcm.n.icon"); }
        public String getSound() { return params.p("gcm.n.sound"); }
        public Integer getVisibility() { return params.integer("gcm.n.visibility"); }
        public String getTitleLocalizationKey() { return params.p("gcm.n.title_loc_key"); }
        public String[] getTitleLocalizationArgs() { return params.args("gcm.n.title_loc_args"); }
        public String getBodyLocalizationKey() { return params.p("gcm.n.body_loc_key"); }
        public String[] getBodyLocalizationArgs() { return params.args("gcm.n.body_loc_args"); }
        public String getTag() { return params.p("gcm.n.tag"); }
        public boolean getSticky() { return params.flag("gcm.n.sticky"); }
        public String getColor() { return params.p("gcm.n.color"); }
        public String getChannelId() { return params.k(); }
        public String getClickAction() { return params.p("gcm.n.click_action"); }
        public boolean getDefaultSound() { return params.flag("gcm.n.default_sound"); }
        public Long getEventTime() { return params.longValue("gcm.n.event_time"); }
        public Integer getNotificationCount() { return params.integer("gcm.n.notification_count"); }
        public Integer getNotificationPriority() { return params.integer("gcm.n.notification_priority"); }
        public boolean getLocalOnly() { return params.flag("gcm.n.local_only"); }

        public Uri getImageUrl() {
            String image = params.p("gcm.n.image");
            return image != null ? Uri.parse(image) : null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
    }

    public static final Creator<RemoteMessage> CREATOR = new Creator<RemoteMessage>() {
        @Override
        public RemoteMessage createFromParcel(Parcel source) {
            return new RemoteMessage(source.readBundle(RemoteMessage.class.getClassLoader()));
        }

        @Override
        public RemoteMessage[] newArray(int size) {
            return new RemoteMessage[size];
        }
    };
}
