package com.ironsource.adqualitysdk.sdk.expression;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public abstract class WebViewReporter<T> extends DelegatingJsonReporter {
    private JsWebViewBridge sharedHolder;
    private Map holders = new WeakHashMap<>();
    private ReportConfig config = new ReportConfig();
    private ViewFinder processor;

    public class ReportConfig {
        private String label;
        private List whitelist;
        private boolean logHash;
        private boolean requireTag;
        private boolean forceAttach;
        private boolean viewRequired;
        private boolean primaryInitFlag;
        private boolean secondaryInitFlag;
        private boolean perObject;
        private boolean async;
        protected List extraKeys = new ArrayList<>();

        public final ReportConfig setSecondaryInitFlag(boolean z) {
            this.secondaryInitFlag = z;
            return this;
        }

        public final ReportConfig setAsync(boolean z) {
            this.async = z;
            return this;
        }

        public final ReportConfig setPerObject(boolean z) {
            this.perObject = z;
            return this;
        }

        public final ReportConfig setExtraKeys(List<String> list) {
            if (list != null) {
                this.extraKeys = list;
            }
            return this;
        }

        public final ReportConfig setForceAttach(boolean z) {
            this.forceAttach = z;
            return this;
        }

        public final ReportConfig setWhitelist(List<String> list) {
            this.whitelist = list;
            return this;
        }

        public final ReportConfig setViewRequired(boolean z) {
            this.viewRequired = z;
            return this;
        }

        public final ReportConfig setLabel(String str) {
            this.label = str;
            return this;
        }

        public final ReportConfig setPrimaryInitFlag(boolean z) {
            this.primaryInitFlag = z;
            return this;
        }

        public final ReportConfig setLogHash(boolean z) {
            this.logHash = z;
            return this;
        }

        public final ReportConfig setRequireTag(boolean z) {
            this.requireTag = z;
            return this;
        }
    }

    abstract CallbackHost createReporter();

    abstract JsWebViewBridge createHolder();

    abstract void collectViews(Object obj, List list);

    abstract View findView(Object obj);

    void reportLoaded(Object obj) {
        reportLoad(new JSONObject(), (this.config.perObject ? (JsWebViewBridge) this.holders.get(obj) : this.sharedHolder).getWebView(), (T) obj);
    }

    @Override
    protected final String formatValue(Object obj) {
        return (this.config.perObject ? (JsWebViewBridge) this.holders.get(obj) : this.sharedHolder).formatValue(obj);
    }

    void report(Object obj, String str) {
        processReport(new JSONObject(), obj, str);
    }

    // Waits for layout changes until the target's web views can be found, then binds and reports them.
    private static final class LayoutWatcher implements View.OnLayoutChangeListener {
        private static int shiftBase = 184;
        private static int state;
        private static int cursor = 1;

        private final WebViewReporter reporter;
        private final Object target;

        LayoutWatcher(WebViewReporter reporter, Object target) {
            this.reporter = reporter;
            this.target = target;
        }

        private static String decode(int length, int rotation, boolean reverse, String str, int offset) {
            char[] chars = str != null ? str.toCharArray() : null;
            synchronized (CharShiftState.lock) {
                char[] result = new char[length];
                CharShiftState.index = 0;
                while (CharShiftState.index < length) {
                    CharShiftState.current = chars[CharShiftState.index];
                    result[CharShiftState.index] = (char) (CharShiftState.current + offset);
                    result[CharShiftState.index] -= shiftBase;
                    CharShiftState.index++;
                }
                if (rotation > 0) {
                    CharShiftState.rotation = rotation;
                    char[] copy = new char[length];
                    System.arraycopy(result, 0, copy, 0, length);
                    System.arraycopy(copy, 0, result, length - CharShiftState.rotation, CharShiftState.rotation);
                    System.arraycopy(copy, CharShiftState.rotation, result, 0, length - CharShiftState.rotation);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    CharShiftState.index = 0;
                    while (CharShiftState.index < length) {
                        reversed[CharShiftState.index] = result[length - CharShiftState.index - 1];
                        CharShiftState.index++;
                    }
                    result = reversed;
                }
                return new String(result);
            }
        }

        @Override
        public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            try {
                List list = new ArrayList<>();
                this.reporter.collectViews(this.target, list);
                if (!list.isEmpty()) {
                    int i = cursor + 73;
                    state = i % 128;
                    if (i % 2 != 0) {
                        this.reporter.findView(this.target);
                        throw null;
                    }
                    View attached = this.reporter.findView(this.target);
                    if (attached != null && !this.reporter.config.forceAttach) {
                        state = (cursor + 47) % 128;
                        attached.removeOnLayoutChangeListener(this);
                    }
                    this.reporter.bindViews(this.target, list);
                    this.reporter.reportVisibility(new JSONObject(), list.get(0), this.target);
                }
            } catch (Throwable th) {
                ErrorReporter.report(decode((ViewConfiguration.getTapTimeout() >> 16) + 19, TextUtils.indexOf("", '0') + 10, true, "", (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 284).intern(), decode(23 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), 2 - Drawable.resolveOpacity(0, 0), true, "", (ViewConfiguration.getKeyRepeatDelay() >> 16) + 281).intern(), th, false);
                return;
            }
            int i = cursor + 47;
            state = i % 128;
            if (i % 2 != 0) {
                throw null;
            }
        }
    }

    final void bindViews(Object view, List list) {
        (this.config.perObject ? (JsWebViewBridge) this.holders.get(view) : this.sharedHolder).attachAll(list);
        if (this.config.logHash) {
            (this.config.perObject ? (JsWebViewBridge) this.holders.get(view) : this.sharedHolder).setUrl(Integer.toHexString(((WebView) list.get(0)).hashCode()));
        }
    }

    final void setConfig(ReportConfig reportConfig) {
        this.config = reportConfig;
    }

    final void setProcessor(ViewFinder viewFinder) {
        this.processor = viewFinder;
    }

    public WebViewReporter(ViewFinder viewFinder) {
        this.processor = viewFinder;
    }

    final void processReport(JSONObject jSONObject, Object obj, String str) {
        boolean z;
        boolean z2 = this.config.requireTag && !TextUtils.isEmpty(this.config.label);
        if (this.config.perObject) {
            z = this.holders.get(obj) != null;
        } else {
            z = this.sharedHolder != null;
        }
        if (!z) {
            JsWebViewBridge createHolder = createHolder();
            if (this.config.perObject) {
                this.holders.put(obj, createHolder);
            } else {
                this.sharedHolder = createHolder;
            }
            createHolder.setReporter(createReporter());
        }
        (this.config.perObject ? (JsWebViewBridge) this.holders.get(obj) : this.sharedHolder).detachWebViews();
        (this.config.perObject ? (JsWebViewBridge) this.holders.get(obj) : this.sharedHolder).init(this.config.label, this.config.whitelist, z2, this.config.primaryInitFlag, this.config.secondaryInitFlag);
        (this.config.perObject ? (JsWebViewBridge) this.holders.get(obj) : this.sharedHolder).setUrl(str);
        if (!this.config.viewRequired) {
            super.reportClick(jSONObject, null, (T) obj);
            return;
        }
        ArrayList arrayList = new ArrayList<>();
        collectViews(obj, arrayList);
        List emptyList = new ArrayList<>();
        ViewFinder viewFinder = this.processor;
        List webViews = CryptoUtils.combine(arrayList, viewFinder != null ? viewFinder.findWebViews(obj) : emptyList);
        if (webViews.isEmpty() || this.config.forceAttach) {
            View findView = findView(obj);
            if (findView != null) {
                findView.addOnLayoutChangeListener(new LayoutWatcher(this, obj));
            }
            if (webViews.isEmpty()) {
                super.reportClick(jSONObject, null, (T) obj);
                return;
            }
        }
        if (this.config.async) {
            TaskRunner.getMainHandler().post(new PostReportTask(this, obj, webViews, jSONObject));
        } else {
            bindViews(obj, webViews);
            super.reportClick(jSONObject, (WebView) webViews.get(0), (T) obj);
        }
    }

    @Override
    public final void reportClick(JSONObject jSONObject, Object obj, Object obj2) {
        super.reportClick(jSONObject, (WebView) obj, (T) obj2);
    }
}
