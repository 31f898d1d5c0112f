// Stand-in for HUAWEI IAP (com.huawei.hms.iap.entity): asks for the purchases of one price type, from a continuation token on.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int m_PriceType;
    private String m_ContinuationToken;

    public int getPriceType() {
        return m_PriceType;
    }

    public void setPriceType(int priceType) {
        m_PriceType = priceType;
    }

    public String getContinuationToken() {
        return m_ContinuationToken;
    }

    public void setContinuationToken(String continuationToken) {
        m_ContinuationToken = continuationToken;
    }
}
