package com.ironsource.adqualitysdk.sdk.expression;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;

public class ViewEventListener implements CallbackHost {
    public void onViewOpen(JSONObject jSONObject, View view, Activity activity) {
    }

    public void onViewOpenWithData(JSONObject jSONObject, View view, Object obj, Activity activity) {
    }

    public void onViewClose(JSONObject jSONObject, View view, Activity activity) {
    }

    public void onViewCloseWithData(JSONObject jSONObject, View view, Object obj, Activity activity) {
    }

    public void onViewReady(JSONObject jSONObject, View view, Activity activity) {
    }

    public void onViewError(JSONObject jSONObject, View view, Activity activity) {
    }

    public void onViewHide(JSONObject jSONObject, View view, Activity activity) {
    }

    public void onViewHideWithData(JSONObject jSONObject, View view, Object obj, Activity activity) {
    }

    @Override // com.ironsource.adqualitysdk.sdk.expression.CallbackHost
    public void onReady(JSONObject jSONObject, Object obj, Object obj2) {
        onViewReady(jSONObject, (View) obj, (Activity) obj2);
    }

    @Override // com.ironsource.adqualitysdk.sdk.expression.CallbackHost
    public void onError(JSONObject jSONObject, Object obj, Object obj2) {
        onViewError(jSONObject, (View) obj, (Activity) obj2);
    }

    @Override // com.ironsource.adqualitysdk.sdk.expression.CallbackHost
    public void onClose(JSONObject jSONObject, Object obj, Object obj2) {
        onViewClose(jSONObject, (View) obj, (Activity) obj2);
    }

    @Override // com.ironsource.adqualitysdk.sdk.expression.CallbackHost
    public void onCloseWithData(JSONObject jSONObject, Object obj, Object obj2, Object obj3) {
        onViewCloseWithData(jSONObject, (View) obj, obj2, (Activity) obj3);
    }

    @Override // com.ironsource.adqualitysdk.sdk.expression.CallbackHost
    public void onOpen(JSONObject jSONObject, Object obj, Object obj2) {
        onViewOpen(jSONObject, (View) obj, (Activity) obj2);
    }

    @Override // com.ironsource.adqualitysdk.sdk.expression.CallbackHost
    public void onOpenWithData(JSONObject jSONObject, Object obj, Object obj2, Object obj3) {
        onViewOpenWithData(jSONObject, (View) obj, obj2, (Activity) obj3);
    }

    @Override // com.ironsource.adqualitysdk.sdk.expression.CallbackHost
    public void onHide(JSONObject jSONObject, Object obj, Object obj2) {
        onViewHide(jSONObject, (View) obj, (Activity) obj2);
    }

    @Override // com.ironsource.adqualitysdk.sdk.expression.CallbackHost
    public void onHideWithData(JSONObject jSONObject, Object obj, Object obj2, Object obj3) {
        onViewHideWithData(jSONObject, (View) obj, obj2, (Activity) obj3);
    }
}
