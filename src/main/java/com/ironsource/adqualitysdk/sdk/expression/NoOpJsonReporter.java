package com.ironsource.adqualitysdk.sdk.expression;

import org.json.JSONObject;

final class NoOpJsonReporter implements CallbackHost {
    @Override
    public final void reportShow(JSONObject jSONObject, Object obj, Object obj2) {
    }

    @Override
    public final void reportShowWithExtra(JSONObject jSONObject, Object obj, Object obj2, Object obj3) {
    }

    @Override
    public final void reportClick(JSONObject jSONObject, Object obj, Object obj2) {
    }

    @Override
    public final void reportClickWithExtra(JSONObject jSONObject, Object obj, Object obj2, Object obj3) {
    }

    @Override
    public final void reportLoad(JSONObject jSONObject, Object obj, Object obj2) {
    }

    @Override
    public final void reportLoadWithExtra(JSONObject jSONObject, Object obj, Object obj2, Object obj3) {
    }

    @Override
    public final void reportClose(JSONObject jSONObject, Object obj, Object obj2) {
    }

    @Override
    public final void reportVisibility(JSONObject jSONObject, Object obj, Object obj2) {
    }
}
