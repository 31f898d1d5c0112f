// Stand-in for Google Play Billing Library 5.x: a product's details, read from its JSON
// (keys productId, type "inapp"/"subs", price, price_currency_code, title, description, iconUrl).
// A test builds one and registers it with BillingClient.testRegisterProduct.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject m_Json;

    public SkuDetails(String json) throws JSONException {
        m_Json = new JSONObject(json);
    }

    public String getDescription() {
        return m_Json.optString("description");
    }

    public String getIconUrl() {
        return m_Json.optString("iconUrl");
    }

    public String getPrice() {
        return m_Json.optString("price");
    }

    public String getPriceCurrencyCode() {
        return m_Json.optString("price_currency_code");
    }

    public String getSku() {
        return m_Json.optString("productId");
    }

    public String getTitle() {
        return m_Json.optString("title");
    }

    public String getType() {
        return m_Json.optString("type");
    }
}
