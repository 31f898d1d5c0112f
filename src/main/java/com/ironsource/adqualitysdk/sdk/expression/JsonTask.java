package com.ironsource.adqualitysdk.sdk.expression;

import org.json.JSONObject;

final class JsonTask implements SettingsLoader.Provider {
    private JSONObject json;
    private String key;

    JsonTask(JSONObject jSONObject, String str) {
        this.json = jSONObject;
        this.key = str;
    }

    @Override
    public final EventData createTask() {
        return ResultParser.parse(this.json, this.key);
    }
}
