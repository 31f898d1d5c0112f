// Stand-in for HUAWEI IAP (com.huawei.hms.iap.entity): a purchase, read from its JSON
// (keys orderId, productId, kind = price type, purchaseToken, purchaseTime).
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only four fields are read here, while the SDK's InAppPurchaseData also has getters for other
 * fields, such as getPurchaseTime and getPurchaseState.
 */
public class InAppPurchaseData {
    private final JSONObject m_Json;

    public InAppPurchaseData(String json) throws JSONException {
        m_Json = new JSONObject(json);
    }

    public int getKind() {
        return m_Json.optInt("kind");
    }

    public String getOrderID() {
        return m_Json.optString("orderId");
    }

    public String getProductId() {
        return m_Json.optString("productId");
    }

    public String getPurchaseToken() {
        return m_Json.optString("purchaseToken");
    }
}
