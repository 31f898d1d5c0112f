// Stand-in for the Amazon Appstore SDK IAP model: one page of the user's receipts.
package com.amazon.device.iap.model;

import java.util.List;

public final class PurchaseUpdatesResponse {
    /**
     * Lacks NOT_SUPPORTED, a status the Appstore SDK's enum also has.
     */
    public enum RequestStatus { SUCCESSFUL, FAILED }

    private final RequestId m_RequestId;
    private final UserData m_UserData;
    private final List<Receipt> m_Receipts;
    private final RequestStatus m_Status;
    private final boolean m_HasMore;

    public PurchaseUpdatesResponse(RequestId requestId, UserData userData, List<Receipt> receipts, RequestStatus status, boolean hasMore) {
        m_RequestId = requestId;
        m_UserData = userData;
        m_Receipts = receipts;
        m_Status = status;
        m_HasMore = hasMore;
    }

    public RequestId getRequestId() {
        return m_RequestId;
    }

    public UserData getUserData() {
        return m_UserData;
    }

    public List<Receipt> getReceipts() {
        return m_Receipts;
    }

    public RequestStatus getRequestStatus() {
        return m_Status;
    }

    public boolean hasMore() {
        return m_HasMore;
    }
}
