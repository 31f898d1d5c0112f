/*
 * Recovers the WebViewClient and WebChromeClient currently attached to a WebView. On API 26 and
 * later, the public getters call the platform getter directly, but only when the session settings
 * enable it and a one-time probe on a scratch WebView passes. Otherwise they search the WebView's
 * fields by reflection through HookRegistry's resolver, using the chain and depth from the session
 * settings. A one-time calibration on another scratch WebView records, per client kind, whether
 * that search finds the installed client at once or only after a second fallback search, and
 * findHook repeats that pattern on real WebViews. All probe and calibration flags are static, so
 * each runs at most once per process.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;

import java.lang.reflect.Field;
import java.util.List;

public final class WebViewHooks {
    /**
     * Lookup table that decodeString indexes into; each entry minus charOffset is an output
     * character.
     */
    private static char[] charTable;
    private static int charOffset;
    /**
     * Together with bytesMode, selects which argument decodeString reads: bytesMode is checked
     * first, then stringMode, and the int array is used only when both are false.
     */
    private static boolean stringMode;
    private static boolean bytesMode;
    // Counters that only feed the parity checks below.
    private static int stateA = 0;
    private static int stateB = 1;


    /**
     * True until checkViewClientHook has run its probe; after that, viewClientHooked holds the
     * cached answer.
     */
    private static boolean viewCheckPending;
    /**
     * Same role as viewCheckPending, for the chrome client probe in checkChromeHook.
     */
    private static boolean chromeCheckPending;
    private static boolean viewClientHooked;
    private static boolean chromeClientHooked;
    /**
     * True until initWebViewHooks has attempted calibration; it is cleared before the attempt, so
     * a failed calibration is not retried.
     */
    private static boolean clientInitPending;
    /**
     * Calibration result for the view client. While it is neither hooked nor failed, findHook
     * skips the search and returns null.
     */
    private static HookState viewClientState;
    private static HookState chromeClientState;

    static {
        initTables();
        clientInitPending = true;
        viewCheckPending = true;
        chromeCheckPending = true;
        viewClientHooked = false;
        chromeClientHooked = false;
        viewClientState = new HookState((byte) 0);
        chromeClientState = new HookState((byte) 0);
        stateB = (stateA + 13) % 128;
        if ((stateA + 13) % 2 == 0) {
            throw null;
        }
    }

    private static HookResult findChromeHook(WebView webView) {
        stateA = (stateB + 87) % 128;
        initWebViewHooks(webView.getContext());
        HookResult hook = findHook(webView, chromeClientMatcher(), chromeClientState);
        stateB = (stateA + 13) % 128;
        if ((stateA + 13) % 2 == 0) {
            int i = 52 / 0;
        }
        return hook;
    }

    private static HookResult resolveHookValue(Object owner, HookMatcher hookMatcher, List chain, int depth) {
        stateA = (stateB + 3) % 128;
        if ((stateB + 3) % 2 != 0) {
            createHookInstance(owner, hookMatcher, chain, depth);
            throw null;
        }
        return createHookInstance(owner, hookMatcher, chain, depth);
    }

    // Decodes a string through the character table; the input is read back to front.
    private static String decodeString(int shift, String text, int[] codes, String raw) {
        try {
            byte[] rawBytes = raw != null ? raw.getBytes("") : null;
            char[] textChars = text != null ? text.toCharArray() : null;
            // The loop counters live in shared CharTableState fields, so the lock keeps concurrent
            // decodes from overwriting each other's index and length.
            synchronized (CharTableState.lock) {
                char[] table = charTable;
                int base = charOffset;
                char[] decoded;
                int pos;
                if (bytesMode) {
                    decoded = new char[(CharTableState.length = rawBytes.length)];
                    CharTableState.index = 0;
                    while (CharTableState.index < CharTableState.length) {
                        pos = CharTableState.index;
                        // For bytes the shift is added to the input value, while the char and int
                        // branches subtract it. With three inputs, output position 0 reads input
                        // position 2.
                        decoded[pos] = (char) (table[(rawBytes[(CharTableState.length - 1) - pos] + shift)] - base);
                        CharTableState.index++;
                    }
                    return new String(decoded);
                } else if (stringMode) {
                    decoded = new char[(CharTableState.length = textChars.length)];
                    CharTableState.index = 0;
                    while (CharTableState.index < CharTableState.length) {
                        pos = CharTableState.index;
                        decoded[pos] = (char) (table[(textChars[(CharTableState.length - 1) - pos] - shift)] - base);
                        CharTableState.index++;
                    }
                    return new String(decoded);
                } else {
                    decoded = new char[(CharTableState.length = codes.length)];
                    CharTableState.index = 0;
                    while (CharTableState.index < CharTableState.length) {
                        pos = CharTableState.index;
                        decoded[pos] = (char) (table[(codes[(CharTableState.length - 1) - pos] - shift)] - base);
                        CharTableState.index++;
                    }
                    return new String(decoded);
                }
            }
        } catch (Throwable t) {
            // Rethrows any failure, checked or not, without a throws clause on this method.
            throw sneakyThrow(t);
        }
    }

    /**
     * Both mode flags are set to true, so decodeString takes its byte branch.
     */
    static void initTables() {
        stringMode = true;
        bytesMode = true;
        charOffset = 157;
        charTable = new char[]{};
    }

    /**
     * Calibrates on a scratch WebView built from the caller's context, so that later searches on
     * real WebViews know which search pattern reaches the client.
     */
    private static void initWebViewHooks(Context context) {
        stateB = (stateA + 79) % 128;
        if (clientInitPending) {
            clientInitPending = false;
            try {
                // Wrapping empty clients in proxy instances gives installHook a known object that
                // it can find again by identity.
                WebView shim = new WebView(context);
                DelegatingWebViewClient delegatingClient = new DelegatingWebViewClient(null, new WebViewClient() {
                });
                shim.setWebViewClient(delegatingClient);
                ChromeClientProxy delegatingChromeClient = new ChromeClientProxy(null, new WebChromeClient() {
                });
                shim.setWebChromeClient(delegatingChromeClient);
                // The view client is calibrated before the chrome client, and both results replace
                // the empty initial states.
                viewClientState = installHook(shim, delegatingClient, viewClientMatcher());
                chromeClientState = installHook(shim, delegatingChromeClient, chromeClientMatcher());
            } catch (Throwable t) {
                // getPackedPositionGroup(0L) is 0, so the shift is 127; the message shift is 127
                // for a positive scroll friction and 128 for zero.
                String tag = decodeString(ExpandableListView.getPackedPositionGroup(0L) + 127, null, null, "").intern();
                float scrollFriction = ViewConfiguration.getScrollFriction();
                ErrorReporter.report(tag,
                        decodeString(128 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), null, null, "").intern(), t, false);
                return;
            }
            stateB = (stateA + 21) % 128;
            if ((stateA + 21) % 2 == 0) {
                throw null;
            }
        }
    }

    /**
     * Settings are fetched again from SessionManager on every call, so each read reflects the
     * current session.
     */
    private static synchronized AppSettings getConfig() {
        AppSettings settings;
        stateB = (stateA + 27) % 128;
        settings = SessionManager.getInstance().getSettings();
        stateB = (stateA + 99) % 128;
        if ((stateA + 99) % 2 == 0) {
            int i = 97 / 0;
        }
        return settings;
    }

    /**
     * Searches from the WebView with the primary chain and depth, but only after calibration
     * succeeded. If calibration found the client directly, that first result is returned as is. If
     * calibration needed the fallback, the fallback search is run from the found value, but only
     * when that value's class differs from the field's declared type. Any exception is reported,
     * and the method then returns null.
     */
    private static HookResult findHook(WebView webView, HookMatcher hookMatcher, HookState hookState) {
        HookResult hook;
        try {
            if (hookState.isDone()) {
                hook = searchHook(webView, hookMatcher, getConfig().getHookChain(), getConfig().getHookDepth());
                if (!hookState.isFailed() || hook == null) {
                    return hook;
                }
                Object value = hook.getValue();
                // For example, a field declared as WebViewClient that holds an instance of a
                // subclass has a different class, so the search descends into that instance.
                if (value != null && !value.getClass().equals(hook.getField().getType())) {
                    return resolveHookValue(value, hookMatcher, getConfig().getFallbackChain(), getConfig().getFallbackDepth());
                }
                stateA = (stateB + 119) % 128;
                return hook;
            }
        } catch (Throwable t) {
            ErrorReporter.report(decodeString(126 - ExpandableListView.getPackedPositionChild(0L), null, null, "").intern(),
                    decodeString(TextUtils.getOffsetAfter("", 0) + 127, null, null, "").intern(), t, false);
        }
        stateA = (stateB + 7) % 128;
        return null;
    }

    /**
     * First-stage search, rooted at the WebView itself.
     */
    private static HookResult searchHook(WebView webView, HookMatcher hookMatcher, List chain, int depth) {
        stateB = (stateA + 79) % 128;
        if ((stateA + 79) % 2 == 0) {
            createHookInstance(webView, hookMatcher, chain, depth);
            throw null;
        }
        return createHookInstance(webView, hookMatcher, chain, depth);
    }

    /**
     * Accepts only fields whose declared type is exactly WebChromeClient; fields declared as a
     * subclass or a supertype do not match.
     */
    private static HookMatcher chromeClientMatcher() {
        HookMatcher matcher = new HookMatcher() {
            @Override
            public final boolean matches(HookResult result) {
                return WebChromeClient.class.equals(result.getField().getType());
            }
        };
        stateA = (stateB + 43) % 128;
        return matcher;
    }

    /**
     * Returns a fresh state. It is marked hooked when the first search yields the exact client
     * instance, and marked failed when only the fallback search from that result yields it. If
     * neither search finds it, the state stays empty and findHook returns null for this client
     * kind.
     */
    private static HookState installHook(WebView webView, Object client, HookMatcher hookMatcher) {
        HookState hookState = new HookState((byte) 0);
        HookResult hook = searchHook(webView, hookMatcher, getConfig().getHookChain(), getConfig().getHookDepth());
        if (hook != null) {
            Object value = hook.getValue();
            if (value == client) {
                stateA = (stateB + 97) % 128;
                hookState.markHooked();
            } else {
                hook = resolveHookValue(value, hookMatcher, getConfig().getFallbackChain(), getConfig().getFallbackDepth());
                if (hook != null && hook.getValue() == client) {
                    stateA = (stateB + 5) % 128;
                    if ((stateB + 5) % 2 != 0) {
                        hookState.markFailed();
                        throw null;
                    }
                    hookState.markFailed();
                }
            }
        }
        stateA = (stateB + 113) % 128;
        if ((stateB + 113) % 2 != 0) {
            int i = 61 / 0;
        }
        return hookState;
    }

    /**
     * One-time probe that sets a proxy chrome client on a scratch WebView and compares the
     * platform getter's result with it. The outcome is cached in chromeClientHooked and returned
     * on later calls.
     */
    private static boolean checkChromeHook(Context context) {
        boolean pending;
        boolean hooked = false;
        stateB = (stateA + 49) % 128;
        if ((stateA + 49) % 2 == 0) {
            pending = chromeCheckPending;
            int i = 65 / 0;
        } else {
            pending = chromeCheckPending;
        }
        if (!pending) {
            return chromeClientHooked;
        }
        chromeCheckPending = false;
        WebView shim = new WebView(context);
        ChromeClientProxy delegatingChromeClient = new ChromeClientProxy(null, new WebChromeClient() {
        });
        shim.setWebChromeClient(delegatingChromeClient);
        if (delegatingChromeClient == shim.getWebChromeClient()) {
            stateA = (stateB + 65) % 128;
            if ((stateB + 65) % 2 == 0) {
                hooked = true;
            }
        }
        chromeClientHooked = hooked;
        return chromeClientHooked;
    }

    /**
     * Runs calibration if it is still pending, then searches with the view client matcher and its
     * recorded state.
     */
    private static HookResult findViewClientHook(WebView webView) {
        stateB = (stateA + 27) % 128;
        initWebViewHooks(webView.getContext());
        HookResult hook = findHook(webView, viewClientMatcher(), viewClientState);
        stateA = (stateB + 77) % 128;
        return hook;
    }

    /**
     * Delegates to the registry's resolver. The FieldProvider lists each visited object's fields
     * across its class hierarchy, filtered by the chain, and ensures the registry is loaded before
     * each listing.
     */
    private static HookResult createHookInstance(Object owner, HookMatcher hookMatcher, List chain, int depth) {
        HookResult result = HookRegistry.getInstance().getResolver().resolve(owner, hookMatcher, new FieldProvider() {
            @Override
            public final Field[] getFields(Object target) {
                HookRegistry.getInstance().ensureLoaded();
                return FieldSearcher.getFieldsHierarchy(target.getClass(), true, -1, chain);
            }
        }, chain, depth);
        stateA = (stateB + 111) % 128;
        return result;
    }

    /**
     * Matches only fields whose declared type is exactly WebViewClient.
     */
    private static HookMatcher viewClientMatcher() {
        HookMatcher matcher = new HookMatcher() {
            @Override
            public final boolean matches(HookResult result) {
                return WebViewClient.class.equals(result.getField().getType());
            }
        };
        stateA = (stateB + 33) % 128;
        if ((stateB + 33) % 2 != 0) {
            throw null;
        }
        return matcher;
    }

    /**
     * One-time probe: the platform getter passes only if it returns the very proxy instance that
     * was just set. The result is cached in viewClientHooked.
     */
    private static boolean checkViewClientHook(Context context) {
        stateB = (stateA + 41) % 128;
        if (viewCheckPending) {
            viewCheckPending = false;
            WebView shim = new WebView(context);
            DelegatingWebViewClient delegatingClient = new DelegatingWebViewClient(null, new WebViewClient() {
            });
            shim.setWebViewClient(delegatingClient);
            viewClientHooked = delegatingClient == shim.getWebViewClient();
        }
        boolean hooked = viewClientHooked;
        stateA = (stateB + 51) % 128;
        if ((stateB + 51) % 2 != 0) {
            throw null;
        }
        return hooked;
    }

    /**
     * The direct WebView.getWebViewClient path is used only on API 26 and later, when hooking is
     * enabled and the probe passed. Otherwise the reflective search is used, and a
     * RuntimeException is thrown if it finds nothing.
     */
    public static WebViewClient getWebViewClient(WebView webView) {
        WebViewClient webViewClient;
        stateB = (stateA + 37) % 128;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stateB = (stateA + 7) % 128;
            if ((stateA + 7) % 2 == 0) {
                getConfig().isHookingEnabled();
                throw null;
            }
            if (getConfig().isHookingEnabled()) {
                stateB = (stateA + 97) % 128;
                if (checkViewClientHook(webView.getContext())) {
                    webViewClient = webView.getWebViewClient();
                    stateA = (stateB + 65) % 128;
                    return webViewClient;
                }
            }
        }
        HookResult hook = findViewClientHook(webView);
        if (hook == null) {
            throw new RuntimeException(decodeString(127 - Color.green(0), null, null, "").intern());
        }
        // The cast holds because the matcher only accepts fields declared as WebViewClient.
        webViewClient = (WebViewClient) hook.getValue();
        stateA = (stateB + 65) % 128;
        return webViewClient;
    }

    /**
     * Does nothing for a null WebView. A null payload fails in getBytes, which uses the platform
     * default charset.
     */
    public static void loadEncodedUrl(WebView webView, String payload) {
        stateA = (stateB + 69) % 128;
        if (webView != null && (webView.getHandler() != null || webView.getRootView() != null)) {
            // TextUtils.lastIndexOf on an empty string returns -1, so the suffix shift is 126 + 1
            // = 127.
            webView.loadUrl(new StringBuilder()
                    .append(decodeString((ViewConfiguration.getWindowTouchSlop() >> 8) + 127, null, null, "").intern())
                    .append(UrlEncoder.encode(payload.getBytes()))
                    .append(decodeString(126 - TextUtils.lastIndexOf("", '0', 0, 0), null, null, "").intern())
                    .toString());
            stateB = (stateA + 101) % 128;
        }
    }

    /**
     * Same selection as getWebViewClient, gated by the chrome hook setting and the chrome probe.
     * It throws a RuntimeException when the reflective search finds nothing.
     */
    public static WebChromeClient getWebChromeClient(WebView webView) {
        WebChromeClient webChromeClient;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getConfig().isChromeHookEnabled() && checkChromeHook(webView.getContext())) {
            stateA = (stateB + 5) % 128;
            webChromeClient = webView.getWebChromeClient();
            stateA = (stateB + 123) % 128;
        } else {
            HookResult hook = findChromeHook(webView);
            if (hook == null) {
                throw new RuntimeException(decodeString(View.resolveSize(0, 0) + 127, null, null, "").intern());
            }
            webChromeClient = (WebChromeClient) hook.getValue();
        }
        return webChromeClient;
    }

    /**
     * True when the current view client is a DelegatingWebViewClient proxy. A failed lookup
     * propagates the RuntimeException from getWebViewClient.
     */
    public static boolean isWrapped(WebView webView) {
        stateB = (stateA + 49) % 128;
        boolean wrapped = getWebViewClient(webView) instanceof DelegatingWebViewClient;
        stateB = (stateA + 119) % 128;
        return wrapped;
    }

    /**
     * The cast to T is erased, so the throwable is rethrown unchanged; the RuntimeException return
     * type lets callers write "throw sneakyThrow(t)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Calibration outcome for one client kind. It is done once either flag is set, and the failed
     * flag tells findHook that the fallback search step is needed.
     */
    static final class HookState {
        private boolean hooked;
        private boolean failed;

        private HookState() {
            this.hooked = false;
            this.failed = false;
        }

        /**
         * The byte argument is ignored; it only delegates to the private constructor.
         */
        HookState(byte unused) {
            this();
        }

        private boolean isHooked() {
            return hooked;
        }

        final void markHooked() {
            hooked = true;
        }

        final boolean isDone() {
            return isHooked() || isFailed();
        }

        final boolean isFailed() {
            return failed;
        }

        final void markFailed() {
            failed = true;
        }
    }
}
