/*
 * Keeps a set of WebViews under watch, each with its own LayoutTracker held in a map with weak
 * keys, and pushes scripts into them through a ScriptInjector when a view is attached, lays out
 * again or signals readiness. Each attached view gets a new anonymous WebViewEventListener that
 * turns URL changes, JavaScript calls, page readiness and failures into JSON events for the
 * reporting methods inherited from DelegatingJsonReporter. The subclass hook getCallbackData
 * supplies the extra object sent with each of these events. Injection happens only after init has
 * set the active flag and created the injector. The first tracker created after construction or
 * after a detach becomes the primary one, whose listener and web view are handed out to reports
 * and callers. detachWebViews undoes every attachment and clears all bookkeeping.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
Tracks attached web views, injects scripts into them and reports the events they send back.
 */
public abstract class WebViewReader<T> extends DelegatingJsonReporter implements View.OnLayoutChangeListener {

    /**
     * Mixed into every character by decode, together with that call's key.
     */
    private static long xorKey = -1356093769451569962L;
    private static int flowCounter;
    private static int flowIndex = 1;
    /**
     * Holds one listener per attached view, in attachment order; detachWebViews removes each of
     * them from every tracker before clearing the list.
     */
    private List<WebViewEventListener> listeners = new ArrayList<>();
    /**
     * Weak keys let a WebView be collected without an explicit detach; being a key here is what
     * marks a view as attached.
     */
    private Map<WebView, LayoutTracker> trackers = new WeakHashMap<>();
    private LayoutTracker primaryTracker;
    private ScriptInjector injector;
    /**
     * Stored by reference from init, so later changes the caller makes to the list are seen by
     * onUrl, which casts each element to String.
     */
    private List allowedPrefixes;
    /**
     * Gates all script injection; it stays false until init sets it.
     */
    private boolean active;
    private boolean debug;
    private String url;

    // listener of the primary layout tracker, if any
    private SessionRegistry.Listener getState() {
        int i = (flowIndex + 55) % 128;
        flowCounter = i;
        // The primary tracker's listener serves as the state argument for click and load reports;
        // it is null before any view is attached and after a detach.
        LayoutTracker tracker = this.primaryTracker;
        if (tracker != null) {
            return tracker.getListener();
        }
        i += 49;
        flowIndex = i % 128;
        return null;
    }

    /**
     * A decode or JSON parse failure is logged, and empty input is not, but both fall through to a
     * new empty object, so callers can call remove or optString without checking for null.
     */
    private static JSONObject parseParams(String params) {
        flowCounter = (flowIndex + 99) % 128;
        try {
            params = URLDecoder.decode(params, decode("", 18401 - TextUtils.getTrimmedLength("")).intern());
            if (!TextUtils.isEmpty(params)) {
                return new JSONObject(params);
            }
        } catch (Exception e) {
            Logger.error(decode("", View.MeasureSpec.getSize(0) + 60493).intern(),
                    decode("", TextUtils.indexOf("", '0', 0, 0) + 15414).intern(), e);
        }
        JSONObject jsonObject = new JSONObject();
        int i = flowCounter + 89;
        flowIndex = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return jsonObject;
    }

    /**
     * Per-view extra object passed with every report and message; onJsCall casts it to T when
     * sending back to the view.
     */
    abstract Object getCallbackData(WebView webView);

    /**
     * Precondition: the view must already be attached, because its tracker is read from the map
     * and used directly.
     */
    private void injectWhenReady(WebView webView) {
        LayoutTracker layoutTracker = this.trackers.get(webView);
        if (this.active) {
            flowIndex = (flowCounter + 67) % 128;
            if (layoutTracker.isEnabled()) {
                // A view that WebViewHooks has not wrapped gets its tracker reset first; a wrapped
                // view keeps its tracker state before injection.
                if (!WebViewHooks.isWrapped(webView)) {
                    int i = flowCounter + 97;
                    flowIndex = i % 128;
                    if (i % 2 == 0) {
                        layoutTracker.reset();
                        throw null;
                    }
                    layoutTracker.reset();
                }
                injectScripts(webView);
            }
        }
    }

