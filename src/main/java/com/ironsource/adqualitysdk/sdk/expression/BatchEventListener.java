/*
 * Records each generated event through the EventManager and then sends it to a destination
 * resolved by the manager. The send gets a ReportDispatcher wrapping this listener, so the report
 * tasks can later reach resultCallback through it.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class BatchEventListener implements EventGeneratedListener {

    final EventManager parent;
    final JSONArray array;
    final List list;
    /**
     * The callback that ReportSuccessTask, ReportErrorTask and ReportTask reach through
     * ReportDispatcher.batchListener to deliver the outcome.
     */
    final ResultCallback2 resultCallback;

    BatchEventListener(EventManager eventManager, JSONArray array, List list, ResultCallback2 resultCallback) {
        this.parent = eventManager;
        this.array = array;
        this.list = list;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onEventGenerated(JSONObject event) {
        // The event is recorded before the send starts.
        EventManager.access$37500(this.parent).record(event);
        EventManager.access$47600(this.parent).sendEvent(EventManager.access$53400(this.parent).resolve(EventManager.access$49100(this.parent)), event, new ReportDispatcher(this));
    }
}
