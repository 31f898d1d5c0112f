/*
 * Reads the array element at an index as a string and hands it to JsonValueParser, serving as a
 * JsonArrays element reader.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import org.json.JSONArray;

final class JsonStringReader implements JsonArrays.JsonElementReader<Object> {
    @Override public final Object read(final JSONArray array, final int index) {
        return JsonValueParser.parse(array.optString(index));
    }
}
