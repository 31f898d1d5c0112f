/*
 * Holds the notification fields of one push in final fields that are set once. Values are gathered
 * in NotificationBuilder through chained setters and copied in by the private constructor when
 * createNotification runs, so a Notification can only be made through the builder. Object fields
 * stay null when never set, while the three boolean flags default to false, so a missing flag and
 * an explicit false look the same. The two arrays are kept by reference, not copied.
 */
package com.g5e.xpromo.messaging;

import android.net.Uri;

/**
 * The notification part of a {@link RemoteMessage}, the same for both platforms. Built through
 * {@link NotificationBuilder}; fields the message does not carry stay null (false for flags).
 */
public class Notification {

    private final String title;
    private final String body;
    private final String icon;
    private final String sound;
    /**
     * Null when no visibility was given; ADMRemoteMessage parses it from a decimal string.
     */
    private final Integer visibility;
    private final String titleLocKey;
    /**
     * Stored as given; getTitleLocArgs returns this same array, so a change to it shows in the
     * notification.
     */
    private final String[] titleLocArgs;
    private final String bodyLocKey;
    private final String[] bodyLocArgs;
    private final String tag;
    /**
     * Primitive, so a value that was never set reads as false rather than null.
     */
    private final boolean sticky;
    private final Uri image;
    private final String color;
    private final String channelId;
    private final String clickAction;
    private final boolean defaultSound;
    /**
     * Boxed so that an absent time is null rather than 0.
     */
    private final Long eventTime;
    private final Integer notificationCount;
    private final Integer notificationPriority;
    private final boolean localOnly;

    /**
     * Reads every builder field at this moment; setter calls made on the builder afterwards do not
     * change this instance.
     */
    private Notification(NotificationBuilder builder) {
        title = builder.title;
        body = builder.body;
        icon = builder.icon;
        sound = builder.sound;
        visibility = builder.visibility;
        titleLocKey = builder.titleLocKey;
        titleLocArgs = builder.titleLocArgs;
        bodyLocKey = builder.bodyLocKey;
        bodyLocArgs = builder.bodyLocArgs;
        tag = builder.tag;
        sticky = builder.sticky;
        image = builder.image;
        color = builder.color;
        channelId = builder.channelId;
        clickAction = builder.clickAction;
        defaultSound = builder.defaultSound;
        eventTime = builder.eventTime;
        notificationCount = builder.notificationCount;
        notificationPriority = builder.notificationPriority;
        localOnly = builder.localOnly;
    }

    public String getTitle() { return title; }
    public String getBody() { return body; }
    public String getIcon() { return icon; }
    public String getSound() { return sound; }
    public Integer getVisibility() { return visibility; }
    public String getTitleLocKey() { return titleLocKey; }
    /**
     * Returns the stored array itself; callers that modify it change this notification.
     */
    public String[] getTitleLocArgs() { return titleLocArgs; }
    public String getBodyLocKey() { return bodyLocKey; }
    public String[] getBodyLocArgs() { return bodyLocArgs; }
    public String getTag() { return tag; }
    /**
     * Returns false both when sticky was set to false and when it was never set.
     */
    public boolean getSticky() { return sticky; }
    public Uri getImage() { return image; }
    public String getColor() { return color; }
    public String getChannelId() { return channelId; }
    public String getClickAction() { return clickAction; }
    public boolean getDefaultSound() { return defaultSound; }
    public Long getEventTime() { return eventTime; }
    public Integer getNotificationCount() { return notificationCount; }
    public Integer getNotificationPriority() { return notificationPriority; }
    public boolean getLocalOnly() { return localOnly; }

    /**
     * Fluent builder: each setter stores its value as given and returns this builder.
     */
    public static class NotificationBuilder {
        /**
         * Mirrors the Notification fields one to one; each starts as null or false until its
         * setter runs.
         */
        private String title;
        private String body;
        private String icon;
        private String sound;
        private Integer visibility;
        private String titleLocKey;
        private String[] titleLocArgs;
        private String bodyLocKey;
        private String[] bodyLocArgs;
        private String tag;
        private boolean sticky;
        private Uri image;
        private String color;
        private String channelId;
        private String clickAction;
        private boolean defaultSound;
        private Long eventTime;
        private Integer notificationCount;
        private Integer notificationPriority;
        private boolean localOnly;

        /**
         * Setters accept null and overwrite any earlier value, so a second call keeps the last
         * value.
         */
        public NotificationBuilder setTitle(String title) { this.title = title; return this; }
        public NotificationBuilder setBody(String body) { this.body = body; return this; }
        public NotificationBuilder setIcon(String icon) { this.icon = icon; return this; }
        public NotificationBuilder setSound(String sound) { this.sound = sound; return this; }
        /**
         * Takes a boxed Integer so that null can mean the value was not given.
         */
        public NotificationBuilder setVisibility(Integer visibility) { this.visibility = visibility; return this; }
        public NotificationBuilder setTitleLocKey(String titleLocKey) { this.titleLocKey = titleLocKey; return this; }
        public NotificationBuilder setTitleLocArgs(String[] titleLocArgs) { this.titleLocArgs = titleLocArgs; return this; }
        public NotificationBuilder setBodyLocKey(String bodyLocKey) { this.bodyLocKey = bodyLocKey; return this; }
        public NotificationBuilder setBodyLocArgs(String[] bodyLocArgs) { this.bodyLocArgs = bodyLocArgs; return this; }
        public NotificationBuilder setTag(String tag) { this.tag = tag; return this; }
        public NotificationBuilder setSticky(boolean sticky) { this.sticky = sticky; return this; }
        public NotificationBuilder setImage(Uri image) { this.image = image; return this; }
        public NotificationBuilder setColor(String color) { this.color = color; return this; }
        public NotificationBuilder setChannelId(String channelId) { this.channelId = channelId; return this; }
        public NotificationBuilder setClickAction(String clickAction) { this.clickAction = clickAction; return this; }
        public NotificationBuilder setDefaultSound(boolean defaultSound) { this.defaultSound = defaultSound; return this; }
        public NotificationBuilder setEventTime(Long eventTime) { this.eventTime = eventTime; return this; }
        public NotificationBuilder setNotificationCount(Integer notificationCount) { this.notificationCount = notificationCount; return this; }
        public NotificationBuilder setNotificationPriority(Integer notificationPriority) { this.notificationPriority = notificationPriority; return this; }
        public NotificationBuilder setLocalOnly(boolean localOnly) { this.localOnly = localOnly; return this; }

        /**
         * May be called more than once; each call returns a separate Notification holding the
         * builder's current values.
         */
        public Notification createNotification() {
            return new Notification(this);
        }
    }
}
