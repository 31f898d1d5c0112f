/*
 * Passes the data URI of the launching intent, and of every later intent, to native code as a
 * string. It registers for new intents on initialisation and unregisters on shutdown.
 */
package com.g5e.xpromo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.g5e.KDNativeContext;

class URLHandler implements IActivityListener, KDNativeContext.OnNewIntentListener
{
    native static void handleOpenURL(String url);
    
    URLHandler(KDNativeContext nativeContext) {
        m_nativeContext = nativeContext;
    }
    
    @Override
    public void onPurchase(Object data, String signature, int priceMicros, String orderId) {
    }

    @Override
    public void onReport(String eventType, String eventReport, String[] data) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        final Uri uri = intent.getData();

        // Intents without a data URI are ignored.
        if (uri != null) {
            handleOpenURL(uri.toString());
        }
    }

    @Override
    public void onInitialize(Activity activity) {
        // The intent that started the activity is not delivered through onNewIntent, so its URI is
        // handled here.
        final Uri uri = activity.getIntent().getData();
        if (uri != null) {
            handleOpenURL(uri.toString());
        }
        
        m_nativeContext.onNewIntentListeners.add(this);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onShutdown() {
        m_nativeContext.onNewIntentListeners.remove(this);
    }

    @Override
    public void onSuspend() {
    }

    final KDNativeContext m_nativeContext;
}
