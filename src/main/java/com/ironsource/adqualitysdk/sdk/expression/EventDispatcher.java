/*
 * Delivers one JSONObject to each EventReceiver2 in the list, in list order, when the task runs.
 * Every list entry must be an EventReceiver2, or the cast throws.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

final class EventDispatcher extends BaseTask {

    private List listeners;
    private JSONObject event;


    EventDispatcher(List listeners, JSONObject event) {
        this.listeners = listeners;
        this.event = event;
    }

    @Override
    public final void execute() {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ((EventReceiver2) iterator.next()).onEventReceived(this.event);
        }
    }
}
