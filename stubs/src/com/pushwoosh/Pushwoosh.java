// Stand-in for the Pushwoosh SDK (com.pushwoosh.Pushwoosh): a push service that can't be had here.
// No server: it keeps the sender id, app id, registration request and tags it is given; the
// hardware id is one it makes for this device.
package com.pushwoosh;

import com.pushwoosh.tags.TagsBundle;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Pushwoosh {
    private static Pushwoosh instance;

    private final String hwid = UUID.randomUUID().toString();
    private String senderId;
    private String appId;
    private boolean registered;
    private final Map<String, Object> tags = new LinkedHashMap<>();

    private Pushwoosh() {
    }

    public static synchronized Pushwoosh getInstance() {
        if (instance == null)
            instance = new Pushwoosh();
        return instance;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void registerForPushNotifications() {
        // Only a flag is set here, whereas the Pushwoosh SDK registers the device with its server
        // and gets a push token asynchronously.
        registered = true;
    }

    public String getHwid() {
        return hwid;
    }

    /** Tags are merged into those already set. */
    public void setTags(TagsBundle tagsBundle) {
        tags.putAll(tagsBundle.getMap());
    }

    // What the stand-in was given, for tests.
    public String getSenderId() { return senderId; }
    public String getAppId() { return appId; }
    public boolean isRegisteredForPushNotifications() { return registered; }
    public Map<String, Object> getTags() { return tags; }
}
