/*
 * Gives SettingsLoader a deferred job: createTask parses the held JSON object under the held key
 * through ResultParser, and only when it is called.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import org.json.JSONObject;

final class JsonTask implements SettingsLoader.Provider {
    private JSONObject json;
    private String key;

    JsonTask(JSONObject json, String key) {
        this.json = json;
        this.key = key;
    }

    @Override
    public final EventData createTask() {
        return ResultParser.parse(this.json, this.key);
    }
}
