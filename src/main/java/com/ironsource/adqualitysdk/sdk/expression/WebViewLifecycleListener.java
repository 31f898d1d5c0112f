package com.ironsource.adqualitysdk.sdk.expression;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;

public class WebViewLifecycleListener implements CallbackHost {
    public void onWebViewOpen(JSONObject jSONObject, WebView webView, Activity activity) {
    }

    public void onWebViewOpenWithData(JSONObject jSONObject, WebView webView, Object obj, Activity activity) {
    }

    public void onWebViewClose(JSONObject jSONObject, WebView webView, Activity activity) {
    }

    public void onWebViewCloseWithData(JSONObject jSONObject, WebView webView, Object obj, Activity activity) {
    }

    public void onWebViewReady(JSONObject jSONObject, WebView webView, Activity activity) {
    }

    public void onWebViewError(JSONObject jSONObject, WebView webView, Activity activity) {
    }

    public void onWebViewHide(JSONObject jSONObject, WebView webView, Activity activity) {
    }

    public void onWebViewHideWithData(JSONObject jSONObject, WebView webView, Object obj, Activity activity) {
    }

    @Override // com.ironsource.adqualitysdk.sdk.expression.CallbackHost
    public void onOpen(JSONObject jSONObject, Object obj, Object obj2) {
        onWebViewOpen(jSONObject, (WebView) obj, (Activity) obj2);
    }

    @Override // com.ironsource.adqualitysdk.sdk.expression.CallbackHost
    public void onOpenWithData(JSONObject jSONObject, Object obj, Object obj2, Object obj3) {
        onWebViewOpenWithData(jSONObject, (WebView) obj, obj2, (Activity) obj3);
    }

    @Override // com.ironsource.adqualitysdk.sdk.expression.CallbackHost
    public void onClose(JSONObject jSONObject, Object obj, Object obj2) {
        onWebViewClose(jSONObject, (WebView) obj, (Activity) obj2);
    }

    @Override // com.ironsource.adqualitysdk.sdk.expression.CallbackHost
    public void onCloseWithData(JSONObject jSONObject, Object obj, Object obj2, Object obj3) {
        onWebViewCloseWithData(jSONObject, (WebView) obj, obj2, (Activity) obj3);
    }

    @Override // com.ironsource.adqualitysdk.sdk.expression.CallbackHost
    public void onHide(JSONObject jSONObject, Object obj, Object obj2) {
        onWebViewHide(jSONObject, (WebView) obj, (Activity) obj2);
    }

    @Override // com.ironsource.adqualitysdk.sdk.expression.CallbackHost
    public void onHideWithData(JSONObject jSONObject, Object obj, Object obj2, Object obj3) {
        onWebViewHideWithData(jSONObject, (WebView) obj, obj2, (Activity) obj3);
    }

    @Override // com.ironsource.adqualitysdk.sdk.expression.CallbackHost
    public void onReady(JSONObject jSONObject, Object obj, Object obj2) {
        onWebViewReady(jSONObject, (WebView) obj, (Activity) obj2);
    }

    @Override // com.ironsource.adqualitysdk.sdk.expression.CallbackHost
    public void onError(JSONObject jSONObject, Object obj, Object obj2) {
        onWebViewError(jSONObject, (WebView) obj, (Activity) obj2);
    }
}
