/*
 * Adapts untyped CallbackHost callbacks to Android-typed ones. Each override casts view to View
 * and activity to Activity and forwards to the matching onView method, passing data uncast where
 * present. The onView methods do nothing until a subclass overrides the ones it needs. A view or
 * activity of another type makes the cast throw ClassCastException before any subclass code runs,
 * while null passes through unchanged.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;

public class ViewEventListener implements CallbackHost {
    /**
     * The typed hooks default to no-ops, so an event a subclass does not override is dropped
     * silently.
     */
    public void onViewOpen(JSONObject event, View view, Activity activity) {
    }

    public void onViewOpenWithData(JSONObject event, View view, Object data, Activity activity) {
    }

    public void onViewClose(JSONObject event, View view, Activity activity) {
    }

    public void onViewCloseWithData(JSONObject event, View view, Object data, Activity activity) {
    }

    public void onViewReady(JSONObject event, View view, Activity activity) {
    }

    public void onViewError(JSONObject event, View view, Activity activity) {
    }

    public void onViewHide(JSONObject event, View view, Activity activity) {
    }

    public void onViewHideWithData(JSONObject event, View view, Object data, Activity activity) {
    }

    @Override
    public void onReady(JSONObject event, Object view, Object activity) {
        // Casting happens here in the untyped entry point, so overriding onViewReady alone never
        // sees a wrongly typed argument.
        onViewReady(event, (View) view, (Activity) activity);
    }

    @Override
    public void onError(JSONObject event, Object view, Object activity) {
        onViewError(event, (View) view, (Activity) activity);
    }

    @Override
    public void onClose(JSONObject event, Object view, Object activity) {
        onViewClose(event, (View) view, (Activity) activity);
    }

    @Override
    public void onCloseWithData(JSONObject event, Object view, Object data, Object activity) {
        onViewCloseWithData(event, (View) view, data, (Activity) activity);
    }

    @Override
    public void onOpen(JSONObject event, Object view, Object activity) {
        onViewOpen(event, (View) view, (Activity) activity);
    }

    @Override
    public void onOpenWithData(JSONObject event, Object view, Object data, Object activity) {
        onViewOpenWithData(event, (View) view, data, (Activity) activity);
    }

    @Override
    public void onHide(JSONObject event, Object view, Object activity) {
        onViewHide(event, (View) view, (Activity) activity);
    }

    @Override
    public void onHideWithData(JSONObject event, Object view, Object data, Object activity) {
        onViewHideWithData(event, (View) view, data, (Activity) activity);
    }
}
