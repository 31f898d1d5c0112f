// Stand-in for HUAWEI IAP (com.huawei.hms.iap.entity): the purchase screen to open, as the resolution of its Status.
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {
    private final Status m_Status;

    public PurchaseIntentResult(Status status) {
        m_Status = status;
    }

    public Status getStatus() {
        return m_Status;
    }
}
