/*
 * Wraps an Android WebViewClient so that each WebView callback goes first to a base client and
 * then to the next client in a chain. When no chained client is set, the callback falls back to
 * the default WebViewClient behaviour. Throwables from the base client are caught and reported
 * through ErrorReporter, with text arguments built at run time by two private string decoders that
 * share static state under locks. URL-loading decisions take their own path: once a base client
 * claims a load, each nested DelegatingWebViewClient down the chain is told about it and the load
 * is consumed. Subclasses supply the session-lifecycle callbacks, and a name-based member lookup
 * exposes both wrapped clients.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import java.util.List;

import org.json.JSONObject;

/**
 * Instances can be layered: chainedClient may itself be a DelegatingWebViewClient, which the
 * URL-loading path detects with instanceof to walk further down the chain.
 */
public abstract class DelegatingWebViewClient extends WebViewClient implements SessionRegistry.Listener, CommandHandler {
    /**
     * These listener callbacks stay abstract so each subclass supplies them; no method in this
     * class calls them.
     */
    @Override
    public abstract void onFinish(JSONObject parameters, Object context, Object data);

    @Override
    public abstract void onPause(JSONObject parameters, Object context, Object data);

    @Override
    public abstract void onPauseExtra(JSONObject parameters, Object context, Object lastView, Object currentView);

    @Override
    public abstract void onResume(JSONObject parameters, Object context, Object data);

    @Override
    public abstract void onStart(JSONObject parameters, Object context, Object data);

    @Override
    public abstract void onStartExtra(JSONObject parameters, Object context, Object lastView, Object currentView);

    @Override
    public abstract void onStop(JSONObject parameters, Object context, Object data);

    @Override
    public abstract void onStopExtra(JSONObject parameters, Object context, Object lastView, Object currentView);

    /**
     * Mixed into every character by decryptString; only its low 16 bits survive the final char
     * cast.
     */
    private static long stringKey = 4005835574305466146L;
    /**
     * Key for decodeString; each call clones it, so a decode does not alter this shared array. The
     * round loop and the final XOR read k[0] through k[17], so the key needs at least 18 entries.
     */
    private static int[] cipherKey = {};

    // XOR-decodes an obfuscated string with the given seed and the class key.
    private static String decryptString(String origin, int nextLong) {
        // A null origin leaves chars null, so the length read inside the lock throws
        // NullPointerException.
        char[] chars = origin != null ? origin.toCharArray() : null;

        // seed and index are static fields of XorDecoder shared by all callers, so the whole loop
        // runs under its lock to keep concurrent calls from overwriting each other's position.
        synchronized (XorDecoder.lock) {
            XorDecoder.seed = nextLong;
            char[] m = new char[chars.length];
            XorDecoder.index = 0;
            while (XorDecoder.index < chars.length) {
                // Each character is XORed with seed times its position and with stringKey; at
                // position 0 the seed term is zero, so only stringKey changes the first character.
                // The int product may wrap, but wrapping does not change its low 16 bits, which
                // are all the char cast keeps.
                m[XorDecoder.index] = (char) (chars[XorDecoder.index] ^ (XorDecoder.seed * XorDecoder.index) ^ stringKey);
                XorDecoder.index++;
            }
            return new String(m);
        }
    }

