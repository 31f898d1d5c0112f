/*
 * Wraps a Callback as a BaseTask so it can run like the other tasks, and execute just invokes it.
 */
package com.ironsource.adqualitysdk.sdk.expression;

final class CallbackTask extends BaseTask {

    private Callback callback;

    CallbackTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void execute() {
        this.callback.invoke();
    }
}
