/*
 * Turns ResponseItem paths into URLs under a base and routes its work through MainHandler.
 * fetchResult, fetchList, save and fetchCount each post a task to MainHandler.get() and return at
 * once; results reach the DelayListener or ListListener callbacks later. withBase prefixes
 * baseUrl, and buildUrl puts the path between two strings produced by decodeChars. The nested
 * SaveTask writes an item's JSON only while the handler's count stays within timeoutMs. The
 * handler field is shared with FetchTask, ListTask and SaveTask, which query and store through it.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestClient {
    private static char[] charTable = {};
    private static long keyMask = 2252599322734213388L;
    private final String baseUrl;
    /**
     * Set to 10000 by the constructor; SaveTask uses it as the upper bound on the handler's count,
     * not as a time limit.
     */
    private final int timeoutMs;
    private final String path;
    /**
     * Package-visible so that FetchTask, ListTask and SaveTask query and write through the same
     * handler.
     */
    final MainHandler handler;

    static int stepCounter;
    static int stepIndex = 1;

    public RequestClient(String path, String baseUrl, MainHandler mainHandler) {
        this.baseUrl = baseUrl;
        this.timeoutMs = 10000;
        this.path = path;
        this.handler = mainHandler;
    }

    /**
     * The result is a fixed leading string from decodeChars, then path, then a trailing string
     * from decodeChars read at a different table offset; the arguments come from platform calls
     * made on each call.
     */
    final String buildUrl() {
        String url = new StringBuilder().append(decodeChars((char) (50941 - (ViewConfiguration.getTapTimeout() >> 16)), TextUtils.lastIndexOf("", '0') + 15, TextUtils.getTrimmedLength("")).intern()).append(this.path).append(decodeChars((char) (2435 - Gravity.getAbsoluteGravity(0, 0)), KeyEvent.normalizeMetaState(0) + 1, 14 - (ViewConfiguration.getKeyRepeatDelay() >> 16)).intern()).toString();
        int i = stepIndex + 125;
        stepCounter = i % 128;
        if (i % 2 != 0) {
            i = 79 / 0;
        }
        return url;
    }

    // Decodes an obfuscated string from the static char table.
    private static String decodeChars(char c, int i, int i2) {
        String str;
        synchronized (DecodeLock.lock) {
            int i3;
            char[] cArr = new char[i];
            DecodeLock.index = 0;
            while (true) {
                i3 = DecodeLock.index;
                if (i3 >= i) {
                    break;
                }
                cArr[i3] = (char) (((int) (charTable[i2 + i3] ^ (keyMask * ((long) i3)))) ^ c);
                i3++;
                DecodeLock.index = i3;
            }
            str = new String(cArr, 0, i3);
        }
        return str;
    }

    /**
     * Plain concatenation with no separator, so a base ending in a slash or a path starting with
     * one must supply it.
     */
    final String withBase(String path) {
        String url = new StringBuilder().append(this.baseUrl).append(path).toString();
        stepIndex = (stepCounter + 19) % 128;
        return url;
    }

    /**
     * Builds the item's URL from getPath through withBase; SaveTask treats an empty result as
     * unusable and reports an event instead of storing.
     */
    private String resolveTarget(ResponseItem responseItem) {
        int i = stepIndex + 3;
        stepCounter = i % 128;
        i %= 2;
        String url = withBase(responseItem.getPath());
        if (i != 0) {
            i = 35 / 0;
        }
        i = stepCounter + 19;
        stepIndex = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return url;
    }

    /**
     * Wraps the JSON in a new ResponseItem; the parsing rules are those of the ResponseItem
     * constructor.
     */
    public static ResponseItem fromJson(JSONObject json) {
        ResponseItem responseItem = new ResponseItem(json);
        int i = stepCounter + 47;
        stepIndex = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return responseItem;
    }

    /**
     * The target URL is resolved inside the posted task, so getPath is read when the task runs,
     * not when this method is called.
     */
    public final void fetchResult(ResponseItem responseItem) {
        MainHandler.get().post(new CallbackTask() {
            @Override
            public final void run() {
                RequestClient.this.handler.request(RequestClient.this.resolveTarget(responseItem));
            }
        });
        stepIndex = (stepCounter + 11) % 128;
    }

    /**
     * Returns at once; ListTask receives maxCount and the listener and runs from the MainHandler
     * queue.
     */
    public final void fetchList(int maxCount, ListListener listener) {
        MainHandler.get().post(new ListTask(this, maxCount, listener));
        stepCounter = (stepIndex + 43) % 128;
    }

    /**
     * onDone may be null. SaveTask runs it after a store, or when the count is over the limit, but
     * not when the target URL is empty or toJson throws.
     */
    public final void save(ResponseItem item, CallbackTask onDone) {
        MainHandler.get().post(new SaveTask(this, item, onDone));
        int i1 = stepCounter + 75;
        stepIndex = i1 % 128;
        if (i1 % 2 == 0) {
            throw null;
        }
    }

    /**
     * The callback's onCount fires later, after FetchTask has queried the handler.
     */
    public final void fetchCount(DelayListener callback) {
        MainHandler.get().post(new FetchTask(this, callback));
        stepIndex = (stepCounter + 25) % 128;
    }

    /**
     * Receives the count that FetchTask reads from the handler.
     */
    public interface DelayListener {
        void onCount(int count);
    }

    /**
     * Receives items on the list path; EmptyListNotifier passes a new empty list here instead of
     * null.
     */
    public interface ListListener {
        void onList(List<ResponseItem> items);
    }

    // Stores the item while the store is within its limit, then hands the callback to the main thread.
    private static final class SaveTask extends CallbackTask {
        private static int stepCounter;
        private static int stepIndex = 1;
        private static char[] charTable = {};
        private static long keyMask = -2181314917347381994L;
        private final RequestClient client;
        private final ResponseItem item;
        /**
         * Optional; null skips the final main-thread callback.
         */
        private final CallbackTask onDone;

        SaveTask(RequestClient client, ResponseItem item, CallbackTask onDone) {
            this.client = client;
            this.item = item;
            this.onDone = onDone;
        }

        // Decodes an obfuscated string from this task's char table.
        private static String decodeChars(char c, int i, int i2) {
            synchronized (DecodeLock.lock) {
                char[] cArr = new char[i];
                DecodeLock.index = 0;
                while (true) {
                    int i3 = DecodeLock.index;
                    if (i3 >= i) {
                        return new String(cArr);
                    }
                    cArr[i3] = (char) (int) (charTable[i2 + i3] ^ i3 * keyMask ^ c);
                    i3++;
                    DecodeLock.index = i3;
                }
            }
        }

        @Override
        public final void run() {
            // Work goes ahead only while the handler's count at the built URL is at most
            // timeoutMs: a count of 10000 still stores, and 10001 skips straight to onDone.
            if (client.handler.countOf(client.withBase(decodeChars((char) (64490 - (ViewConfiguration.getScrollDefaultDelay() >> 16)), KeyEvent.keyCodeFromString("") + 1, ExpandableListView.getPackedPositionGroup(0L)).intern())) <= client.timeoutMs) {
                String target = client.resolveTarget(item);
                // With an empty target, an event is reported with the URL from buildUrl and the
                // method returns without running onDone.
                if (TextUtils.isEmpty(target)) {
                    stepIndex = (stepCounter + 59) % 128;
                    String url = client.buildUrl();
                    char c1 = (char) TextUtils.indexOf("", "", 0);
                    int i2 = KeyEvent.getDeadChar(0, 0) + 12;
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    Logger.reportEvent(url, decodeChars(c1, i2, zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1).intern(), decodeChars((char) (ImageFormat.getBitsPerPixel(0) + 1), 45 - (ViewConfiguration.getScrollBarSize() >> 8), (android.os.Process.myTid() >> 22) + 13).intern(), true);
                    return;
                }
                String json;
                // If toJson throws, nothing is reported or stored and onDone is not run.
                try {
                    if (false) {
                        throw (JSONException) null;
                    }
                    json = item.toJson().toString();
                } catch (JSONException e) {
                    return;
                }
                String url = client.buildUrl();
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                // The event carrying the JSON is reported before the JSON is written under target.
                Logger.reportEventWithData(url, decodeChars((char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) - 1), 12 - TextUtils.indexOf("", ""), 1 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern(), decodeChars((char) TextUtils.indexOf("", ""), 15 - (ViewConfiguration.getScrollBarSize() >> 8), 57 - TextUtils.lastIndexOf("", '0')).intern(), json, true);
                client.handler.store(target, json);
            }
            // Reached after a store or when the count exceeded the limit; onDone goes to the main
            // thread through TaskRunner.
            CallbackTask callback = onDone;
            if (callback != null) {
                TaskRunner.runOnMain(callback);
                stepCounter = (stepIndex + 93) % 128;
            }
            int i2 = stepCounter + 123;
            stepIndex = i2 % 128;
            if (i2 % 2 == 0) {
                throw null;
            }
        }
    }
}
