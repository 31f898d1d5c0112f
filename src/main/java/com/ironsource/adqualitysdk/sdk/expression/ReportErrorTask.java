/*
 * Task that hands its Result and message to onError of the batch listener's ResultCallback2,
 * reached through the ReportDispatcher. The error is therefore delivered when the task runs, not
 * when it is created.
 */
package com.ironsource.adqualitysdk.sdk.expression;

final class ReportErrorTask extends BaseTask {

    private ReportDispatcher parent;
    private Result result;
    private String message;

    ReportErrorTask(ReportDispatcher reportDispatcher, Result result, String message) {
        this.parent = reportDispatcher;
        this.result = result;
        this.message = message;
    }

    @Override
    public final void execute() {
        this.parent.batchListener.resultCallback.onError(this.result, this.message);
    }
}
