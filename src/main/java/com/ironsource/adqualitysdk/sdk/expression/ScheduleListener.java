/*
 * On each count it clears pending messages on the manager's handler and posts one new
 * SafeRunnable. The task runs without delay when access$41700 accepts the count or the listener
 * was built as immediate. Otherwise it waits the delay from access$49800.
 */
package com.ironsource.adqualitysdk.sdk.expression;

final class ScheduleListener implements CountListener {

    final EventManager parent;
    private boolean immediate;

    ScheduleListener(EventManager eventManager, boolean immediate) {
        this.parent = eventManager;
        this.immediate = immediate;
    }


    @Override
    public final void onCount(int count) {

        // always keep only last schedule check in mind
        EventManager.access$57700(this.parent).removeCallbacksAndMessages(null);

        // run the schedule
        EventManager.access$57700(this.parent).postDelayed(new SafeRunnable(this),
                EventManager.access$41700(this.parent, count) || this.immediate ? 0 : EventManager.access$49800(this.parent));
    }
}
