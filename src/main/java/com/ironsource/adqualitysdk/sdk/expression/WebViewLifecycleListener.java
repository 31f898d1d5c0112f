/*
 * Adapts the generic CallbackHost callbacks to WebView-typed ones. Each on* override casts its
 * view to WebView and its activity to Activity, then forwards to the matching onWebView* method.
 * The onWebView* methods are empty, so a subclass overrides only the events it needs. A view or
 * activity of another type makes the cast throw ClassCastException before any hook runs, while
 * null passes through unchanged.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;

public class WebViewLifecycleListener implements CallbackHost {
    /**
     * Empty hook. The WithData variants also receive an untyped payload, passed along unchanged.
     */
    public void onWebViewOpen(JSONObject event, WebView webView, Activity activity) {
    }

    public void onWebViewOpenWithData(JSONObject event, WebView webView, Object data, Activity activity) {
    }

    public void onWebViewClose(JSONObject event, WebView webView, Activity activity) {
    }

    public void onWebViewCloseWithData(JSONObject event, WebView webView, Object data, Activity activity) {
    }

    public void onWebViewReady(JSONObject event, WebView webView, Activity activity) {
    }

    public void onWebViewError(JSONObject event, WebView webView, Activity activity) {
    }

    public void onWebViewHide(JSONObject event, WebView webView, Activity activity) {
    }

    public void onWebViewHideWithData(JSONObject event, WebView webView, Object data, Activity activity) {
    }

    /**
     * Only view and activity are narrowed; event and data are not cast.
     */
    @Override
    public void onOpen(JSONObject event, Object view, Object activity) {
        onWebViewOpen(event, (WebView) view, (Activity) activity);
    }

    @Override
    public void onOpenWithData(JSONObject event, Object view, Object data, Object activity) {
        onWebViewOpenWithData(event, (WebView) view, data, (Activity) activity);
    }

    @Override
    public void onClose(JSONObject event, Object view, Object activity) {
        onWebViewClose(event, (WebView) view, (Activity) activity);
    }

    @Override
    public void onCloseWithData(JSONObject event, Object view, Object data, Object activity) {
        onWebViewCloseWithData(event, (WebView) view, data, (Activity) activity);
    }

    @Override
    public void onHide(JSONObject event, Object view, Object activity) {
        onWebViewHide(event, (WebView) view, (Activity) activity);
    }

    @Override
    public void onHideWithData(JSONObject event, Object view, Object data, Object activity) {
        onWebViewHideWithData(event, (WebView) view, data, (Activity) activity);
    }

    /**
     * Ready and error have no WithData variants.
     */
    @Override
    public void onReady(JSONObject event, Object view, Object activity) {
        onWebViewReady(event, (WebView) view, (Activity) activity);
    }

    @Override
    public void onError(JSONObject event, Object view, Object activity) {
        onWebViewError(event, (WebView) view, (Activity) activity);
    }
}
