/*
 * Activity listener that sets up the Pushwoosh SDK with the stored app ID, registers for push and
 * passes the device's hardware ID to native code. It forwards resume, suspend and shutdown to
 * PWNotificationServiceExtension. sendTags converts a map to JSON and sends it as Pushwoosh tags.
 */
package com.g5e.xpromo;

import android.app.Activity;
import android.content.Context;

import com.pushwoosh.Pushwoosh;
import com.pushwoosh.tags.TagsBundle;

import java.util.Map;

import org.json.JSONObject;

class PushwooshBloatware implements IActivityListener {

    PushwooshBloatware (String apiKey) {
        m_apiKey = apiKey;
    }

    @Override
    public void onPurchase(Object data, String signature, int priceMicros, String orderId) {
    }

    @Override
    public void onReport(String eventType, String eventReport, String[] data) {
    }

    @Override
    public void onInitialize(final Activity activity) {
        // The activity is kept as the context for loading the extension's listeners below.
        m_context = activity;
        try {
            m_manager = Pushwoosh.getInstance();
            m_manager.setSenderId("YOUR_SENDER_ID");
            m_manager.setAppId(m_apiKey);
            m_manager.registerForPushNotifications();

            gotHardwareID (m_manager.getHwid());

        PWNotificationServiceExtension.LoadListeners(m_context);
        } catch (Exception e) {
            m_manager = null;
            // Any setup failure clears the manager and is rethrown as an Error, so a failed
            // initialisation is not silently ignored.
            throw new Error(e);
        }
    }

    @Override
    public void onResume() {
        PWNotificationServiceExtension.onResume();
    }

    @Override
    public void onShutdown() {
        // Clearing the manager makes later sendTags calls fail until onInitialize runs again.
        m_manager = null;

        PWNotificationServiceExtension.onShutdown();
    }

    @Override
    public void onSuspend() {
        PWNotificationServiceExtension.onSuspend();
    }

    native void gotHardwareID(String hwid);

    /**
     * Requires a successful onInitialize and no onShutdown since; otherwise m_manager is null and
     * this throws NullPointerException.
     */
    public void sendTags(Map<String, Object> map) {
        final TagsBundle.Builder builder = new TagsBundle.Builder();
        builder.putAll(new JSONObject(map));
        m_manager.setTags(builder.build());
    }

    final String m_apiKey;

    private Pushwoosh m_manager;
    private Context m_context;
}
