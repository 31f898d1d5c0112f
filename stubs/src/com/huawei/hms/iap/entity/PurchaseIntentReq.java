// Stand-in for HUAWEI IAP (com.huawei.hms.iap.entity): asks for the purchase screen of one product.
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {
    private String m_ProductId;
    private int m_PriceType;

    public String getProductId() {
        return m_ProductId;
    }

    public void setProductId(String productId) {
        m_ProductId = productId;
    }

    public int getPriceType() {
        return m_PriceType;
    }

    public void setPriceType(int priceType) {
        m_PriceType = priceType;
    }
}
