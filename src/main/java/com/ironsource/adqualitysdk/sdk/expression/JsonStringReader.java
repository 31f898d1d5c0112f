package com.ironsource.adqualitysdk.sdk.expression;

import org.json.JSONArray;

final class JsonStringReader implements JsonArrays.JsonElementReader<Object> {
    @Override public final Object read(final JSONArray jSONArray, final int n) {
        return JsonValueParser.parse(jSONArray.optString(n));
    }
}
