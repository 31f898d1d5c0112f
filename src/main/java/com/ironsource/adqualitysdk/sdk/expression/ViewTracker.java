package com.ironsource.adqualitysdk.sdk.expression;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public final class ViewTracker extends DelegatingJsonReporter<View, Activity> {
   static int rotIndex;
   static int rotSeed = 1;
   private static int[] charTable = {};
   private final Map trackers = new WeakHashMap();
   private final Map visitedViews = new WeakHashMap();
   private final Map attachedViews = new WeakHashMap();
   TrackerConfig config = new ViewTracker.TrackerConfig();
   final List pendingViews = new ArrayList();
   Class webViewClass;
   private ViewFilter viewFilter;
   private View.OnLayoutChangeListener layoutListener;
   private ViewAttachListener attachListener;

   ViewTracker(JSONObject json, ViewFilter filter) throws UnsupportedEncodingException {
      this.configure(json, filter);
      this.setupLayoutListener();
   }

   // Decodes an obfuscated string literal with a block cipher keyed by charTable.
   private static String decryptString(int[] data, int length) {
      synchronized(BlockCipherState.lock) {
         char[] blockBuffer = new char[4];
         char[] result = new char[data.length << 1];
         int[] keySchedule = (int[])charTable.clone();
         BlockCipherState.index = 0;

         while(BlockCipherState.index < data.length) {
            int word = data[BlockCipherState.index];
            blockBuffer[0] = (char)(word >> 16);
            blockBuffer[1] = (char)word;
            word = data[BlockCipherState.index + 1];
            blockBuffer[2] = (char)(word >> 16);
            blockBuffer[3] = (char)word;
            BlockCipherState.left = (blockBuffer[0] << 16) + blockBuffer[1];
            BlockCipherState.right = (blockBuffer[2] << 16) + blockBuffer[3];
            BlockCipherState.setKey(keySchedule);

            for(int round = 0; round < 16; ++round) {
               BlockCipherState.left ^= keySchedule[round];
               BlockCipherState.right ^= BlockCipherState.mix(BlockCipherState.left);
               BlockCipherState.left ^= BlockCipherState.right;
               BlockCipherState.right ^= BlockCipherState.left;
               BlockCipherState.left ^= BlockCipherState.right;
            }

            BlockCipherState.left ^= BlockCipherState.right;
            BlockCipherState.right ^= BlockCipherState.left;
            BlockCipherState.left ^= BlockCipherState.right;
            BlockCipherState.right ^= keySchedule[16];
            BlockCipherState.left ^= keySchedule[17];
            blockBuffer[0] = (char)(BlockCipherState.left >>> 16);
            blockBuffer[1] = (char)BlockCipherState.left;
            blockBuffer[2] = (char)(BlockCipherState.right >>> 16);
            blockBuffer[3] = (char)BlockCipherState.right;
            BlockCipherState.setKey(keySchedule);
            result[BlockCipherState.index << 1] = blockBuffer[0];
            result[(BlockCipherState.index << 1) + 1] = blockBuffer[1];
            result[(BlockCipherState.index << 1) + 2] = blockBuffer[2];
            result[(BlockCipherState.index << 1) + 3] = blockBuffer[3];
            BlockCipherState.index += 2;
         }

         return new String(result, 0, length);
      }
   }

   // An empty or missing list allows every view; otherwise the view's package must start with one of the prefixes.
   private static boolean matchesPackageList(View view, List prefixes) {
      if (prefixes != null && !prefixes.isEmpty()) {
         rotIndex = (rotSeed + 93) % 128;
         String packageName = view.getClass().getPackage().getName();
         Iterator iterator = prefixes.iterator();
         while (iterator.hasNext()) {
            rotIndex = (rotSeed + 115) % 128;
            String prefix = shortenPrefixList((String)iterator.next());
            if (!TextUtils.isEmpty(prefix) && packageName.startsWith(prefix)) {
               rotIndex = (rotSeed + 25) % 128;
               return true;
            }
         }
         return false;
      }
      return true;
   }

   // Keeps at most the first three segments of a package prefix.
   private static String shortenPrefixList(String prefix) {
      rotIndex = (rotSeed + 115) % 128;
      if (!TextUtils.isEmpty(prefix)) {
         long elapsedRealtime = SystemClock.elapsedRealtime();
         List segments = Arrays.asList(prefix.split(decryptString(new int[]{-573054140, 1511493788}, 4 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)).intern()));
         if (segments.size() <= 3) {
            int i = rotIndex + 83;
            rotSeed = i % 128;
            if (i % 2 == 0) {
               throw null;
            }
            return prefix;
         }
         String shortened = TextUtils.join(decryptString(new int[]{}, 1 - KeyEvent.keyCodeFromString("")).intern(), segments.subList(0, 3));
         rotSeed = (rotIndex + 117) % 128;
         return shortened;
      }
      return null;
   }

   static List pendingViewsOf(ViewTracker tracker) {
      int i = rotSeed = (rotIndex + 113) % 128;
      List views = tracker.pendingViews;
      rotIndex = (i + 103) % 128;
      return views;
   }

   static View.OnLayoutChangeListener layoutListenerOf(ViewTracker tracker) {
      int i = rotSeed = (rotIndex + 41) % 128;
      View.OnLayoutChangeListener listener = tracker.layoutListener;
      int i1 = i + 27;
      rotIndex = i1 % 128;
      if (i1 % 2 != 0) {
         int unused = 45 / 0;
      }
      return listener;
   }

   static Map attachedViewsOf(ViewTracker tracker) {
      int i = rotIndex + 83;
      rotSeed = i % 128;
      int parity = i % 2;
      Map views = tracker.attachedViews;
      if (parity == 0) {
         throw null;
      }
      return views;
   }

   static void scanViewsStatic(Activity activity, View view, Class viewClass, boolean includeChildren, List includeClasses, List ignoreViews, List result) {
      rotIndex = (rotSeed + 3) % 128;
      scanViews(activity, view, viewClass, includeChildren, includeClasses, ignoreViews, result);
      rotSeed = (rotIndex + 123) % 128;
   }

   static Class webViewClassOf(ViewTracker tracker) {
      int i = rotIndex + 99;
      rotSeed = i % 128;
      int parity = i % 2;
      Class viewClass = tracker.webViewClass;
      if (parity == 0) {
         throw null;
      }
      return viewClass;
   }

   // Collects matching views below the given view, or in the whole activity when no view is given.
   static void scanViews(Activity activity, View view, Class viewClass, boolean includeChildren, List includeClasses, List ignoreViews, List result) {
      int i = (rotSeed + 81) % 128;
      rotIndex = i;
      if (view != null) {
         i += 75;
         rotSeed = i % 128;
         WebViewUtils.collectMatches(view, viewClass, false, includeChildren, includeClasses, ignoreViews, result);
         return;
      }
      WebViewUtils.collectInActivity(activity, viewClass, includeChildren, includeClasses, ignoreViews, result);
   }

   static void trackAllStatic(ViewTracker tracker, List views) {
      rotSeed = (rotIndex + 59) % 128;
      tracker.trackAll(views);
      rotSeed = (rotIndex + 75) % 128;
   }

   static TrackerConfig configOf(ViewTracker tracker) {
      int i = rotIndex = (rotSeed + 93) % 128;
      TrackerConfig trackerConfig = tracker.config;
      rotSeed = (i + 105) % 128;
      return trackerConfig;
   }

   private CallbackHost createCallback() {
      SessionRegistry.Listener listener = new SessionRegistry.Listener() {
         @Override
         public final void onPageStarted(JSONObject json, Object webView, Object activity) {
            ViewTracker.this.reportShow(json, (WebView)webView, (Activity)activity);
         }

         @Override
         public final void onPageStartedWithExtra(JSONObject json, Object webView, Object extra, Object activity) {
            ViewTracker.this.reportShowWithExtra(json, (WebView)webView, extra, (Activity)activity);
         }

         @Override
         public final void onPageFinished(JSONObject json, Object webView, Object activity) {
            ViewTracker.this.reportClick(json, (WebView)webView, (Activity)activity);
         }

         @Override
         public final void onPageFinishedWithExtra(JSONObject json, Object webView, Object extra, Object activity) {
            ViewTracker.this.reportClickWithExtra(json, (WebView)webView, extra, (Activity)activity);
         }

         @Override
         public final void onPageError(JSONObject json, Object webView, Object activity) {
            ViewTracker.this.reportLoad(json, (WebView)webView, (Activity)activity);
         }

         @Override
         public final void onPageErrorWithExtra(JSONObject json, Object webView, Object extra, Object activity) {
            ViewTracker.this.reportLoadWithExtra(json, (WebView)webView, extra, (Activity)activity);
         }

         @Override
         public final void onPageLoaded(JSONObject json, Object webView, Object activity) {
            ViewTracker.this.reportClose(json, (WebView)webView, (Activity)activity);
         }

         @Override
         public final void onPageUnloaded(JSONObject json, Object webView, Object activity) {
            ViewTracker.this.reportVisibility(json, (WebView)webView, (Activity)activity);
         }
      };
      rotIndex = (rotSeed + 17) % 128;
      return listener;
   }

   private boolean shouldTrack(View view) {
      int index = rotIndex;
      int i = index + 93;
      rotSeed = i % 128;
      if (i % 2 == 0) {
         throw null;
      }
      if (this.viewFilter == null) {
         index += 95;
         rotSeed = index % 128;
         return true;
      }
      return matchesPackageList(view, TrackerConfig.accessAllowedPackages(this.config)) && this.viewFilter.accept(view);
   }

   private static String defaultName() {
      rotIndex = (rotSeed + 19) % 128;
      return null;
   }

   private void setupLayoutListener() {
      this.layoutListener = new View.OnLayoutChangeListener() {
         private static long xorKey = 3268119721275369670L;
         private static int layoutIndex;
         private static int layoutSeed = 1;

         private static String decryptLayoutText(String text, int key) {
            char[] source = text != null ? text.toCharArray() : null;
            synchronized(xorState.lock) {
               xorState.key = key;
               char[] output = new char[source.length];

               for(xorState.index = 0; xorState.index < source.length; ++xorState.index) {
                  output[xorState.index] = (char)(source[xorState.index] ^ xorState.key * xorState.index ^ xorKey);
               }

               return new String(output);
            }
         }

         @Override
         public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int i = layoutSeed + 49;
            layoutIndex = i % 128;
            int parity = i % 2;
            try {
               if (parity != 0) {
                  ViewTracker.this.checkAndScan(view);
                  throw null;
               }
               ViewTracker.this.checkAndScan(view);
            } catch (Throwable error) {
               ErrorReporter.report(decryptLayoutText("", 19458 - (SystemClock.uptimeMillis() > 0L ? 1 : ((SystemClock.uptimeMillis() == 0L ? 0 : -1)))).intern(), decryptLayoutText("", 33377 - View.MeasureSpec.makeMeasureSpec(0, 0)).intern(), error, false);
               return;
            }
            int i1 = layoutSeed + 29;
            layoutIndex = i1 % 128;
            if (i1 % 2 != 0) {
               int unused = 68 / 0;
            }
         }
      };
      this.attachListener = new ViewAttachListener() {
         @Override
         public final void onViewAttached(View view) {
            view.addOnLayoutChangeListener(ViewTracker.layoutListenerOf(ViewTracker.this));
            ViewTracker.attachedViewsOf(ViewTracker.this).put(view, ViewTracker.layoutListenerOf(ViewTracker.this));
         }

         @Override
         public final void onViewDetached(View view) {
            view.removeOnLayoutChangeListener(ViewTracker.layoutListenerOf(ViewTracker.this));
            ViewTracker.attachedViewsOf(ViewTracker.this).remove(view);
         }
      };
      ViewLayoutHub.getInstance().addListener(this.attachListener);
      rotSeed = (rotIndex + 15) % 128;
   }

   public final void checkAndScan(View view) {
      rotIndex = (rotSeed + 109) % 128;
      try {
         if (this.webViewClass == null) {
            this.webViewClass = Class.forName(TrackerConfig.accessWebViewClassName(this.config));
            rotIndex = (rotSeed + 119) % 128;
         }
         Activity activity = ActivityTracker.getInstance().getCurrentActivity();
         if (activity == null) {
            return;
         }

         if (!TrackerConfig.accessExcludeActivities(this.config).isEmpty()) {
            Activity viewActivity = WebViewUtils.getActivity(view);
            if (viewActivity != null && TrackerConfig.accessExcludeActivities(this.config).contains(viewActivity.getClass().getName())) {
               return;
            }
         }

         TaskRunner.postToWorker(new ViewScanTask(this, activity, view));
      } catch (Throwable de) {
         Logger.error(decryptString(new int[]{}, (PointF.length(0.0F, 0.0F) > 0.0F) ? 15 : ((PointF.length(0.0F, 0.0F) == 0.0F) ? 14 : 13)).intern(), decryptString(new int[]{}, 20 + View.MeasureSpec.makeMeasureSpec(0, 0)).intern() + TrackerConfig.accessWebViewClassName(this.config) + decryptString(new int[]{}, 3 - Color.blue(0)).intern() + de.getLocalizedMessage());
      }
   }

   private void trackAll(List views) {
      int i = rotSeed + 51;
      rotIndex = i % 128;
      int position;
      if (i % 2 != 0) {
         position = 1;
      } else {
         position = 0;
      }
      while (views != null && position < views.size()) {
         int i1 = rotIndex + 117;
         rotSeed = i1 % 128;
         if (i1 % 2 == 0) {
            this.trackView((View)views.get(position), this.config);
            position += 20;
            continue;
         }
         this.trackView((View)views.get(position), this.config);
         position++;
      }
   }

   private void trackView(View view, TrackerConfig config) {
      int i = rotSeed + 49;
      rotIndex = i % 128;
      if (i % 2 != 0) {
         this.shouldTrack(view);
         throw null;
      }
      if (this.shouldTrack(view)) {
         if (TrackerConfig.accessScanOnLayout(config)) {
            int i1 = rotSeed + 83;
            rotIndex = i1 % 128;
            boolean visited;
            if (i1 % 2 != 0) {
               ViewTracker owner = (ViewTracker)this.visitedViews.get(view);
               int unused = 42 / 0;
               visited = owner != null;
            } else {
               visited = (ViewTracker)this.visitedViews.get(view) != null;
            }
            if (!visited) {
               this.visitedViews.put(view, this);
               this.reportClick(new JSONObject(), view, (Activity)null);
               int i2 = rotSeed + 1;
               rotIndex = i2 % 128;
               if (i2 % 2 != 0) {
                  throw null;
               }
               return;
            }
            if (TrackerConfig.accessReportOnly(config)) {
               this.reportClick(new JSONObject(), view, (Activity)null);
            }
            return;
         }

         List list = new ArrayList();
         WebViewUtils.collectMatches(view, WebView.class, false, TrackerConfig.accessIncludeChildren(config), TrackerConfig.accessIncludeClasses(config), TrackerConfig.accessIgnoreViews(config), list);
         if (view instanceof WebView) {
            int i1 = rotSeed + 55;
            rotIndex = i1 % 128;
            if (i1 % 2 != 0) {
               list.add((WebView)view);
               throw null;
            }

            list.add((WebView)view);
         }

         for (WebView webView : (List<WebView>)list) {
            if (this.visitedViews.get(webView) == null && webView.getClass().getName().startsWith(TrackerConfig.accessPackagePrefix(config))) {
               WebViewSettingsReader reader = new WebViewSettingsReader();
               this.trackers.put(webView, reader);
               reader.init(TrackerConfig.accessRootName(config), TextUtils.isEmpty(TrackerConfig.accessExcludeList(config)) ? null : Arrays.asList(TrackerConfig.accessExcludeList(config).split(decryptString(new int[]{}, 1 - View.combineMeasuredStates(0, 0)).intern())), TrackerConfig.accessVisibleOnly(config), TrackerConfig.accessForceScan(config), TrackerConfig.accessReuseTracker(config));
               reader.setCallback(this.createCallback());
               reader.attachWebView(webView);
               reader.setIdentifier(Integer.toHexString(webView.hashCode()));
               this.visitedViews.put(webView, this);
            }
         }
      }
   }

   final void detach() {
      this.trackAll(null);
      ViewLayoutHub.getInstance().removeListener(this.attachListener);
      Set<View> attached = new HashSet(this.attachedViews.keySet());
      this.attachedViews.clear();
      Iterator iterator = attached.iterator();
      rotSeed = (rotIndex + 55) % 128;

      while (iterator.hasNext()) {
         rotSeed = (rotIndex + 91) % 128;
         ((View)iterator.next()).removeOnLayoutChangeListener(this.layoutListener);
      }

      int i = rotIndex + 19;
      rotSeed = i % 128;
      if (i % 2 == 0) {
         throw null;
      }
   }

   final void configure(JSONObject json, ViewFilter filter) throws UnsupportedEncodingException {
      this.config = new TrackerConfig(json);
      this.viewFilter = filter;
      rotSeed = (rotIndex + 45) % 128;
   }

   @Override
   protected final String formatValue(Object value) {
      rotSeed = (rotIndex + 45) % 128;
      String name = defaultName();
      rotSeed = (rotIndex + 31) % 128;
      return name;
   }

   public final class TrackerConfig {
        private static int charShift = 19;
        private static boolean useCharInput = true;
        private static boolean useByteInput = true;
        static int stateW;
        static int stateX = 1;
        private static char[] chars = {};
        private static long xorLong = 0L;
        private static int xorInt = 1435785751;
        private static char keyShift = '\u0000';
        private String webViewClassName;
        private String packagePrefix;
        private String rootName;
        private boolean forceScan;
        private String excludeList;
        private boolean scanOnLayout;
        private boolean reportOnly;
        boolean includeChildren;
        private boolean visibleOnly;
        private boolean reuseTracker;
        boolean autoInject;
        List includeClasses = new ArrayList();
        private List excludeActivities = new ArrayList();
        List ignoreViews = new ArrayList();
        private List allowedPackages = new ArrayList();

        public TrackerConfig() {
        }

        public TrackerConfig(JSONObject json) throws UnsupportedEncodingException {
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            this.setWebViewClassName(json.optString(decryptOption((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 127, (String)null, (int[])null, "").intern()));
            this.setPackagePrefix(json.optString(decryptOption(TextUtils.getTrimmedLength("") + 127, (String)null, (int[])null, "").intern()));
            float scrollFriction = ViewConfiguration.getScrollFriction();
            this.setRootName(json.optString(decryptOption(128 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), (String)null, (int[])null, "").intern()));
            this.setForceScan(json.optBoolean(decryptKey((char)(1241 - Color.alpha(0)), Color.alpha(0), "", "", "").intern()));
            json.optBoolean(decryptOption(TextUtils.indexOf("", '0', 0) + 128, (String)null, (int[])null, "").intern());
            char excludeSeed = (char)Drawable.resolveOpacity(0, 0);
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            this.setExcludeList(json.optString(decryptKey(excludeSeed, (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 1686706669, "", "", "").intern()));
            this.setScanOnLayout(json.optBoolean(decryptKey((char)View.getDefaultSize(0, 0), View.resolveSizeAndState(0, 0, 0), "", "", "").intern()));
            char reportSeed = (char)(android.os.Process.getGidForName("") + 15139);
            float minVolume = AudioTrack.getMinVolume();
            this.setReportOnly(json.optBoolean(decryptKey(reportSeed, minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1, "", "", "").intern()));
            this.setIncludeChildren(json.optBoolean(decryptOption(MotionEvent.axisFromString("") + 128, (String)null, (int[])null, "").intern()));
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            float length = PointF.length(0.0F, 0.0F);
            this.setVisibleOnly(json.optBoolean(decryptKey((char)((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 37549), -491728205 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), "", "", "").intern(), true));
            this.setReuseTracker(json.optBoolean(decryptOption((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 127, (String)null, (int[])null, "").intern()));
            this.setAutoInject(json.optBoolean(decryptOption(TextUtils.getTrimmedLength("") + 127, (String)null, (int[])null, "").intern(), true));
            this.setIncludeClasses(JsonArrays.toList(json.optJSONArray(decryptOption(View.getDefaultSize(0, 0) + 127, (String)null, (int[])null, "").intern())));
            long zoomControlsTimeout1 = ViewConfiguration.getZoomControlsTimeout();
            this.setExcludeActivities(JsonArrays.toList(json.optJSONArray(decryptKey((char)(60480 - (zoomControlsTimeout1 < 0L ? -1 : zoomControlsTimeout1 == 0L ? 0 : 1)), TextUtils.getCapsMode("", 0, 0), "", "", "").intern())));
            this.setIgnoreViews(JsonArrays.toList(json.optJSONArray(decryptOption(127 - TextUtils.getOffsetBefore("", 0), (String)null, (int[])null, "").intern())));
            this.setAllowedPackages(JsonArrays.toList(json.optJSONArray(decryptKey((char)((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 25347), View.resolveSize(0, 0) + 1015645725, "", "", "").intern())));
        }

        private TrackerConfig setIgnoreViews(List ignoreViews) {
           int i = (stateX + 107) % 128;
           stateW = i;
           if (ignoreViews != null) {
              i += 105;
              int i1 = stateX = i % 128;
              this.ignoreViews = ignoreViews;
              stateW = (i1 + 109) % 128;
           }
           return this;
        }

        private TrackerConfig setScanOnLayout(boolean scanOnLayout) {
           int w = stateW;
           this.scanOnLayout = scanOnLayout;
           int i = w + 73;
           stateX = i % 128;
           if (i % 2 == 0) {
              throw null;
           }
           return this;
        }

        static String accessWebViewClassName(TrackerConfig config) {
            int i = stateX + 55;
            int i1 = i % 128;
            stateW = i1;
            int parity = i % 2;
            String name = config.webViewClassName;
            if (parity != 0) {
                throw null;
            }
            i1 += 91;
            stateX = i1 % 128;
            if (i1 % 2 == 0) {
                throw null;
            }
            return name;
        }

        private TrackerConfig setExcludeList(String excludeList) {
           int i = stateW + 69;
           stateX = i % 128;
           if (i % 2 == 0) {
              this.excludeList = excludeList;
              throw null;
           }
           this.excludeList = excludeList;
           return this;
        }

        private TrackerConfig setIncludeChildren(boolean includeChildren) {
           int x = stateX;
           this.includeChildren = includeChildren;
           int i = x + 1;
           stateW = i % 128;
           if (i % 2 != 0) {
              throw null;
           }
           return this;
        }

        static List accessExcludeActivities(TrackerConfig config) {
            int x = stateX;
            stateW = (x + 111) % 128;
            List excludeActivities = config.excludeActivities;
            stateW = (x + 49) % 128;
            return excludeActivities;
        }

        static boolean accessVisibleOnly(TrackerConfig config) {
            int i = stateW + 15;
            stateX = i % 128;
            int parity = i % 2;
            boolean visibleOnly = config.visibleOnly;
            if (parity == 0) {
                int unused = 51 / 0;
            }
            return visibleOnly;
        }

        static boolean accessForceScan(TrackerConfig config) {
            int i = stateW + 17;
            stateX = i % 128;
            int parity = i % 2;
            boolean forceScan = config.forceScan;
            if (parity == 0) {
                throw null;
            }
            return forceScan;
        }

        static String accessExcludeList(TrackerConfig config) {
            int i = stateW + 17;
            stateX = i % 128;
            int parity = i % 2;
            String excludeList = config.excludeList;
            if (parity == 0) {
                throw null;
            }
            return excludeList;
        }

        static boolean accessReuseTracker(TrackerConfig config) {
            int i = stateW = (stateX + 117) % 128;
            boolean reuseTracker = config.reuseTracker;
            int i1 = i + 107;
            stateX = i1 % 128;
            if (i1 % 2 == 0) {
                throw null;
            }
            return reuseTracker;
        }

        static List accessAllowedPackages(TrackerConfig config) {
            int x = stateX;
            int i = x + 61;
            stateW = i % 128;
            int parity = i % 2;
            List allowedPackages = config.allowedPackages;
            if (parity != 0) {
                throw null;
            }
            x += 57;
            stateW = x % 128;
            return allowedPackages;
        }

        private TrackerConfig setReuseTracker(boolean reuseTracker) {
           int i = stateW + 111;
           stateX = i % 128;
           if (i % 2 == 0) {
              this.reuseTracker = reuseTracker;
              throw null;
           }
           this.reuseTracker = reuseTracker;
           return this;
        }

        static boolean accessAutoInject(TrackerConfig config) {
            int i = stateX = (stateW + 119) % 128;
            boolean autoInject = config.autoInject;
            int i1 = i + 83;
            stateW = i1 % 128;
            if (i1 % 2 != 0) {
                throw null;
            }
            return autoInject;
        }

        static boolean accessReportOnly(TrackerConfig config) {
            int i = stateW + 111;
            int i1 = i % 128;
            stateX = i1;
            int parity = i % 2;
            boolean reportOnly = config.reportOnly;
            if (parity == 0) {
                int unused = 93 / 0;
            }
            i1 += 85;
            stateW = i1 % 128;
            return reportOnly;
        }

        static String accessPackagePrefix(TrackerConfig config) {
            int i = stateW = (stateX + 75) % 128;
            String packagePrefix = config.packagePrefix;
            int i1 = i + 77;
            stateX = i1 % 128;
            if (i1 % 2 == 0) {
                throw null;
            }
            return packagePrefix;
        }

        private TrackerConfig setAutoInject(boolean autoInject) {
           int x = stateX;
           this.autoInject = autoInject;
           stateW = (x + 123) % 128;
           return this;
        }

        static boolean accessScanOnLayout(TrackerConfig config) {
            int i = stateX + 9;
            stateW = i % 128;
            int parity = i % 2;
            boolean scanOnLayout = config.scanOnLayout;
            if (parity != 0) {
                int unused = 97 / 0;
            }
            return scanOnLayout;
        }

        static String accessRootName(TrackerConfig config) {
            int i = stateW = (stateX + 89) % 128;
            String rootName = config.rootName;
            int i1 = i + 37;
            stateX = i1 % 128;
            if (i1 % 2 == 0) {
                throw null;
            }
            return rootName;
        }

        private TrackerConfig setPackagePrefix(String packagePrefix) {
           int i = stateW = (stateX + 67) % 128;
           this.packagePrefix = packagePrefix;
           stateX = (i + 31) % 128;
           return this;
        }

        private TrackerConfig setAllowedPackages(List allowedPackages) {
           if (allowedPackages != null) {
              stateW = (stateX + 85) % 128;
              this.allowedPackages = allowedPackages;
           }
           stateW = (stateX + 57) % 128;
           return this;
        }

        private TrackerConfig setForceScan(boolean forceScan) {
            int i = stateW + 13;
            int i1 = i % 128;
            stateX = i1;
            if (i % 2 == 0) {
                this.forceScan = forceScan;
                throw null;
            }
            this.forceScan = forceScan;
            i1 += 39;
            stateW = i1 % 128;
            if (i1 % 2 != 0) {
                throw null;
            }
            return this;
        }

        static List accessIncludeClasses(TrackerConfig config) {
            int i = stateW = (stateX + 83) % 128;
            List includeClasses = config.includeClasses;
            stateX = (i + 27) % 128;
            return includeClasses;
        }

        private TrackerConfig setIncludeClasses(List includeClasses) {
           int w = stateW;
           stateX = (w + 85) % 128;
           if (includeClasses != null) {
              w += 27;
              int i = stateX = w % 128;
              this.includeClasses = includeClasses;
              stateW = (i + 121) % 128;
           }
           return this;
        }

        private TrackerConfig setReportOnly(boolean reportOnly) {
           int i = stateX = (stateW + 115) % 128;
           this.reportOnly = reportOnly;
           stateW = (i + 117) % 128;
           return this;
        }

        // Decodes an obfuscated string literal with a running multiplicative key stream.
        private static String decryptKey(char seed, int offset, String carryText, String data, String keyText) {
           char[] keyChars = keyText != null ? keyText.toCharArray() : null;
           char[] dataChars = data != null ? data.toCharArray() : null;
           char[] carryChars = carryText != null ? carryText.toCharArray() : null;
           synchronized(CharCipherState.lock) {
              char[] keyBuffer = (char[])keyChars.clone();
              char[] carryBuffer = (char[])carryChars.clone();
              keyBuffer[0] = (char)(seed ^ keyBuffer[0]);
              carryBuffer[2] += (char)offset;
              int length = dataChars.length;
              char[] resultBuffer = new char[length];
              CharCipherState.index = 0;

              while(true) {
                 int position = CharCipherState.index;
                 if (position >= length) {
                    return new String(resultBuffer);
                 }

                 int index2 = (position + 2) % 4;
                 int index3 = (position + 3) % 4;
                 int product = keyBuffer[position % 4] * 32718;
                 char carry = carryBuffer[index2];
                 char next = (char)((product + carry) % 65535);
                 CharCipherState.last = next;
                 carryBuffer[index3] = (char)((keyBuffer[index3] * 32718 + carry) / 65535);
                 keyBuffer[index3] = next;
                 int current = CharCipherState.index;
                 resultBuffer[current] = (char)(next ^ dataChars[current] ^ xorLong ^ xorInt ^ keyShift);
                 CharCipherState.index = current + 1;
              }
           }
        }

        static boolean accessIncludeChildren(TrackerConfig config) {
            int x = stateX;
            int i = x + 117;
            stateW = i % 128;
            int parity = i % 2;
            boolean includeChildren = config.includeChildren;
            if (parity != 0) {
                throw null;
            }
            x += 117;
            stateW = x % 128;
            if (x % 2 != 0) {
                throw null;
            }
            return includeChildren;
        }

        private TrackerConfig setWebViewClassName(String webViewClassName) {
           int i = stateW = (stateX + 41) % 128;
           this.webViewClassName = webViewClassName;
           int i1 = i + 37;
           stateX = i1 % 128;
           if (i1 % 2 == 0) {
              throw null;
           }
           return this;
        }

        private TrackerConfig setExcludeActivities(List excludeActivities) {
           int i = (stateX + 27) % 128;
           stateW = i;
           if (excludeActivities != null) {
              i += 117;
              stateX = i % 128;
              if (i % 2 == 0) {
                 this.excludeActivities = excludeActivities;
                 int unused = 77 / 0;
              } else {
                 this.excludeActivities = excludeActivities;
              }
           }
           return this;
        }

        private TrackerConfig setVisibleOnly(boolean visibleOnly) {
           int x = stateX;
           this.visibleOnly = visibleOnly;
           stateW = (x + 51) % 128;
           return this;
        }

        // Decodes an obfuscated string literal by reverse lookup in the chars table.
        private static String decryptOption(int delta, String second, int[] first, String data) throws UnsupportedEncodingException {
           byte[] dataBytes = data != null ? data.getBytes("") : null;
           char[] secondChars = second != null ? second.toCharArray() : null;
           String decoded;
           synchronized(ArrayCipherState.lock) {
              char[] table = chars;
              int shift = charShift;
              if (useByteInput) {
                 char[] output = new char[ArrayCipherState.length = dataBytes.length];
                 ArrayCipherState.index = 0;

                 while (ArrayCipherState.index < ArrayCipherState.length) {
                    output[ArrayCipherState.index] = (char)(table[dataBytes[ArrayCipherState.length - 1 - ArrayCipherState.index] + delta] - shift);
                    ++ArrayCipherState.index;
                 }
                 return new String(output);
              }
              if (useCharInput) {
                 char[] output = new char[ArrayCipherState.length = secondChars.length];
                 ArrayCipherState.index = 0;

                 while (ArrayCipherState.index < ArrayCipherState.length) {
                    output[ArrayCipherState.index] = (char)(table[secondChars[ArrayCipherState.length - 1 - ArrayCipherState.index] - delta] - shift);
                    ++ArrayCipherState.index;
                 }
                 return new String(output);
              }
              char[] output = new char[ArrayCipherState.length = first.length];
              ArrayCipherState.index = 0;

              while (ArrayCipherState.index < ArrayCipherState.length) {
                 output[ArrayCipherState.index] = (char)(table[first[ArrayCipherState.length - 1 - ArrayCipherState.index] - delta] - shift);
                 ++ArrayCipherState.index;
              }
              decoded = new String(output);
           }

           return decoded;
        }

        static List accessIgnoreViews(TrackerConfig config) {
            int x = stateX;
            int i = x + 95;
            stateW = i % 128;
            int parity = i % 2;
            List ignoreViews = config.ignoreViews;
            if (parity != 0) {
                throw null;
            }
            x += 101;
            stateW = x % 128;
            if (x % 2 != 0) {
                throw null;
            }
            return ignoreViews;
        }

        private TrackerConfig setRootName(String rootName) {
           int x = stateX;
           this.rootName = rootName;
           int i = x + 111;
           stateW = i % 128;
           if (i % 2 != 0) {
              throw null;
           }
           return this;
        }
     }
}
