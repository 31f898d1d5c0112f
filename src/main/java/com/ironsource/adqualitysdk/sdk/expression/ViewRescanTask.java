/*
 * Passes a view list from a ViewScanTask to that scan's tracker, tracking every view in it when
 * run.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import java.util.List;

final class ViewRescanTask extends CallbackTask {
   private ViewScanTask owner;
   private List views;

   ViewRescanTask(ViewScanTask owner, List views) {
      this.owner = owner;
      this.views = views;
   }

   @Override
   public final void run() {
      ViewTracker.trackAllStatic(this.owner.tracker, this.views);
   }
}