    // Decodes an obfuscated string stored as pairs of 32-bit blocks.
    private static String decodeString(int[] in, int inLen) {

        // left, right and index live in BlockDecoder as shared statics, so the lock serialises
        // whole decodes.
        synchronized (BlockDecoder.lock) {
            char[] chars = new char[4];
            // Each pair of ints yields four chars, so out is twice the length of in; in must hold
            // an even count because index + 1 is read for every block.
            char[] out = new char[in.length << 1];
            // mixKey works on this per-call copy.
            int[] k = (int[]) cipherKey.clone();
            BlockDecoder.index = 0;
            while (BlockDecoder.index < in.length) {
                // Splits the two ints into four 16-bit halves and rebuilds them as left and right;
                // for example in[i] = 0x12345678 gives chars 0x1234 and 0x5678, and left comes
                // back as 0x12345678.
                chars[0] = (char) (in[BlockDecoder.index] >> 16);
                chars[1] = (char) in[BlockDecoder.index];
                chars[2] = (char) (in[BlockDecoder.index + 1] >> 16);
                chars[3] = (char) in[BlockDecoder.index + 1];
                BlockDecoder.left = (chars[0] << 16) + chars[1];
                BlockDecoder.right = (chars[2] << 16) + chars[3];
                // mixKey runs on the working key before the rounds and again after each block's
                // output halves are extracted, so each block sees the key as left by the block
                // before.
                BlockDecoder.mixKey(k);
                // Sixteen Feistel rounds: left is XORed with round key k[i], passed through round,
                // folded into right, and then the halves swap.
                for (int i = 0; i < 16; i++) {
                    BlockDecoder.right = BlockDecoder.round(BlockDecoder.left ^= k[i]) ^ BlockDecoder.right;
                    int t = BlockDecoder.left;
                    BlockDecoder.left = BlockDecoder.right;
                    BlockDecoder.right = t;

                }
                // Undoes the swap made by the last round, so the final key XOR applies to the
                // halves in Feistel order.
                int t = BlockDecoder.left;
                BlockDecoder.left = BlockDecoder.right;
                BlockDecoder.right = t;

                // The two key words after the sixteen round keys finish the block: k[16] goes into
                // right and k[17] into left.
                BlockDecoder.right ^= k[16];
                BlockDecoder.left ^= k[17];

                // left supplies the first two output chars and right the last two, high half first
                // in each.
                chars[0] = (char) (BlockDecoder.left >>> 16);
                chars[1] = (char) BlockDecoder.left;
                chars[2] = (char) (BlockDecoder.right >>> 16);
                chars[3] = (char) BlockDecoder.right;
                BlockDecoder.mixKey(k);
                // index grows by 2 per block, so index << 1 advances by 4: block 0 writes
                // out[0..3], block 1 (index 2) writes out[4..7].
                out[BlockDecoder.index << 1] = chars[0];
                out[(BlockDecoder.index << 1) + 1] = chars[1];
                out[(BlockDecoder.index << 1) + 2] = chars[2];
                out[(BlockDecoder.index << 1) + 3] = chars[3];
                BlockDecoder.index += 2;

            }
            // Only the first inLen chars are returned, dropping any trailing chars of the last
            // block; inLen must not exceed twice the length of in.
            return new String(out, 0, inLen);
        }

    }

    /**
     * Next client in the chain; null makes callbacks fall back to the WebViewClient defaults.
     */
    private WebViewClient chainedClient;
    /**
     * Called first on every callback inside a try that catches Throwable, so a null value shows up
     * as a logged NullPointerException on each callback rather than a crash.
     */
    private WebViewClient baseClient;

    /**
     * Both references are stored as given, without checks.
     */
    public DelegatingWebViewClient(WebViewClient inner,
                                   WebViewClient baseClient) {
        this.chainedClient = inner;
        this.baseClient = baseClient;
    }

    /**
     * True only for a chained client whose class is a subclass of WebViewClient; a plain
     * WebViewClient would give the default answer, which the super call at the end of
     * handleUrlLoading returns anyway.
     */
    private boolean chainOverridesClient() {
        return chainedClient != null &&
                !chainedClient.getClass().equals(WebViewClient.class);
    }

