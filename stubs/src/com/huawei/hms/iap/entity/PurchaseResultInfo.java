// Stand-in for HUAWEI IAP (com.huawei.hms.iap.entity): what the purchase screen returned (return code 0 paid, 60000 canceled,
// 60051 already owned) and the purchase's InAppPurchaseData JSON when paid.
package com.huawei.hms.iap.entity;

public class PurchaseResultInfo {
    private final int m_ReturnCode;
    private final String m_InAppPurchaseData;

    public PurchaseResultInfo(int returnCode, String inAppPurchaseData) {
        m_ReturnCode = returnCode;
        m_InAppPurchaseData = inAppPurchaseData;
    }

    public int getReturnCode() {
        return m_ReturnCode;
    }

    public String getInAppPurchaseData() {
        return m_InAppPurchaseData;
    }
}
