/*
 * Reads an ad type from one slot of a JSON array by turning the stored integer into an
 * ISAdQualityAdType through fromInt.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import com.ironsource.adqualitysdk.sdk.ISAdQualityAdType;

import org.json.JSONArray;

final class AdTypeParser implements JsonElementReader {

    @Override
    public final Object parse(JSONArray arr, int idx) {
        // optInt yields 0 when the index is missing or not numeric, so fromInt receives 0 in those
        // cases.
        return ISAdQualityAdType.fromInt(arr.optInt(idx));
    }
}
