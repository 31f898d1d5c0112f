/*
 * Tests KDNativeWebWindow, a WebView whose native engine methods are replaced by the Engine
 * shadow. That shadow logs every call in calls and serves kdfile data by handle. The first test
 * runs through realizing, page loads, the injected script, decoding of script results, the
 * forwarded WebViewClient callbacks, the external interface, the back key, scrolling and destroy.
 * It checks the exact order of engine calls. The second test checks how kdfile requests are
 * intercepted. The third checks that the version comes from the current WebView package.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KDNativeWebWindowTest.Engine.class)
public class KDNativeWebWindowTest {
    static final List<String> calls = new ArrayList<>();

    /** The engine's side of KDNativeWebWindow: records each call and serves kdfile://app/index.html (handle 5); it opens but can't map locked.bin (6). */
    @Implements(KDNativeWebWindow.class)
    public static class Engine extends ShadowWebView {
        /**
         * index gives handle 5, which can be mapped; locked gives 6, which opens but cannot be
         * mapped; anything else gives 0, meaning not found.
         */
        @Implementation protected static long fopen(String url) { calls.add("fopen " + url); return url.contains("index") ? 5 : url.contains("locked") ? 6 : 0; }
        /**
         * data returns null for every handle but 5, so mapping handle 6 fails.
         */
        @Implementation protected static ByteBuffer fmmap(long h) { calls.add("fmmap " + h); return data(h); }
        @Implementation protected static void fmunmap(long h, ByteBuffer b) { calls.add("fmunmap " + h); }
        @Implementation protected static void fclose(long h) { calls.add("fclose " + h); }
        @Implementation protected static String guessMimeType(String url) { return "text/html"; }
        @Implementation protected static void handlePageStarted(long h) { calls.add("started " + h); }
        @Implementation protected static void handlePageFinished(long h) { calls.add("finished " + h); }
        @Implementation protected static void handleReceivedError(long h, String message) { calls.add("error " + h + " " + message); }
        @Implementation protected static boolean handleUrlLoad(long h, String url) { calls.add("url " + h + " " + url); return true; }
        /**
         * Unlike the rest these are instance methods, so they record without a handle.
         */
        @Implementation protected void onScriptResult(long callback, String result) { calls.add("result " + callback + " " + result); }
        @Implementation protected void open(String url) { calls.add("open " + url); }
        @Implementation protected void notify(String message) { calls.add("notify " + message); }

        /**
         * A new buffer on each call, so every request reads from the start.
         */
        static ByteBuffer data(long h) { return h == 5 ? ByteBuffer.wrap("<p>kdfile</p>".getBytes(StandardCharsets.UTF_8)) : null; }
    }

    @Test
    public void webWindowLoadsRunsScriptsAndTalksToTheEngine() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        KDNativeContext context = KDNativeWindowTest.nativeContext(activity);
        KDNativeWebWindow web = context.kdCreateWebWindow(7);
        ShadowWebView shadow = shadowOf(web);
        web.realize();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(content, web.getParent());
        // A second realize throws an Error.
        assertThrows(Error.class, web::realize);

        // Calls made while creating and realizing the window are dropped, so the list starts with
        // the page load.
        calls.clear();
        // The shadow then runs the client's page-started and page-finished callbacks on the next
        // load.
        shadow.performSuccessfulPageLoadClientCallbacks();
        web.loadUrl("https://example.com/");
        ShadowLooper.idleMainLooper();
        assertEquals("https://example.com/", shadow.getLastLoadedUrl());
        // After the page finishes loading, the window binds window.open to window.external.open,
        // so pages that open windows go through the engine.
        assertEquals("window.open = window.external.open.bind(window.external)", shadow.getLastEvaluatedJavascript());
        String html = "<p>50% & \"more\"</p>";
        web.loadHtml(html);
        // The HTML is passed URL-encoded, since it contains %, & and quotes; decoding it gives
        // back the original text.
        assertEquals(html, Uri.decode(shadow.getLastLoadData().data));
        assertEquals("text/html;charset=UTF-8", shadow.getLastLoadData().mimeType);
        // Scripts of a page from a file URL may read no other file and reach no other origin.
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());

        // A script's JSON string result comes back unquoted and unescaped; without a callback handle none is asked for.
        web.runScript("document.title", 99);
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("\"say \\\"hi\\\"\\n\\tC:\\\\ caf\\u00e9\"");
        web.runScript("1", 0);
        // Callback handle 0 means no callback is passed to evaluateJavascript.
        assertNull(shadow.getLastEvaluatedJavascriptCallback());

        // Links, errors, window.external and the back key (a release without a press is not the engine's).
        WebViewClient client = shadow.getWebViewClient();
        // handleUrlLoad returns true here, so the client reports the link as handled.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/next"));
        // Only the description of the error is passed on; the error code and the URL are not.
        client.onReceivedError(web, -2, "no network", "https://example.com/next");
        ((KDNativeWebWindow) shadow.getJavascriptInterface("external")).open("https://example.com/popup");
        // (Robolectric's WebView neither takes focus nor dispatches keys, so they go straight to its key handlers.)
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        web.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of("started 7", "finished 7", "result 99 say \"hi\"\n\tC:\\ caf\u00e9",
            "url 7 https://example.com/next", "error 7 no network", "open https://example.com/popup", "url 7 ui:back"), calls);

        // Scrolling off keeps the page in place.
        web.setScrollingEnabled(false);
        web.scrollTo(0, 100);
        assertEquals(0, web.getScrollY());
        assertEquals(View.OVER_SCROLL_NEVER, web.getOverScrollMode());
        web.setScrollingEnabled(true);
        web.scrollTo(0, 100);
        assertEquals(100, web.getScrollY());

        web.destroy();
        assertNull(web.getParent());
        assertTrue(shadow.wasDestroyCalled());
        calls.clear();
        // The client outlives destroy, but its callbacks now reach the engine with handle 0.
        client.onPageFinished(web, "https://example.com/");
        assertEquals(List.of("finished 0"), calls);
    }

    @Test
    public void kdfileRequestsAreServedByTheEngine() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        KDNativeWebWindow web = KDNativeWindowTest.nativeContext(activity).kdCreateWebWindow(7);
        WebViewClient client = shadowOf(web).getWebViewClient();
        calls.clear();

        // kdfile URLs are answered from memory the engine maps, with the MIME type guessMimeType
        // returns.
        WebResourceResponse response = client.shouldInterceptRequest(web, "kdfile://app/index.html");
        assertEquals("text/html", response.getMimeType());
        try (InputStream data = response.getData()) {
            assertEquals("<p>kdfile</p>", new String(data.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The buffer is unmapped and the file closed once the data is taken, even while the
        // response stream is still being read.
        assertEquals(List.of("fopen kdfile://app/index.html", "fmmap 5", "fmunmap 5", "fclose 5"), calls);

        // Other schemes, files the engine can't open and files it can't map go to the network stack.
        calls.clear();
        assertNull(client.shouldInterceptRequest(web, "https://example.com/index.html"));
        assertNull(client.shouldInterceptRequest(web, "kdfile://app/missing.png"));
        assertNull(client.shouldInterceptRequest(web, "kdfile://app/locked.bin"));
        // The https URL never reaches fopen. The missing file stops at fopen with 0, so nothing is
        // closed. The locked file is closed after fmmap fails, and there is no fmunmap because
        // nothing was mapped.
        assertEquals(List.of("fopen kdfile://app/missing.png", "fopen kdfile://app/locked.bin", "fmmap 6", "fclose 6"), calls);
    }

    @Test
    public void webWindowVersionIsTheWebViewPackagesVersion() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        KDNativeContext context = KDNativeWindowTest.nativeContext(activity);
        // Without a current WebView package the query throws NullPointerException.
        assertThrows(NullPointerException.class, context::kdQueryWebWindowVersion); // no WebView package
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0.6099.230";
        // The version returned is the package's versionName.
        ShadowWebView.setCurrentWebViewPackage(webView);
        assertEquals("120.0.6099.230", context.kdQueryWebWindowVersion());
    }
}