    // A load handled by the base client (or forced by stop) is passed down the chain of wrappers and consumed.
    private boolean handleUrlLoading(WebView view, String url, boolean stop) {

        boolean handled;
        try {
            // stop forces handled to true, so a nested call made with stop = true still runs its
            // own base client but reports the load as consumed.
            handled = baseClient.shouldOverrideUrlLoading(view, url) || stop;
            // On a consumed load, each DelegatingWebViewClient further down is called with stop =
            // true so its base client also sees the URL; the walk ends at the first chained client
            // that is not a DelegatingWebViewClient, and that client's shouldOverrideUrlLoading is
            // not called.
            if (handled && this.chainedClient instanceof DelegatingWebViewClient) {
                ((DelegatingWebViewClient) this.chainedClient).handleUrlLoading(view, url, true);
            }
        } catch (Throwable t) {
            // A throw from the base client or from the nested walk resets handled to false, even
            // if the base had already answered true, so the load falls through to the chain.
            handled = false;
            ErrorReporter.logException(decryptString("", 4943).intern(), decryptString("", 53857).intern(), t, false);
        }

        if (handled) {
            return true;
        }

        // Example: A wraps B, a DelegatingWebViewClient, which wraps C. If A's base returns false,
        // A asks B; B asks its own base, and if that is false too, B asks C only when C subclasses
        // WebViewClient.
        if (chainOverridesClient()) {
            try {
                return this.chainedClient.shouldOverrideUrlLoading(view, url);
            } catch (Throwable t) {
                // A throw from the chained client is logged, and the default answer below is used
                // instead.
                ErrorReporter.logException(decryptString("", 4943).intern(),
                        decryptString("", 42101).intern(), t, false);
            }
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    // Same as handleUrlLoading, for request-based loads.
    private boolean handleRequestLoading(WebView view, WebResourceRequest request, boolean stop) {

        boolean handled;
        try {
            // Same rule as the String variant: the base answer or stop decides, and a consumed
            // load is pushed down through nested wrappers.
            handled = baseClient.shouldOverrideUrlLoading(view, request) || stop;
            if (handled && this.chainedClient instanceof DelegatingWebViewClient) {
                ((DelegatingWebViewClient) this.chainedClient).handleRequestLoading(view, request, true);
            }
        } catch (Throwable t) {
            handled = false;
            ErrorReporter.logException(decryptString("", 4943).intern(),
                    decodeString(new int[]{}, 54).intern(), t, false);
        }

        if (handled) {
            return true;
        }

        // Unlike the String variant, any non-null chained client is asked here, including a plain
        // WebViewClient.
        if (chainedClient != null) {
            try {
                return chainedClient.shouldOverrideUrlLoading(view, request);
            } catch (Throwable t) {
                ErrorReporter.logException(decryptString("", 4943).intern(),
                        decodeString(new int[]{}, 56).intern(), t, false);
            }
        }

        return super.shouldOverrideUrlLoading(view, request);
    }


    /**
     * Most void callbacks below share this shape: the base client is notified first and its
     * throwables are logged and swallowed, then the call goes to the chained client if present,
     * else to the default. Only the base call is guarded, so a throw from the chained client
     * reaches the caller.
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

        try {
            baseClient.doUpdateVisitedHistory(view, url, isReload);
        } catch (Throwable t) {
            ErrorReporter.logException(decryptString("", 4943).intern(),
                    decodeString(new int[]{}, 43).intern(), t, false);
        }

        if (chainedClient != null) {
            chainedClient.doUpdateVisitedHistory(view, url, isReload);
            return;
        }

        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {

        try {
            baseClient.onFormResubmission(view, dontResend, resend);
        } catch (Throwable t) {
            ErrorReporter.logException(decryptString("", 4943).intern(), decryptString("", 58693).intern(), t, false);
        }

        // Here the chained or default call is also guarded, but only against Error; a
        // RuntimeException from it still propagates.
        try {
            if (chainedClient != null) {
                chainedClient.onFormResubmission(view, dontResend, resend);
                return;
            }

            super.onFormResubmission(view, dontResend, resend);
        } catch (Error err) {
            ErrorReporter.logException(decryptString("", 4943).intern(), decryptString("", 51109).intern(), err, false);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {

        try {
            baseClient.onLoadResource(view, url);
        } catch (Throwable t) {
            ErrorReporter.logException(decryptString("", 4943).intern(),
                    decodeString(new int[]{}, 35).intern(), t, false);
        }

        if (chainedClient != null) {
            chainedClient.onLoadResource(view, url);
            return;
        }

        super.onLoadResource(view, url);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onPageCommitVisible(WebView view, String url) {

        try {
            baseClient.onPageCommitVisible(view, url);
        } catch (Throwable t) {
            ErrorReporter.logException(decryptString("", 4943).intern(), decryptString("", 42577).intern(), t, false);
        }

        if (chainedClient != null) {
            chainedClient.onPageCommitVisible(view, url);
            return;
        }

        super.onPageCommitVisible(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        try {
            baseClient.onPageFinished(view, url);
        } catch (Throwable t) {
            ErrorReporter.logException(decryptString("", 4943).intern(), decryptString("", 59981).intern(), t, false);
        }

        if (chainedClient != null) {
            chainedClient.onPageFinished(view, url);
            return;
        }

        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        try {
            baseClient.onPageStarted(view, url, favicon);
        } catch (Throwable t) {
            ErrorReporter.logException(decryptString("", 4943).intern(), decryptString("", 42577).intern(), t, false);
        }

        if (chainedClient != null) {
            chainedClient.onPageStarted(view, url, favicon);
            return;
        }

        super.onPageStarted(view, url, favicon);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {

        try {
            baseClient.onReceivedClientCertRequest(view, request);
        } catch (Throwable t) {
            ErrorReporter.logException(decryptString("", 4943).intern(), decryptString("", 37337).intern(), t, false);
        }

        // Without a chained client the WebViewClient default handles the certificate request, and
        // it cancels the request.
        if (chainedClient != null) {
            chainedClient.onReceivedClientCertRequest(view, request);
            return;
        }

        super.onReceivedClientCertRequest(view, request);
    }

    /**
     * The two onReceivedError overloads are forwarded independently; neither routes into the
     * other.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        try {
            baseClient.onReceivedError(view, errorCode, description, failingUrl);
        } catch (Throwable t) {
            ErrorReporter.logException(decryptString("", 4943).intern(), decryptString("", 12323).intern(), t, false);
        }

        if (chainedClient != null) {
            chainedClient.onReceivedError(view, errorCode, description, failingUrl);
            return;
        }

        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        try {
            baseClient.onReceivedError(view, request, error);
        } catch (Throwable t) {
            ErrorReporter.logException(decryptString("", 4943).intern(), decryptString("", 12323).intern(), t, false);
        }

        if (chainedClient != null) {
            chainedClient.onReceivedError(view, request, error);
            return;
        }

        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpAuthRequest(
            WebView view, HttpAuthHandler handler, String host, String realm) {

        try {
            baseClient.onReceivedHttpAuthRequest(view, handler, host, realm);
        } catch (Throwable t) {
            ErrorReporter.logException(decryptString("", 4943).intern(),
                    decodeString(new int[]{}, 46).intern(), t, false);
        }

        // Base and chained clients receive the same HttpAuthHandler, so either of them may proceed
        // with or cancel it.
        if (chainedClient != null) {
            chainedClient.onReceivedHttpAuthRequest(view, handler, host, realm);
            return;
        }

        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(
            WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

        try {
            baseClient.onReceivedHttpError(view, request, errorResponse);
        } catch (Throwable t) {
            ErrorReporter.logException(decryptString("", 4943).intern(),
                    decodeString(new int[]{}, 40).intern(), t, false);
        }

        if (chainedClient != null) {
            chainedClient.onReceivedHttpError(view, request, errorResponse);
            return;
        }

        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedLoginRequest(
            WebView view, String realm, String account, String args) {

        try {
            baseClient.onReceivedLoginRequest(view, realm, account, args);
        } catch (Throwable t) {
            ErrorReporter.logException(decryptString("", 4943).intern(),
                    decodeString(new int[]{}, 43).intern(), t, false);
        }

        if (chainedClient != null) {
            chainedClient.onReceivedLoginRequest(view, realm, account, args);
            return;
        }

        super.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        try {
            baseClient.onReceivedSslError(view, handler, error);
        } catch (Throwable t) {
            ErrorReporter.logException(decryptString("", 4943).intern(),
                    decodeString(new int[]{}, 39).intern(), t, false);
        }

        // The base client gets the SslErrorHandler first; without a chained client the default
        // runs and cancels the load.
        if (chainedClient != null) {
            chainedClient.onReceivedSslError(view, handler, error);
            return;
        }

        super.onReceivedSslError(view, handler, error);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {

        try {
            // The base client's return value is ignored.
            baseClient.onRenderProcessGone(view, detail);
        } catch (Throwable t) {
            ErrorReporter.logException(decryptString("", 4943).intern(),
                    decodeString(new int[]{}, 40).intern(), t, false);
        }

        // Only the chained client's answer, or true when there is none, reaches WebView; true
        // tells WebView the app dealt with the lost renderer instead of letting it terminate the
        // app.
        if (chainedClient != null) {
            return chainedClient.onRenderProcessGone(view, detail);
        }

        return true;
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        try {
            baseClient.onScaleChanged(view, oldScale, newScale);
        } catch (Throwable t) {
            ErrorReporter.logException(decryptString("", 4943).intern(),
                    decodeString(new int[]{}, 35).intern(), t, false);
        }

        if (chainedClient != null) {
            chainedClient.onScaleChanged(view, oldScale, newScale);
            return;
        }

        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {

        try {
            baseClient.onTooManyRedirects(view, cancelMsg, continueMsg);
        } catch (Throwable t) {
            ErrorReporter.logException(decryptString("", 4943).intern(), decryptString("", 36607).intern(), t, false);
        }

        if (chainedClient != null) {
            chainedClient.onTooManyRedirects(view, cancelMsg, continueMsg);
            return;
        }

        super.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {

        try {
            baseClient.onUnhandledKeyEvent(view, event);
        } catch (Throwable t) {
            ErrorReporter.logException(decryptString("", 4943).intern(),
                    decodeString(new int[]{}, 40).intern(), t, false);
        }

        if (chainedClient != null) {
            chainedClient.onUnhandledKeyEvent(view, event);
            return;
        }

        super.onUnhandledKeyEvent(view, event);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        try {
            // The base client's response is discarded, so the base can observe requests but not
            // replace them; the chained client or the default, which returns null so WebView loads
            // normally, decides.
            baseClient.shouldInterceptRequest(view, request);
        } catch (Throwable t) {
            ErrorReporter.logException(decryptString("", 4943).intern(),
                    decodeString(new int[]{}, 43).intern(), t, false);
        }

        if (chainedClient != null) {
            return chainedClient.shouldInterceptRequest(view, request);
        }


        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        try {
            // As in the request overload, only the chained or default response is returned.
            baseClient.shouldInterceptRequest(view, url);
        } catch (Throwable t) {
            ErrorReporter.logException(decryptString("", 4943).intern(),
                    decodeString(new int[]{}, 43).intern(), t, false);
        }

        if (chainedClient != null) {
            return chainedClient.shouldInterceptRequest(view, url);
        }

        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {

        try {
            // The base result is discarded here as well; the chained client or the default decides
            // whether the key event is consumed.
            baseClient.shouldOverrideKeyEvent(view, event);
        } catch (Throwable t) {
            ErrorReporter.logException(decryptString("", 4943).intern(),
                    decodeString(new int[]{}, 43).intern(), t, false);
        }

        if (chainedClient != null) {
            return chainedClient.shouldOverrideKeyEvent(view, event);
        }

        return super.shouldOverrideKeyEvent(view, event);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // stop starts as false so the base client's own answer decides whether the load is
        // consumed.
        return handleRequestLoading(view, request, false);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Entry point for the String form; same flow as the request form above.
        return handleUrlLoading(view, url, false);
    }

    @Override
    public final Object resolveMember(String name, List<Object> args, CallContext callContext) {
        // Hash codes are compared first so most names that cannot match skip equals; equals still
        // runs on a hash hit because different strings can share a hash. A null name throws
        // NullPointerException, and unknown names give null.
        int hash = name.hashCode();
        if (hash == 381550901 && name.equals(decryptString("", 61483).intern())) {
            return getChainedClient();
        }
        if (hash == 368095040 && name.equals(decryptString("", 10223).intern())) {
            return getBaseClient();
        }
        return null;
    }

    /**
     * Private, so resolveMember is the only route by which other code reaches the wrapped clients.
     */
    private WebViewClient getChainedClient() {
        return this.chainedClient;
    }

    /**
     * Returns the base client typed as Object, matching resolveMember's return type.
     */
    private Object getBaseClient() {
        return this.baseClient;
    }
}
