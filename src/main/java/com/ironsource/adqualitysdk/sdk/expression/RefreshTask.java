/*
 * Task whose execute calls the manager's access$33600, reaching the manager through the parent
 * field of the GeneratedEventListener it holds.
 */
package com.ironsource.adqualitysdk.sdk.expression;

final class RefreshTask extends BaseTask {

    private GeneratedEventListener parent;

    RefreshTask(GeneratedEventListener generatedEventListener) {
        this.parent = generatedEventListener;
    }

    @Override
    public final void execute() {
        EventManager.access$33600(this.parent.parent);
    }
}
