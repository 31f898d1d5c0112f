/*
 * When run, delivers a count that was fixed at construction to the owning FetchTask's listener;
 * FetchTask posts it through TaskRunner.runOnMain.
 */
package com.ironsource.adqualitysdk.sdk.expression;

final class CountNotifier extends CallbackTask {
    private FetchTask owner;
    private int count;

    CountNotifier(FetchTask fetchTask, int count) {
        this.owner = fetchTask;
        this.count = count;
    }

    @Override
    public final void run() {
        this.owner.listener.onCount(this.count);
    }
}
