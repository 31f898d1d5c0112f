/*
 * Task that, when run, calls handleCallback on the outer instance held by the given ParentTask.
 */
package com.ironsource.adqualitysdk.sdk.expression;

final class ParentCallback extends BaseTask {
    private ParentTask parent;

    ParentCallback(ParentTask parentTask) {
        this.parent = parentTask;
    }

    @Override
    public final void run() {
        this.parent.this$0.handleCallback();
    }
}
