/*
 * Scans for views that match the tracker's config and tracks them. It refills the tracker's shared
 * pending list with matches below the given view, or across the whole activity when the view is
 * null, then adds the view itself if it matches. With auto-inject on, tracking is posted to the
 * main thread.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

final class ViewScanTask extends CallbackTask {
   final ViewTracker tracker;
   private Activity activity;
   private View view;

   ViewScanTask(ViewTracker tracker, Activity activity, View view) {
      this.tracker = tracker;
      this.activity = activity;
      this.view = view;
   }

   @Override
   public final void run() {
      // Clearing first keeps results from an earlier scan out of this one.
      ViewTracker.pendingViewsOf(this.tracker).clear();
      ViewTracker.scanViewsStatic(this.activity, this.view, ViewTracker.webViewClassOf(this.tracker), ViewTracker.TrackerConfig.accessIncludeChildren(ViewTracker.configOf(this.tracker)), ViewTracker.TrackerConfig.accessIncludeClasses(ViewTracker.configOf(this.tracker)), ViewTracker.TrackerConfig.accessIgnoreViews(ViewTracker.configOf(this.tracker)), ViewTracker.pendingViewsOf(this.tracker));
      if (WebViewUtils.matchesView(this.view, ViewTracker.webViewClassOf(this.tracker), null, ViewTracker.TrackerConfig.accessIncludeClasses(ViewTracker.configOf(this.tracker)), ViewTracker.TrackerConfig.accessIgnoreViews(ViewTracker.configOf(this.tracker)))) {
         ViewTracker.pendingViewsOf(this.tracker).add(this.view);
      }

      // Later scans reuse and clear the shared list, so this copy keeps what is tracked stable.
      ArrayList views = new ArrayList(ViewTracker.pendingViewsOf(this.tracker));
      if (ViewTracker.TrackerConfig.accessAutoInject(ViewTracker.configOf(this.tracker))) {
         TaskRunner.postToMain(new ViewRescanTask(this, views));
         return;
      }
      ViewTracker.trackAllStatic(this.tracker, views);
   }
}
