/*
 * Task that starts the entry's manager while the entry's registry is not idle; otherwise it stops
 * the manager unless the entry is already done.
 */
package com.ironsource.adqualitysdk.sdk.expression;

final class RetryTask extends BaseTask {
    private Entry entry;

    RetryTask(Entry entry) {
        this.entry = entry;
    }

    @Override
    public final void run() {
        if (!this.entry.getHolder().getRegistry().isIdle()) {
            Entry.getManager(this.entry).start();
        } else if (!this.entry.isDone()) {
            Entry.getManager(this.entry).stop();
        }

    }
}
