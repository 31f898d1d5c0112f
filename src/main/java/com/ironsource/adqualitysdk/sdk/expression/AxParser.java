/*
 * Builds an AdInfo from the JSON object under a key; optJSONObject yields null when the key is
 * absent or holds a non-object.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import org.json.JSONObject;

final class AxParser implements ObjectParser {

    @Override
    public final Object parse(JSONObject json, String key) {
        return new AdInfo(json.optJSONObject(key));
    }
}
