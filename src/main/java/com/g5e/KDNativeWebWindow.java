package com.g5e;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public class KDNativeWebWindow extends WebView {
    static class Query {
        /**
         * Finds the package that provides the WebView implementation: the public API on O and
         * later, otherwise a reflective call on the framework's WebViewFactory. If that gives
         * null, it looks up the provider's package name reflectively and asks the PackageManager
         * for it. Returns null when no name is found; reflection and lookup failures propagate as
         * the declared checked exceptions.
         */
        @SuppressWarnings("deprecation")
        @SuppressLint({"WebViewApiAvailability", "PrivateApi"})
        static PackageInfo getCurrentWebViewPackage(Context context)
                throws PackageManager.NameNotFoundException,
                ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            PackageInfo webviewPackage = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webviewPackage = WebView.getCurrentWebViewPackage();
            } else {
                Class webviewFactoryClass = Class.forName("android.webkit.WebViewFactory");
                Method getLoadedPackageInfo = webviewFactoryClass.getMethod("getLoadedPackageInfo");
                webviewPackage = (PackageInfo) getLoadedPackageInfo.invoke(null);
            }

            if (webviewPackage != null)
                return webviewPackage;

            String webviewPackageName = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Class webviewUpdateServiceClass = Class.forName("android.webkit.WebViewUpdateService");
                Method getWebViewPackageName = webviewUpdateServiceClass.getMethod("getCurrentWebViewPackageName");
                webviewPackageName = (String) getWebViewPackageName.invoke(null);
            } else {
                Class webviewFactoryClass = Class.forName("android.webkit.WebViewFactory");
                Method getWebViewPackageNameMethod = webviewFactoryClass.getMethod("getWebViewPackageName");
                webviewPackageName = (String) getWebViewPackageNameMethod.invoke(null);
            }

            if (webviewPackageName == null)
                return null;

            return context.getPackageManager().getPackageInfo(webviewPackageName, 0);
        }
    }

    /**
     * Native file access for shouldInterceptRequest: a 0 handle from fopen or a null buffer from
     * fmmap means failure, and each successful open is paired with fclose and each mapping with
     * fmunmap.
     */
    static native void fclose(long handle);
    static native ByteBuffer fmmap(long handle);
    static native void fmunmap(long handle, ByteBuffer buffer);
    static native long fopen(String url);
    static native String guessMimeType(String url);
    /**
     * Page and navigation events for native code; the boolean from handleUrlLoad decides whether
     * the WebView's own loading is overridden.
     */
    static native void handlePageFinished(long nativeHandle);
    static native void handlePageStarted(long nativeHandle);
    static native void handleReceivedError(long nativeHandle, String errorMessage);
    static native boolean handleUrlLoad(long nativeHandle, String url);
    static native boolean isDevToolsEnabled();

    /**
     * Set on back key down, so that only a full down/up pair reaches native code as "ui:back".
     */
    private boolean m_IsBackButtonDown;
    /**
     * Becomes true on the first onDraw; until then touches are swallowed.
     */
    protected boolean m_IsRealized;
    /**
     * Set by setScrollingEnabled(false); while it is set, scrollTo, computeScroll and overScrollBy
     * do nothing.
     */
    protected boolean m_IsScrollDisabled;
    protected long m_NativeHandle;

    static {
        // Remote debugging is a process-wide WebView switch, so it is set once when the class
        // loads, based on the native flag.
        if (KDNativeWebWindow.isDevToolsEnabled())
            KDNativeWebWindow.setWebContentsDebuggingEnabled(true);
    }

    public KDNativeWebWindow(Context context) {
        super(context);

        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        setBackgroundColor(Color.TRANSPARENT);

        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // file: URLs may be loaded, but pages loaded from them may not read other files or other
        // origins.
        settings.setAllowFileAccess(true);
        // Fixed at 100 percent so the system font scale does not resize page text.
        settings.setTextZoom(100);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setMediaPlaybackRequiresUserGesture(false);

        // Use software rendering on x86 devices of this kind running API 33
        if (KDUtils.isArcDevice(context) && Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU && Build.SUPPORTED_ABIS[0].startsWith("x86"))
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // On tablets, an extra token is inserted before the first ")" of the user agent, which
        // changes how sites classify the device.
        if (KDUtils.isTablet(context))
            settings.setUserAgentString(settings.getUserAgentString().replaceFirst("\\)", " like Xoom\\)"));

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                handlePageFinished(m_NativeHandle);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs at every page start so that window.open calls reach the native open method
                // on the "external" object instead of opening a new window.
                view.evaluateJavascript("window.open = window.external.open.bind(window.external)", null);
                handlePageStarted(m_NativeHandle);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                handleReceivedError(m_NativeHandle, description);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail renderProcessGoneDetail) {
                // A renderer crash is reported to native code as the pseudo URL "error:crash";
                // returning true tells the framework the crash was handled, so the app is not
                // killed.
                handleUrlLoad(m_NativeHandle, "error:crash");
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Non-kdfile URLs, and kdfile URLs that native code cannot open or map, fall back
                // to default handling.
                if (!url.startsWith("kdfile://"))
                    return super.shouldInterceptRequest(view, url);

                final long handle = KDNativeWebWindow.fopen(url);
                if (0 == handle)
                    return super.shouldInterceptRequest(view, url);

                final ByteBuffer buf = KDNativeWebWindow.fmmap(handle);
                if (null == buf) {
                    // The opened handle is closed when mapping fails, so this path leaves nothing
                    // open.
                    KDNativeWebWindow.fclose(handle);
                    return super.shouldInterceptRequest(view, url);
                }

                // Reads directly from the mapped buffer; close, called by the WebView when it has
                // finished reading, unmaps the buffer and closes the native file. read(byte[])
                // returns no more than what remains: with 10 bytes left and a length of 4096 it
                // returns 10, and the next call returns -1.
                final InputStream stream = new InputStream() {
                    @Override
                    public void close() {
                        KDNativeWebWindow.fmunmap(handle, buf);
                        KDNativeWebWindow.fclose(handle);
                    }

                    @Override
                    public int available() {
                        return buf.remaining();
                    }

                    public int read() {
                        if (!buf.hasRemaining())
                            return -1;

                        // The mask turns the signed byte into 0..255, so -1 is returned only at
                        // end of stream.
                        return buf.get() & 0xff;
                    }

                    public int read(byte b[], int offset, int length) {
                        if (!buf.hasRemaining())
                            return -1;

                        length = Math.min(length, buf.remaining());
                        buf.get(b, offset, length);
                        return length;
                    }
                };

                // A null encoding leaves the charset to the WebView; the MIME type is guessed by
                // native code from the URL.
                return new WebResourceResponse(KDNativeWebWindow.guessMimeType(url), null, stream);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A true result from native code cancels the WebView's own navigation.
                return handleUrlLoad(KDNativeWebWindow.this.m_NativeHandle, url);
            }
        });

        // Exposes this object to pages as window.external; only the methods marked
        // @JavascriptInterface (notify, open, onScriptResult) can be called from script.
        addJavascriptInterface(this, "external");
    }

    public KDNativeWebWindow(Context context, long nativeHandle) {
        this(context);
        // The handle is stored after the base setup, and every later callback uses it.
        m_NativeHandle = nativeHandle;
    }

    @Override
    public void computeScroll() {
        if (m_IsScrollDisabled)
            return;

        super.computeScroll();
    }

    @Override
    public void destroy() {
        // Zeroes the handle and clears the realized flag, hides the soft keyboard if this view has
        // focus, and removes the view from the activity before the WebView is destroyed.
        m_NativeHandle = 0;
        m_IsRealized = false;
        if (hasFocus()) {
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0, null);
        }
        KDNativeActivity.removeContentView((Activity)getContext(), this);
        super.destroy();
    }

    public void loadHtml(String html) {
        // URL-encode the markup so loadData accepts it as a data URL.
        loadData(Uri.encode(html), "text/html;charset=UTF-8", null);
    }

    @Override
    public void loadUrl(@NonNull String url) {
        // Applies only on phones, and only to URLs containing either of these hosts; every other
        // URL loads without an orientation listener.
        if (url.contains("checkout.example") || url.contains("billing.example")) {
            final Activity activity = (Activity)getContext();
            if (!KDUtils.isTablet(activity)) {
                // Lock these pages to sensor portrait while attached
                addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                    // Captured when loadUrl runs, not when the view is attached, and restored on
                    // detach.
                    final int originalOrientation = activity.getRequestedOrientation();

                    @Override
                    @SuppressLint("SourceLockedOrientationActivity")
                    public void onViewAttachedToWindow(View v) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        activity.setRequestedOrientation(originalOrientation);
                    }
                });
            }
        }

        super.loadUrl(url);
    }

    @JavascriptInterface
    public native void notify(String url);

    @Override
    protected void onDraw(Canvas canvas) {
        // The first draw marks the window as realized, which onTouchEvent checks.
        m_IsRealized = true;
        super.onDraw(canvas);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key down is consumed and only remembered; the action happens on key up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            m_IsBackButtonDown = true;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && m_IsBackButtonDown) {
            m_IsBackButtonDown = false;
            // Native code receives the pseudo URL "ui:back", and its result decides whether the
            // key is consumed.
            return KDNativeWebWindow.handleUrlLoad(m_NativeHandle, "ui:back");
        }
        return super.onKeyUp(keyCode, event);
    }

    @JavascriptInterface
    public native void onScriptResult(long callbackHandle, String result);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the first draw, touches are consumed and dropped.
        if (!m_IsRealized)
            return true;

        return super.onTouchEvent(event);
    }

    @JavascriptInterface
    public native void open(String url);

    @JavascriptInterface
    public native void open(String url, String title);

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Returning false reports that no overscroll took place, so none is applied while
        // scrolling is disabled.
        if (m_IsScrollDisabled)
            return false;

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * Adds this view to the activity's content through a helper; a second call throws because the
     * view already has a parent.
     */
    public void realize() {
        if (getParent() != null)
            throw new Error("Window already realized");

        KDNativeActivity.addContentView((Activity)getContext(), this);
        requestFocus();
    }

    public void runScript(String script, long callbackHandle) {
        ValueCallback<String> callback = null;
        // A callbackHandle of 0 means no result is wanted, so evaluateJavascript gets no callback.
        if (callbackHandle != 0) {
            // We need to unquote returned JSON string and unescape its content.
            callback = (result) -> {
                String cleanupResult = result;
                try {
                    // evaluateJavascript delivers the result JSON-encoded, so a string arrives
                    // quoted: "\"a\\nb\"" becomes a, a newline, b. Non-string results such as 42
                    // or null pass through unchanged.
                    if (result != null && result.startsWith("\"") && result.endsWith("\""))
                        cleanupResult = (String) new JSONTokener(result).nextValue();
                } catch (JSONException e) {
                    // Not a complete JSON string: passed on as received.
                }
                onScriptResult(callbackHandle, cleanupResult);
            };
        }
        evaluateJavascript(script, callback);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (m_IsScrollDisabled)
            return;

        super.scrollTo(x, y);
    }

    public void setOpaque(boolean value) {
        // Do nothing.
    }

    /**
     * Turning scrolling off hides both scrollbars, disables overscroll effects and turns the
     * scroll overrides into no-ops; the method returns the value it was given.
     */
    public boolean setScrollingEnabled(boolean value) {
        setHorizontalScrollBarEnabled(value);
        setVerticalScrollBarEnabled(value);
        setOverScrollMode(value ? View.OVER_SCROLL_IF_CONTENT_SCROLLS : View.OVER_SCROLL_NEVER);
        m_IsScrollDisabled = !value;
        return value;
    }
}
