/*
 * Implements every CallbackHost report method with an empty body, so any event, view, extra or
 * target passed to it is discarded. DelegatingJsonReporter uses it as the fallback target while no
 * delegate has been set.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import org.json.JSONObject;

final class NoOpJsonReporter implements CallbackHost {
    @Override
    public final void reportShow(JSONObject event, Object view, Object target) {
    }

    @Override
    public final void reportShowWithExtra(JSONObject event, Object view, Object extra, Object target) {
    }

    @Override
    public final void reportClick(JSONObject event, Object view, Object target) {
    }

    @Override
    public final void reportClickWithExtra(JSONObject event, Object view, Object extra, Object target) {
    }

    @Override
    public final void reportLoad(JSONObject event, Object view, Object target) {
    }

    @Override
    public final void reportLoadWithExtra(JSONObject event, Object view, Object extra, Object target) {
    }

    @Override
    public final void reportClose(JSONObject event, Object view, Object target) {
    }

    @Override
    public final void reportVisibility(JSONObject event, Object view, Object target) {
    }
}
