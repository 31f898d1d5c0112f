/*
 * When run, gives the owning list task's listener a new empty list, so the listener gets an empty
 * result rather than null.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import java.util.ArrayList;

final class EmptyListNotifier extends CallbackTask {
    private ListTask owner;

    EmptyListNotifier(ListTask listTask) {
        this.owner = listTask;
    }

    @Override
    public final void run() {
        this.owner.listener.onList(new ArrayList());
    }
}
