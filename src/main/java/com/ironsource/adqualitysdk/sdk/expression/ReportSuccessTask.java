/*
 * Task that hands its Result to onSuccess of the batch listener's ResultCallback2, reached through
 * the ReportDispatcher, at the time the task runs.
 */
package com.ironsource.adqualitysdk.sdk.expression;

final class ReportSuccessTask extends BaseTask {

    private ReportDispatcher parent;
    private Result result;

    ReportSuccessTask(ReportDispatcher reportDispatcher, Result result) {
        this.parent = reportDispatcher;
        this.result = result;
    }

    @Override
    public final void execute() {
        this.parent.batchListener.resultCallback.onSuccess(this.result);
    }
}
