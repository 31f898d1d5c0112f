package com.ironsource.adqualitysdk.sdk.expression;

final class CountNotifier extends CallbackTask {
    private FetchTask owner;
    private int count;

    CountNotifier(FetchTask fetchTask, int i) {
        this.owner = fetchTask;
        this.count = i;
    }

    @Override
    public final void run() {
        this.owner.listener.onCount(this.count);
    }
}
