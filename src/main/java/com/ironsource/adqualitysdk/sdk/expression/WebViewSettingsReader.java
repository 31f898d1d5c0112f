package com.ironsource.adqualitysdk.sdk.expression;

import android.webkit.WebView;

/**
 * Supplies a WebView's callback data as the activity that WebViewUtils.getActivity returns for it.
 */
final class WebViewSettingsReader extends WebViewReader {

    @Override
    final Object getCallbackData(WebView webView) {
        return WebViewUtils.getActivity(webView);
    }
}
