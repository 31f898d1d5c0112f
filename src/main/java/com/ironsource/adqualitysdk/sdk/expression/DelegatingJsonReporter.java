/*
 * Wraps another CallbackHost so that every report first gets default fields and a debug log entry
 * before it is passed on. Each report method runs the same three steps: addDefaultFields fills in
 * a missing value and timestamp on the caller's JSONObject, logEvent writes it to the debug log
 * under a per-event label, and resolveDelegate picks the target. The target is the delegate given
 * to setDelegate, or a private NoOpJsonReporter while none is set. Subclasses supply formatValue,
 * which produces the value field. The static counters and tables are shared by all instances and
 * touched on every call.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DelegatingJsonReporter<K, T> implements CallbackHost<K, T> {
    // Tables and offsets used by the string decoders below.
    private static int baseOffset = -1263433289;
    private static int lengthBias = 73;
    private static int charBias = -1078679604;
    private static short[] shortTable;
    // Rolling counters updated on each call.
    private static int cursor;
    private static int state = 1;
    private static byte[] byteTable = {};
    private static long xorSeed = -5301161334965916834L;
    /**
     * Stays null until setDelegate is called; resolveDelegate reads it on every report, so a new
     * delegate takes effect on the next event.
     */
    private CallbackHost delegate;

    /**
     * Each instance owns its own empty reporter, so forwarding never needs a null check and events
     * are dropped while no delegate is set.
     */
    private CallbackHost noOpDelegate = new NoOpJsonReporter();

    /**
     * Returns the current delegate when it is non-null and the no-op reporter otherwise; it is
     * looked up per call rather than cached.
     */
    private CallbackHost resolveDelegate() {
        int i = cursor;
        int i2 = i + 99;
        state = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
        CallbackHost callbackHost = this.delegate;
        if (callbackHost != null) {
            i += 27;
            cursor = ((state = i % 128) + 13) % 128;
            return callbackHost;
        }
        return this.noOpDelegate;
    }

    /**
     * Called by addDefaultFields only when the event has no ReportKeys.value entry, so it runs at
     * most once per report.
     */
    protected abstract String formatValue(Object target);

    /**
     * Works under StringTableD.lock because position and offset are static fields shared by every
     * caller. After StringTableD.prepare, each char from index 4 onward is XORed with one of the
     * first four chars, chosen by position modulo 4, and with its offset times xorSeed. The first
     * four chars are dropped from the result.
     */
    private static String decrypt(String str, int i) {
        char[] charArray = str != null ? str.toCharArray() : null;
        synchronized (StringTableD.lock) {
            char[] chars = StringTableD.prepare(xorSeed, charArray, i);
            StringTableD.position = 4;
            while (StringTableD.position < chars.length) {
                StringTableD.offset = StringTableD.position - 4;
                chars[StringTableD.position] = (char) (chars[StringTableD.position] ^ (chars[StringTableD.position % 4] ^ (StringTableD.offset * xorSeed)));
                StringTableD.position++;
            }
            return new String(chars, 4, chars.length - 4);
        }
    }

    /**
     * Mutates the caller's JSONObject in place and returns that same instance, so the value that
     * is logged and forwarded is the object the caller passed. Keys the caller already set are
     * left untouched, so caller-supplied values win over the defaults.
     */
    private JSONObject addDefaultFields(JSONObject event, T target) {
        int i = cursor + 121;
        state = i % 128;
        try {
            boolean hasValue = event.has(ReportKeys.value);
            if (i % 2 == 0) {
                int unused = 76 / 0;
            }
            if (!hasValue) {
                state = (cursor + 37) % 128;
                event.put(ReportKeys.value, formatValue(target));
                state = (cursor + 113) % 128;
            }
            // The timestamp comes from CryptoUtils.getCurrentTimeMillis and is only added when
            // absent. An event reused across reports therefore keeps its first timestamp.
            if (!event.has(ReportKeys.timestamp)) {
                event.put(ReportKeys.timestamp, CryptoUtils.getCurrentTimeMillis());
            }
        } catch (JSONException e) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            Logger.error(decrypt("", 1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)).intern(), decrypt("", View.MeasureSpec.makeMeasureSpec(0, 0)).intern(), e);
        }
        return event;
    }

    /**
     * Builds a string under StringBuildState.lock because its working fields are static and
     * shared. The length is i2 plus lengthBias; when that sum is -1, the length is read from the
     * table instead. The first char is i3 plus charBias. Each following char is the previous char
     * plus the table entry plus s, XORed with the key, with entries read backwards from index. A
     * length of zero or less yields an empty string.
     */
    private static String decode(int i, int i2, byte b, short s, int i3) {
        String sb2;
        synchronized (StringBuildState.lock) {
            StringBuilder sb = new StringBuilder();
            int bias = lengthBias;
            int i4 = i2 + bias;
            int i5 = i4 == -1 ? 1 : 0;
            if (i5 != 0) {
                byte[] bArr = byteTable;
                if (bArr != null) {
                    // byteTable is preferred when it is non-null; shortTable is only consulted
                    // when byteTable is null.
                    i4 = (byte) (bArr[baseOffset + i] + bias);
                } else {
                    i4 = (short) (shortTable[baseOffset + i] + bias);
                }
            }
            if (i4 > 0) {
                StringBuildState.index = i + i4 - 2 + baseOffset + i5;
                StringBuildState.key = b;
                StringBuildState.current = (char) (i3 + charBias);
                sb.append(StringBuildState.current);
                StringBuildState.previous = StringBuildState.current;
                StringBuildState.count = 1;
                while (StringBuildState.count < i4) {
                    byte[] bArr2 = byteTable;
                    if (bArr2 != null) {
                        byte b2 = bArr2[StringBuildState.index--];
                        StringBuildState.current = (char) (StringBuildState.previous + ((byte) (b2 + s) ^ StringBuildState.key));
                    } else {
                        short s2 = shortTable[StringBuildState.index--];
                        StringBuildState.current = (char) (StringBuildState.previous + ((short) (s2 + s) ^ StringBuildState.key));
                    }
                    sb.append(StringBuildState.current);
                    StringBuildState.previous = StringBuildState.current;
                    StringBuildState.count++;
                }
            }
            sb2 = sb.toString();
        }
        return sb2;
    }

    /**
     * The logged message is the runtime class name followed by a separator and the event name, so
     * subclasses show up under their own class name.
     */
    private void logEvent(String name, JSONObject event) {
        Logger.debug(decrypt("", ViewConfiguration.getKeyRepeatTimeout() >> 16).intern(), getClass().getName() + decrypt("", AndroidCharacter.getMirror('0') - 48).intern() + name, event);
        int i = cursor + 91;
        state = i % 128;
        if (i % 2 == 0) {
            int unused = 8 / 0;
        }
    }

    /**
     * Defaults are added before logging, so the log shows exactly the fields the delegate will
     * receive.
     */
    @Override
    public final void reportShow(JSONObject event, K view, T target) {
        cursor = (state + 83) % 128;
        JSONObject fields = addDefaultFields(event, target);
        logEvent(decrypt("", Color.green(0)).intern(), fields);
        resolveDelegate().reportShow(fields, view, target);
        state = (cursor + 81) % 128;
    }

    /**
     * The extra argument is passed to the delegate untouched; only the event is changed.
     */
    @Override
    public final void reportShowWithExtra(JSONObject event, K view, Object extra, T target) {
        state = (cursor + 5) % 128;
        JSONObject fields = addDefaultFields(event, target);
        logEvent(decrypt("", View.resolveSizeAndState(0, 0, 0)).intern(), fields);
        resolveDelegate().reportShowWithExtra(fields, view, extra, target);
        int i = state + 39;
        cursor = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }

    /**
     * Unlike most report methods this one is not final, so a subclass may replace the fill, log
     * and forward sequence.
     */
    @Override
    public void reportClose(JSONObject event, K view, T target) {
        cursor = (state + 119) % 128;
        JSONObject fields = addDefaultFields(event, target);
        logEvent(decrypt("", -1 - ExpandableListView.getPackedPositionChild(0L)).intern(), fields);
        resolveDelegate().reportClose(fields, view, target);
        cursor = (state + 101) % 128;
    }

    /**
     * Not final; WebViewReporter overrides it to cast the view to WebView before calling back into
     * this implementation.
     */
    @Override
    public void reportClick(JSONObject event, K view, T target) {
        state = (cursor + 43) % 128;
        JSONObject fields = addDefaultFields(event, target);
        float complexToFloat = TypedValue.complexToFloat(0);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        logEvent(decode((complexToFloat > 0.0f ? 1 : (complexToFloat == 0.0f ? 0 : -1)) + 1263433289, (ViewConfiguration.getDoubleTapTimeout() >> 16) - 60, (byte) (1 - (currentThreadTimeMillis < -1L ? -1 : (currentThreadTimeMillis == -1L ? 0 : 1))), (short) (71 - AndroidCharacter.getMirror('0')), (ViewConfiguration.getTapTimeout() >> 16) + 1078679669).intern(), fields);
        resolveDelegate().reportClick(fields, view, target);
        state = (cursor + 65) % 128;
    }

    @Override
    public final void reportClickWithExtra(JSONObject event, K view, Object extra, T target) {
        state = (cursor + 79) % 128;
        JSONObject fields = addDefaultFields(event, target);
        float complexToFloat = TypedValue.complexToFloat(0);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        logEvent(decode(1263433301 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), (complexToFloat > 0.0f ? 1 : (complexToFloat == 0.0f ? 0 : -1)) - 54, (byte) KeyEvent.keyCodeFromString(""), (short) (-91 - (packedPositionForChild < 0L ? -1 : (packedPositionForChild == 0L ? 0 : 1))), Drawable.resolveOpacity(0, 0) + 1078679669).intern(), fields);
        resolveDelegate().reportClickWithExtra(fields, view, extra, target);
        state = (cursor + 105) % 128;
    }

    @Override
    public final void reportLoad(JSONObject event, K view, T target) {
        cursor = (state + 117) % 128;
        JSONObject fields = addDefaultFields(event, target);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        logEvent(decode(1263433318 - ImageFormat.getBitsPerPixel(0), TextUtils.lastIndexOf("", '0', 0, 0) - 63, (byte) View.resolveSizeAndState(0, 0, 0), (short) (83 - (zoomControlsTimeout < 0L ? -1 : (zoomControlsTimeout == 0L ? 0 : 1))), ImageFormat.getBitsPerPixel(0) + 1078679670).intern(), fields);
        resolveDelegate().reportLoad(fields, view, target);
        state = (cursor + 45) % 128;
    }

    /**
     * Both branches fill the defaults the same way and differ only in the argument used to pick
     * the log label.
     */
    @Override
    public final void reportLoadWithExtra(JSONObject event, K view, Object extra, T target) {
        JSONObject fields;
        int defaultSize;
        int i = cursor + 113;
        state = i % 128;
        if (i % 2 == 0) {
            fields = addDefaultFields(event, target);
            defaultSize = View.getDefaultSize(0, 1);
        } else {
            fields = addDefaultFields(event, target);
            defaultSize = View.getDefaultSize(0, 0);
        }
        logEvent(decrypt("", defaultSize).intern(), fields);
        resolveDelegate().reportLoadWithExtra(fields, view, extra, target);
    }

    @Override
    public final void reportVisibility(JSONObject event, K view, T target) {
        cursor = (state + 83) % 128;
        JSONObject fields = addDefaultFields(event, target);
        float minVolume = AudioTrack.getMinVolume();
        logEvent(decode(1263433327 + (ViewConfiguration.getKeyRepeatDelay() >> 16), -59 - (minVolume > 0.0f ? 1 : (minVolume == 0.0f ? 0 : -1)), (byte) TextUtils.indexOf("", "", 0), (short) (ImageFormat.getBitsPerPixel(0) + 71), 1078679722 - Color.green(0)).intern(), fields);
        resolveDelegate().reportVisibility(fields, view, target);
        cursor = (state + 57) % 128;
    }

    /**
     * Passing null restores the no-op fallback, because resolveDelegate treats a null delegate as
     * unset.
     */
    public final void setDelegate(CallbackHost<K, T> callbackHost) {
        int i = cursor + 49;
        state = i % 128;
        int i2 = i % 2;
        this.delegate = callbackHost;
        if (i2 == 0) {
            throw null;
        }
    }
}
