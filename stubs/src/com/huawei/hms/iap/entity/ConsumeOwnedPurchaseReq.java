// Stand-in for HUAWEI IAP (com.huawei.hms.iap.entity): the purchase token to consume.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseReq {
    private String m_PurchaseToken;

    public String getPurchaseToken() {
        return m_PurchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        m_PurchaseToken = purchaseToken;
    }
}
