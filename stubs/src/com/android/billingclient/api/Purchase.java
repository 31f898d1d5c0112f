// Stand-in for Google Play Billing Library 5.x: a purchase as its JSON (keys orderId, productId,
// purchaseState 1 purchased / 2 pending, purchaseToken, quantity) and the store's signature of
// that JSON. Made by BillingClient when a test has paid for a product.
package com.android.billingclient.api;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String m_OriginalJson;
    private final String m_Signature;
    private final JSONObject m_Json;

    public Purchase(String originalJson, String signature) throws JSONException {
        m_OriginalJson = originalJson;
        m_Signature = signature;
        m_Json = new JSONObject(originalJson);
    }

    public String getOrderId() {
        return m_Json.optString("orderId", null);
    }

    public String getOriginalJson() {
        return m_OriginalJson;
    }

    public int getPurchaseState() {
        return m_Json.optInt("purchaseState");
    }

    public String getPurchaseToken() {
        return m_Json.optString("purchaseToken");
    }

    public int getQuantity() {
        return m_Json.optInt("quantity", 1);
    }

    public String getSignature() {
        return m_Signature;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(m_Json.optString("productId"));
        return skus;
    }
}
