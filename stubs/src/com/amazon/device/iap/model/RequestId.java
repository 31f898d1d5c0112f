// Stand-in for the Amazon Appstore SDK IAP model: the id of one PurchasingService request,
// equal to the id its answer carries.
package com.amazon.device.iap.model;

import java.util.UUID;

public final class RequestId {
    private final String m_Id = UUID.randomUUID().toString();

    @Override
    public boolean equals(Object other) {
        return other instanceof RequestId && ((RequestId) other).m_Id.equals(m_Id);
    }

    @Override
    public int hashCode() {
        return m_Id.hashCode();
    }

    @Override
    public String toString() {
        return m_Id;
    }
}
