/*
 * Records each generated event through the EventManager, then passes the event to access$36400
 * with a RefreshTask that calls back into the same manager through this listener.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import org.json.JSONObject;

class GeneratedEventListener implements EventGeneratedListener {

    final EventManager parent;

    GeneratedEventListener(EventManager eventManager) {
        this.parent = eventManager;
    }

    @Override
    public void onEventGenerated(JSONObject event) {
        EventManager.access$37500(this.parent).record(event);
        EventManager.access$36400(this.parent, event, new RefreshTask(this));
    }
}
