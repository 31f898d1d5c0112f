package com.ironsource.adqualitysdk.sdk.expression;

import android.webkit.WebView;

/**
 * Supplies a WebView's callback data as the topmost parent that WebViewUtils.getTopmostParent
 * finds.
 */
final class WebViewVersionReader extends WebViewReader {

    @Override
    final Object getCallbackData(WebView webView) {
        return WebViewUtils.getTopmostParent(webView);
    }
}
