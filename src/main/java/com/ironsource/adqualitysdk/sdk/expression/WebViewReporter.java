/*
 * Extends the delegating reporter for targets whose web views must be bound to a JsWebViewBridge
 * before a report is sent. processReport creates or reuses a bridge, resets and initializes it
 * from ReportConfig, gathers web views, and reports through reportClick. The bridge is shared, or
 * kept one per target when perObject is set. If no views are found yet, or forceAttach is set, a
 * LayoutWatcher on the target's view binds the views and reports visibility on later layouts. With
 * async set, binding and reporting are posted to the main handler instead.
 */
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
    /**
     * Used only while perObject is false; created lazily by processReport on the first report.
     */
    private JsWebViewBridge sharedHolder;
    /**
     * Keys are held weakly, so a target's bridge is dropped once the target itself is no longer
     * strongly reachable.
     */
    private Map holders = new WeakHashMap<>();
    /**
     * Starts with every flag false, no label or whitelist, and an empty extraKeys list until
     * setConfig replaces it.
     */
    private ReportConfig config = new ReportConfig();
    /**
     * May be null; processReport then uses an empty list in place of its web views.
     */
    private ViewFinder viewFinder;

    /**
     * Fluent settings object; each setter returns this so calls can be chained. processReport,
     * bindViews and LayoutWatcher read the flags at the moment they run.
     */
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

        public final ReportConfig setSecondaryInitFlag(boolean secondaryInitFlag) {
            this.secondaryInitFlag = secondaryInitFlag;
            return this;
        }

        public final ReportConfig setAsync(boolean async) {
            this.async = async;
            return this;
        }

        public final ReportConfig setPerObject(boolean perObject) {
            this.perObject = perObject;
            return this;
        }

        /**
         * A null list is ignored, keeping the previous list rather than clearing it.
         */
        public final ReportConfig setExtraKeys(List<String> extraKeys) {
            if (extraKeys != null) {
                this.extraKeys = extraKeys;
            }
            return this;
        }

        public final ReportConfig setForceAttach(boolean forceAttach) {
            this.forceAttach = forceAttach;
            return this;
        }

        public final ReportConfig setWhitelist(List<String> whitelist) {
            this.whitelist = whitelist;
            return this;
        }

        public final ReportConfig setViewRequired(boolean viewRequired) {
            this.viewRequired = viewRequired;
            return this;
        }

        public final ReportConfig setLabel(String label) {
            this.label = label;
            return this;
        }

        public final ReportConfig setPrimaryInitFlag(boolean primaryInitFlag) {
            this.primaryInitFlag = primaryInitFlag;
            return this;
        }

        public final ReportConfig setLogHash(boolean logHash) {
            this.logHash = logHash;
            return this;
        }

        public final ReportConfig setRequireTag(boolean requireTag) {
            this.requireTag = requireTag;
            return this;
        }
    }

    /**
     * Called once per newly created bridge in processReport; its result becomes that bridge's
     * reporter.
     */
    abstract CallbackHost createReporter();

    abstract JsWebViewBridge createHolder();

    /**
     * Implementations append the target's views to the given list; processReport and LayoutWatcher
     * treat an empty list as nothing found yet.
     */
    abstract void collectViews(Object target, List views);

    /**
     * May return null, in which case no layout listener is installed.
     */
    abstract View findView(Object target);

    /**
     * Looks up the bridge without creating one, so processReport must already have run for this
     * target under the current perObject setting.
     */
    void reportLoaded(Object target) {
        reportLoad(new JSONObject(), (this.config.perObject ? (JsWebViewBridge) this.holders.get(target) : this.sharedHolder).getWebView(), target);
    }

    @Override
    protected final String formatValue(Object target) {
        // Same lookup as reportLoaded; the bridge's own formatting supplies the value field.
        return (this.config.perObject ? (JsWebViewBridge) this.holders.get(target) : this.sharedHolder).formatValue(target);
    }

    /**
     * Starts from an empty event, so only the default fields and anything the delegate adds are
     * sent.
     */
    void report(Object target, String url) {
        processReport(new JSONObject(), target, url);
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

        /**
         * Shifts each char by offset minus shiftBase, then rotates the array left by rotation,
         * then optionally reverses it. For example, with length 4 and rotation 1, [a,b,c,d]
         * becomes [b,c,d,a], and [a,d,c,b] if reversed. The input must hold at least length chars.
         */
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
                    // With forceAttach the listener stays registered, so every later layout
                    // rebinds and reports again.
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

    /**
     * The list must be non-empty and start with a WebView. With logHash, the bridge URL becomes
     * the first view's hashCode in hex, for example 255 becomes "ff".
     */
    final void bindViews(Object target, List webViews) {
        (this.config.perObject ? (JsWebViewBridge) this.holders.get(target) : this.sharedHolder).attachAll(webViews);
        if (this.config.logHash) {
            (this.config.perObject ? (JsWebViewBridge) this.holders.get(target) : this.sharedHolder).setUrl(Integer.toHexString(((WebView) webViews.get(0)).hashCode()));
        }
    }

    /**
     * Replaces the whole config; reports already posted or watching will read the new object.
     */
    final void setConfig(ReportConfig reportConfig) {
        this.config = reportConfig;
    }

    final void setProcessor(ViewFinder viewFinder) {
        this.viewFinder = viewFinder;
    }

    public WebViewReporter(ViewFinder viewFinder) {
        this.viewFinder = viewFinder;
    }

    final void processReport(JSONObject event, Object target, String url) {
        boolean hasHolder;
        // Tagging only applies when a tag is required and the label is non-empty.
        boolean tagged = this.config.requireTag && !TextUtils.isEmpty(this.config.label);
        if (this.config.perObject) {
            hasHolder = this.holders.get(target) != null;
        } else {
            hasHolder = this.sharedHolder != null;
        }
        // A bridge and its reporter are created only once per holder slot; later reports reuse
        // them and only reset their state below.
        if (!hasHolder) {
            JsWebViewBridge holder = createHolder();
            if (this.config.perObject) {
                this.holders.put(target, holder);
            } else {
                this.sharedHolder = holder;
            }
            holder.setReporter(createReporter());
        }
        (this.config.perObject ? (JsWebViewBridge) this.holders.get(target) : this.sharedHolder).detachWebViews();
        (this.config.perObject ? (JsWebViewBridge) this.holders.get(target) : this.sharedHolder).init(this.config.label, this.config.whitelist, tagged, this.config.primaryInitFlag, this.config.secondaryInitFlag);
        (this.config.perObject ? (JsWebViewBridge) this.holders.get(target) : this.sharedHolder).setUrl(url);
        // Before branching, the bridge is detached, re-initialized and given the URL, so each
        // report starts from fresh bridge state. Without viewRequired, the report goes out at once
        // with a null view.
        if (!this.config.viewRequired) {
            // Calls the inherited reportClick, skipping this class's casting override; the null
            // view goes straight to the delegate.
            super.reportClick(event, null, target);
            return;
        }
        ArrayList views = new ArrayList<>();
        collectViews(target, views);
        List emptyList = new ArrayList<>();
        ViewFinder viewFinder = this.viewFinder;
        // Views from collectViews come first, so element 0 of the combined list is the subclass's
        // own view when it found any.
        List webViews = CryptoUtils.combine(views, viewFinder != null ? viewFinder.findWebViews(target) : emptyList);
        // When nothing is found yet, the watcher will report later once views appear, and this
        // call reports now with a null view. With forceAttach, the watcher is added and reporting
        // also continues below.
        if (webViews.isEmpty() || this.config.forceAttach) {
            View view = findView(target);
            if (view != null) {
                view.addOnLayoutChangeListener(new LayoutWatcher(this, target));
            }
            if (webViews.isEmpty()) {
                super.reportClick(event, null, target);
                return;
            }
        }
        // In async mode the binding and report run later on the main thread through
        // PostReportTask; otherwise the first view is cast to WebView and reported inline.
        if (this.config.async) {
            TaskRunner.getMainHandler().post(new PostReportTask(this, target, webViews, event));
        } else {
            bindViews(target, webViews);
            super.reportClick(event, (WebView) webViews.get(0), target);
        }
    }

    @Override
    public final void reportClick(JSONObject event, Object view, Object target) {
        super.reportClick(event, (WebView) view, target);
    }
}
