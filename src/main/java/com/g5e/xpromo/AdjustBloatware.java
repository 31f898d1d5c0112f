/*
 * Bridges the game's lifecycle, purchase and report callbacks to the Adjust SDK. onInitialize
 * builds the AdjustConfig, starts the SDK and adds the "udid" global callback parameter. It also
 * forwards any launch deep link and the FCM push token, and registers the object as a new-intent
 * listener on the shared KDNativeContext until onShutdown removes it. onPurchase and onReport send
 * events only after onInitialize has set m_config. getAdIDAsync hands the Adjust device ID to
 * native code through setAdID.
 */
package com.g5e.xpromo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustDeeplink;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAdidReadListener;
import com.g5e.KDNativeContext;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Map;

class AdjustBloatware implements KDNativeContext.OnNewIntentListener, IActivityListener
{
    /**
     * Implemented in native code; it receives the ID read by getAdIDAsync.
     */
    static native void setAdID(final String adId);

    final KDNativeContext m_nativeContext;
    final String m_apiKey;
    final boolean m_isDebugMode;
    final String m_uniqueDeviceID;
    final String m_purchaseToken;
    /**
     * Maps report event names passed to onReport to Adjust event tokens; names without an entry
     * are not tracked.
     */
    final Map<String, String> m_reportEventTokens;

    /**
     * Null until onInitialize runs; onPurchase and onReport treat it as the sign that the SDK has
     * been started.
     */
    AdjustConfig m_config;

    /***
    Class constructor
    @param apiKey Adjust api key
    @param isDebugMode use the sandbox environment and verbose logging
    @param uniqueDeviceID value sent as the "udid" global callback parameter
    @param purchaseToken Adjust event token for in app purchase
    @param reportEventTokens tokens map for tracking events
    @param nativeContext application native context
     */
    AdjustBloatware(
        final String apiKey, final boolean isDebugMode, final String uniqueDeviceID, final String purchaseToken,
        final Map<String, String> reportEventTokens, final KDNativeContext nativeContext
    )
    {
        m_apiKey = apiKey;
        m_isDebugMode = isDebugMode;
        m_uniqueDeviceID = uniqueDeviceID;
        m_purchaseToken = purchaseToken;
        m_reportEventTokens = reportEventTokens;
        m_nativeContext = nativeContext;
    }

    /**
     * Asks Adjust for its device ID and passes the value to native code through setAdID when the
     * listener is called; nothing is returned here.
     */
    void getAdIDAsync()
    {
        Adjust.getAdid(
            new OnAdidReadListener() {
                @Override
                public void onAdidRead(String adId) {
                    setAdID(adId);
                }
            }
        );
    }

    // IActivityListener implementation

    @Override
    public void onInitialize(final Activity activity)
    {
        // Debug mode selects the sandbox environment and verbose logging; otherwise events go to
        // production.
        m_config = new AdjustConfig(activity, m_apiKey, m_isDebugMode ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION);
        if (m_isDebugMode)
            m_config.setLogLevel(LogLevel.VERBOSE);

        Adjust.initSdk(m_config);
        // Added right after initSdk, so every later callback carries the device ID given to the
        // constructor.
        Adjust.addGlobalCallbackParameter("udid", m_uniqueDeviceID);
        //deeplink Uri
        Uri installUri = activity.getIntent().getData();
        // Covers an activity launched from a deep link; links that arrive while it is running come
        // through onNewIntent instead.
        if (installUri != null)
            Adjust.processDeeplink(new AdjustDeeplink(installUri), activity.getApplicationContext());
        //subscribe as OnNewIntentListener
        m_nativeContext.onNewIntentListeners.add(this);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(
            (task) -> {
                // The token arrives asynchronously; on failure only a warning is logged and no
                // push token is set.
                if (task.isSuccessful())
                    Adjust.setPushToken(task.getResult(), activity);
                else
                    Log.w("AdjustBloatware", "Failed to get FCM registration token: " + task.getException().getMessage());
            }
        );
    }

    @Override
    public void onNewIntent(final Activity activity, final Intent intent)
    {
        // Handles deep links delivered to the already running activity; intents without data are
        // ignored.
        Uri installUri = intent.getData();
        if (installUri != null)
            Adjust.processDeeplink(new AdjustDeeplink(installUri), activity.getApplicationContext());
    }

    @Override
    public void onSuspend()
    {
        // Pauses Adjust's session tracking while the game is suspended; onResume restarts it.
        Adjust.onPause();
    }

    @Override
    public void onResume()
    {
        Adjust.onResume();
    }

    @Override
    public void onShutdown()
    {
        // Undoes the registration made in onInitialize, so the native context stops calling
        // onNewIntent.
        m_nativeContext.onNewIntentListeners.remove(this);
    }

    @Override
    public void onPurchase(final Object data, final String signature, int priceMicros, String orderId)
    {
        if (m_config == null)
            return;

        // Purchases without a signature are not tracked.
        if (signature == null)
            return;

        AdjustEvent event = new AdjustEvent(m_purchaseToken);
        // Revenue is priceMicros times 0.01 in USD: a priceMicros of 499 is sent as 4.99.
        event.setRevenue(priceMicros * 0.01, "USD");
        event.setOrderId(orderId);
        // The order ID also serves as the deduplication ID, letting Adjust discard a repeated
        // event with the same orderId.
        event.setDeduplicationId(orderId);
        Adjust.trackEvent(event);
    }

    @Override
    public void onReport(final String event, final String param, final String[] params)
    {
        if (m_config == null)
            return;

        // Only the event name selects the token; param and params are not sent.
        String eventToken = m_reportEventTokens.get(event);
        if (eventToken != null)
        {
            AdjustEvent reportEvent = new AdjustEvent(eventToken);
            Adjust.trackEvent(reportEvent);
        }
    }
}
