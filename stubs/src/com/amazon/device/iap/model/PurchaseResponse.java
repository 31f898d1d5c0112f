// Stand-in for the Amazon Appstore SDK IAP model: the outcome of one purchase (the receipt is
// null unless SUCCESSFUL).
package com.amazon.device.iap.model;

public final class PurchaseResponse {
    /**
     * Lacks NOT_SUPPORTED, a status the Appstore SDK's enum also has.
     */
    public enum RequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_PURCHASED }

    private final RequestId m_RequestId;
    private final UserData m_UserData;
    private final Receipt m_Receipt;
    private final RequestStatus m_Status;

    public PurchaseResponse(RequestId requestId, UserData userData, Receipt receipt, RequestStatus status) {
        m_RequestId = requestId;
        m_UserData = userData;
        m_Receipt = receipt;
        m_Status = status;
    }

    public RequestId getRequestId() {
        return m_RequestId;
    }

    public UserData getUserData() {
        return m_UserData;
    }

    public Receipt getReceipt() {
        return m_Receipt;
    }

    public RequestStatus getRequestStatus() {
        return m_Status;
    }
}