    /**
     * The listener reaches debug, allowedPrefixes and the trackers through the enclosing instance,
     * so values set by a later init are seen by listeners that already exist.
     */
    private WebViewEventListener createListener() {
        WebViewEventListener listener = new WebViewEventListener() {
            // The four char keys feed decodeBlock's rounds; streamKey feeds decodeStream.
            private static char key0 = '\ua78f';
            private static char key1 = '\u8026';
            private static char key2 = '\u6a5a';
            private static char key3 = '\u4f92';
            private static long streamKey = -167814694088368444L;
            private static int listenerCounter;
            private static int listenerIndex = 1;

            // decodes pairs of chars with a 16-round block cipher
            private static String decodeBlock(String data, int length) {
                char[] chars = data != null ? data.toCharArray() : null;
                // The cursor lives in shared BlockDecoderState, so the lock serialises all
                // callers; the result array has the input's length, but only its first length
                // chars are returned.
                synchronized (BlockDecoderState.lock) {
                    char[] result = new char[chars.length];
                    BlockDecoderState.index = 0;
                    char[] pair = new char[2];
                    while (true) {
                        int index = BlockDecoderState.index;
                        if (index >= chars.length) {
                            return new String(result, 0, length);
                        }
                        pair[0] = chars[index];
                        index++;
                        pair[1] = chars[index];
                        // The sum starts at 58224 and drops by 40503 after each of the 16 rounds;
                        // each round first subtracts a mix of the first char from the second, then
                        // a mix of the new second char from the first.
                        int sum = 58224;
                        for (int round = 0; round < 16; round++) {
                            char second = pair[1];
                            char first = pair[0];
                            char decodedSecond = (char) (second - (first + sum ^ (first << 4) + key2 ^ (first >>> 5) + key3));
                            pair[1] = decodedSecond;
                            int mixed = decodedSecond + sum ^ (decodedSecond << 4) + key0;
                            pair[0] = (char) (first - ((decodedSecond >>> 5) + key1 ^ mixed));
                            sum -= 40503;
                        }
                        int current = BlockDecoderState.index;
                        result[current] = pair[0];
                        result[current + 1] = pair[1];
                        BlockDecoderState.index = current + 2;
                    }
                }
            }

            // decodes chars with a key stream, skipping the 4-char header
            private static String decodeStream(String data, int length) {
                char[] chars = data != null ? data.toCharArray() : null;
                synchronized (StreamDecoderState.lock) {
                    // The first four chars of the prepared array serve as key material; the loop
                    // starts after them and they are left out of the returned string.
                    char[] result = StreamDecoderState.prepare(streamKey, chars, length);
                    StreamDecoderState.index = 4;
                    while (true) {
                        int index = StreamDecoderState.index;
                        if (index >= result.length) {
                            return new String(result, 4, result.length - 4);
                        }
                        index -= 4;
                        StreamDecoderState.position = index;
                        int current = StreamDecoderState.index;
                        // Each char after the header is xored with a header char chosen by index
                        // mod 4 and with its zero-based position times streamKey, cut to a char;
                        // for example the char at index 6 uses header char 2 and position 2.
                        result[current] = (char) (result[current] ^ result[current % 4] ^ StreamDecoderState.position * streamKey);
                        StreamDecoderState.index++;
                    }
                }
            }

            @Override
            public final void onUrl(WebView webView, String url, boolean flag) {
                int i = listenerCounter + 29;
                listenerIndex = i % 128;
                if (i % 2 == 0) {
                    throw null;
                }
                // URLs are reported only when debug is set. With a non-empty prefix list, the
                // first matching prefix reports once and stops, and a URL that matches no prefix
                // is dropped; a null or empty list reports every URL.
                if (debug) {
                    listenerIndex = (listenerCounter + 87) % 128;
                    if (allowedPrefixes != null && !allowedPrefixes.isEmpty()) {
                        Iterator it = allowedPrefixes.iterator();
                        listenerIndex = (listenerCounter + 99) % 128;
                        while (it.hasNext()) {
                            String prefix = (String) it.next();
                            if (url.startsWith(prefix)) {
                                listenerIndex = (listenerCounter + 43) % 128;
                                reportUrl(webView, url, flag);
                                return;
                            }
                        }
                    } else {
                        reportUrl(webView, url, flag);
                    }
                }
            }

            // The click event carries the URL, a fixed type string, the view's original URL and,
            // only when flag is set, a true flag entry; after a JSON failure a warning is logged
            // and the partial event is still reported.
            private void reportUrl(WebView webView, String url, boolean flag) {
                JSONObject event = new JSONObject();
                try {
                    event.put(ReportKeys.URL, url);
                    event.put(ReportKeys.TYPE, decodeBlock("", 3 - Drawable.resolveOpacity(0, 0)).intern());
                    event.put(ReportKeys.ORIGINAL_URL, webView.getOriginalUrl());
                    if (flag) {
                        listenerIndex = (listenerCounter + 89) % 128;
                        event.put(ReportKeys.FLAG, true);
                        listenerIndex = (listenerCounter + 5) % 128;
                    }
                } catch (JSONException e) {
                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    Logger.warn(decodeBlock("", (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 15).intern(),
                            decodeBlock("", 27 - (ViewConfiguration.getDoubleTapTimeout() >> 16)).intern() + e.getLocalizedMessage());
                }

                // Uses the primary tracker's listener as state, not this listener.
                reportClickWithExtra(event, webView, getState(), getCallbackData(webView));
            }

            @Override
            public final void onJsCall(WebView webView, String str, String message) {
                // The first '?' (char 63) splits the message into command and query, so the
                // message must contain one, since indexOf would return -1 and substring would
                // throw; a '?' at the very end leaves an empty query, which parseParams turns into
                // an empty object.
                String command = message.substring(0, message.indexOf(63));
                String query = message.substring(message.indexOf(63) + 1);
                JSONObject params;
                // Commands are compared in order and the first match wins: one re-runs injection,
                // one sends the parsed params back to the view, one reports a load with the
                // primary state, one reports a show, and the last forwards four fields to
                // ErrorReporter; any other command is ignored.
                if (command.equals(decodeBlock("", 6 - Color.alpha(0)).intern())) {
                    listenerIndex = (listenerCounter + 89) % 128;
                    injectWhenReady(webView);
                    return;
                }
                if (command.equals(decodeBlock("", TextUtils.getCapsMode("", 0, 0) + 6).intern())) {
                    params = parseParams(query);
                    sendToWebView(params, webView, (T) getCallbackData(webView));
                    return;
                }
                if (command.equals(decodeStream("", ImageFormat.getBitsPerPixel(0) + 1).intern())) {
                    params = parseParams(query);
                    reportLoadWithExtra(params, webView, getState(), getCallbackData(webView));
                    return;
                }
                if (command.equals(decodeStream("", android.os.Process.myTid() >> 22).intern())) {
                    params = parseParams(query);
                    // The show report goes out without any track entry the page supplied.
                    params.remove(ReportKeys.TRACK);
                    reportShow(params, webView, getCallbackData(webView));
                    int i = listenerIndex + 103;
                    listenerCounter = i % 128;
                    if (i % 2 != 0) {
                        throw null;
                    }
                    return;
                }
                if (command.equals(decodeStream("", KeyEvent.keyCodeFromString("")).intern())) {
                    params = parseParams(query);
                    // optString does not throw for absent keys, so a partial payload still reaches
                    // reportEvent.
                    ErrorReporter.reportEvent(
                            params.optString(decodeBlock("", 3 - (ViewConfiguration.getScrollBarSize() >> 8)).intern()),
                            params.optString(decodeBlock("", 5 - (android.os.Process.myPid() >> 22)).intern()),
                            params.optString(decodeBlock("", (ViewConfiguration.getScrollBarSize() >> 8) + 6).intern()),
                            params.optString(decodeBlock("", 5 - TextUtils.getOffsetBefore("", 0)).intern()));
                }
            }

            @Override
            public final void onPageReady(WebView webView) {
                // Page readiness re-runs the same gated injection used for attach and layout
                // changes.
                int i = listenerIndex + 91;
                listenerCounter = i % 128;
                if (i % 2 != 0) {
                    injectWhenReady(webView);
                    int i1 = 84 / 0;
                } else {
                    injectWhenReady(webView);
                }
                listenerCounter = (listenerIndex + 93) % 128;
            }

            @Override
            public final void onFailure(WebView webView, String message) {
                try {
                    // The message and an error status are nested under PAYLOAD and reported as a
                    // show with this listener as state; any failure goes to ErrorReporter and is
                    // not rethrown.
                    JSONObject payload = new JSONObject();
                    payload.put(ReportKeys.MESSAGE, message);
                    payload.put(ReportKeys.STATUS, ReportKeys.STATUS_ERROR);
                    JSONObject event = new JSONObject();
                    event.put(ReportKeys.PAYLOAD, payload);
                    reportShowWithExtra(event, webView, this, getCallbackData(webView));
                } catch (Exception e) {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    String tag = decodeBlock("", (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 15).intern();
                    float minVolume = AudioTrack.getMinVolume();
                    ErrorReporter.reportError(tag,
                            decodeStream("", minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1).intern(), e, false);
                    return;
                }
                listenerIndex = (listenerCounter + 23) % 128;
            }
        };
        flowCounter = (flowIndex + 51) % 128;
        return listener;
    }

    private void injectScripts(WebView webView) {
        flowCounter = (flowIndex + 31) % 128;
        // What goes into the view is decided by the injector that init created.
        this.injector.inject(webView);
        flowIndex = (flowCounter + 13) % 128;
    }

    // decodes chars by xor with a position-dependent key
    private static String decode(String data, int key) {
        char[] chars = data != null ? data.toCharArray() : null;
        // Char i is xored with key times i and with xorKey; the int product widens to long before
        // the xor with xorKey and the result is cut to a char, so the char at index 0 depends only
        // on xorKey.
        synchronized (XorDecoderState.lock) {
            XorDecoderState.key = key;
            char[] result = new char[chars.length];
            XorDecoderState.index = 0;
            while (true) {
                int index = XorDecoderState.index;
                if (index >= chars.length) {
                    return new String(result);
                }
                result[index] = (char) (chars[index] ^ XorDecoderState.key * index ^ xorKey);
                XorDecoderState.index++;
            }
        }
    }

    /**
     * Calling this again replaces the injector and flags; views already attached pick up the new
     * values on their next injection.
     */
    final void init(String label, List allowedPrefixes, boolean active, boolean debug, boolean secondaryInitFlag) {
        this.active = active;
        this.injector = new ScriptInjector(label, secondaryInitFlag);
        this.debug = debug;
        this.allowedPrefixes = allowedPrefixes;
        flowIndex = (flowCounter + 103) % 128;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int counter = flowCounter;
        flowIndex = (counter + 125) % 128;
        try {
            if (view instanceof WebView) {
                counter += 17;
                flowIndex = counter % 128;
                if (counter % 2 == 0) {
                    throw null;
                }
                WebView webView = (WebView) view;
                // Also skips views that were detached while the layout pass was pending.
                if (this.trackers.containsKey(webView)) {
                    injectWhenReady(webView);
                    flowCounter = (flowIndex + 115) % 128;
                }
            }
        } catch (Throwable th) {
            String tag = decode("", View.MeasureSpec.getMode(0) + 60493).intern();
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            ErrorReporter.reportError(tag,
                    decode("", (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 5350).intern(),
                    th, false);
        }
    }

    @Override
    public final String formatValue(Object target) {
        int i = flowIndex + 55;
        flowCounter = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return this.url;
    }

    /**
     * Null or already attached views are ignored, so repeated calls are harmless.
     */
    public final void attachWebView(WebView webView) {
        flowCounter = (flowIndex + 121) % 128;
        if (webView != null && !this.trackers.containsKey(webView)) {
            LayoutTracker tracker = LayoutTracker.track(webView,
                    decode("", 48646 - android.os.Process.getGidForName("")).intern());
            // Only the first tracker created since construction or the last detach becomes
            // primary.
            if (this.primaryTracker == null) {
                int index = flowIndex;
                this.primaryTracker = tracker;
                flowCounter = (index + 91) % 128;
            }
            // Must be stored before injectWhenReady runs, because that method reads the tracker
            // back from this map.
            this.trackers.put(webView, tracker);
            WebViewEventListener listener = createListener();
            this.listeners.add(listener);
            tracker.addListener(listener);
            injectWhenReady(webView);
            webView.addOnLayoutChangeListener(this);
        }
    }

    @Override
    public final void sendMessage(JSONObject event, Object view, Object target) {
        flowIndex = (flowCounter + 69) % 128;
        sendToWebView(event, (WebView) view, (T) target);
        int i = flowIndex + 123;
        flowCounter = i % 128;
        if (i % 2 != 0) {
            int i1 = 42 / 0;
        }
    }

    public final void detachWebViews() {
        int i = flowIndex + 105;
        flowCounter = i % 128;
        if (i % 2 != 0) {
            int i1 = 81 / 0;
        }
        // Every listener created so far is removed from each view's tracker, not only that view's
        // own listener, and each view's layout listener is removed as well.
        for (WebView webView : this.trackers.keySet()) {
            int i1 = flowIndex + 117;
            flowCounter = i1 % 128;
            webView.removeOnLayoutChangeListener(this);
            LayoutTracker layoutTracker = this.trackers.get(webView);
            if (i1 % 2 != 0) {
                throw null;
            }
            for (WebViewEventListener listener : this.listeners) {
                int i2 = flowCounter + 29;
                flowIndex = i2 % 128;
                layoutTracker.removeListener(listener);
                if (i2 % 2 == 0) {
                    throw null;
                }
            }
        }
        // With the primary cleared, the next attached view becomes primary again.
        this.listeners.clear();
        this.primaryTracker = null;
        this.trackers.clear();
    }

    public final void setUrl(String url) {
        int counter = flowCounter;
        this.url = url;
        int i = counter + 97;
        flowIndex = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    /**
     * A null list is ignored; each element goes through attachWebView, so null and duplicate
     * entries are skipped.
     */
    public final void attachAll(List<WebView> webViews) {
        int i = (flowCounter + 65) % 128;
        flowIndex = i;
        if (webViews != null) {
            i += 15;
            flowCounter = i % 128;
            flowCounter = (flowIndex + 39) % 128;
            for (WebView webView : webViews) {
                attachWebView(webView);
            }
        }
    }

    @Override
    public final void sendMessageWithTrack(JSONObject event, Object view, Object target) {
        int i = flowCounter + 49;
        flowIndex = i % 128;
        int i1 = i % 2;
        dispatch(event, (WebView) view, target);
        if (i1 == 0) {
            int i2 = 75 / 0;
        }
    }

    /**
     * Returns null when no view has been attached since the last detach.
     */
    public final WebView getPrimaryWebView() {
        int counter = flowCounter;
        int i = counter + 89;
        flowIndex = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        LayoutTracker tracker = this.primaryTracker;
        if (tracker != null) {
            counter += 27;
            flowIndex = counter % 128;
            WebView webView = tracker.getWebView();
            int i1 = flowCounter + 41;
            flowIndex = i1 % 128;
            if (i1 % 2 == 0) {
                int i2 = 75 / 0;
            }
            return webView;
        }
        return null;
    }

    private void dispatch(JSONObject event, WebView webView, Object target) {
        flowIndex = (flowCounter + 79) % 128;
        // Removes the entry in place, so the caller's event object is changed too.
        event.remove(ReportKeys.TRACK);
        super.sendMessageWithTrack(event, webView, target);
        flowIndex = (flowCounter + 95) % 128;
    }

    /**
     * Adds the window-attached flag to the event in place, then hands it to the superclass send.
     */
    public final void sendToWebView(JSONObject event, WebView webView, T target) {
        flowCounter = (flowIndex + 123) % 128;
        putWindowAttached(event, webView);
        super.sendMessage(event, webView, target);
        int i = flowCounter + 41;
        flowIndex = i % 128;
        if (i % 2 == 0) {
            int i1 = 15 / 0;
        }
    }

    /**
     * A view has a window token only while attached to a window, so the flag is true exactly then;
     * a null view leaves the event unchanged and a failed put is ignored.
     */
    private static void putWindowAttached(JSONObject event, WebView webView) {
        int i = (flowCounter + 107) % 128;
        flowIndex = i;
        if (webView != null) {
            i += 61;
            flowCounter = i % 128;
            try {
                boolean attached;
                if (webView.getWindowToken() == null) {
                    attached = false;
                } else {
                    flowCounter = (flowIndex + 27) % 128;
                    attached = true;
                }
                event.put(ReportKeys.WINDOW_ATTACHED, attached);
            } catch (JSONException unused) {
                // the flag is optional
            }
        }
    }
}
