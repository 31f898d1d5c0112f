/*
 * When run, passes the list given at construction, as the same instance, to the owning list task's
 * listener.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import java.util.List;

final class ListNotifier extends CallbackTask {
    private ListTask owner;
    private List items;

    ListNotifier(ListTask listTask, List list) {
        this.owner = listTask;
        this.items = list;
    }

    @Override
    public final void run() {
        this.owner.listener.onList(this.items);
    }
}
