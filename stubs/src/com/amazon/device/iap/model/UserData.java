// Stand-in for the Amazon Appstore SDK IAP model: the Appstore user an answer belongs to.
package com.amazon.device.iap.model;

/**
 * Lacks the marketplace that the Appstore SDK's UserData also gives.
 */
public final class UserData {
    private final String m_UserId;

    public UserData(String userId) {
        m_UserId = userId;
    }

    public String getUserId() {
        return m_UserId;
    }
}
