// Stand-in for the Amazon Appstore SDK IAP model: the receipt of one purchase.
package com.amazon.device.iap.model;

/**
 * No purchase date or product type here, unlike the Appstore SDK's Receipt.
 */
public final class Receipt {
    private final String m_ReceiptId;
    private final String m_Sku;
    private final boolean m_Canceled;

    public Receipt(String receiptId, String sku, boolean canceled) {
        m_ReceiptId = receiptId;
        m_Sku = sku;
        m_Canceled = canceled;
    }

    public String getReceiptId() {
        return m_ReceiptId;
    }

    public String getSku() {
        return m_Sku;
    }

    public boolean isCanceled() {
        return m_Canceled;
    }
}
