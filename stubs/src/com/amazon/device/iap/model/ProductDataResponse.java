// Stand-in for the Amazon Appstore SDK IAP model: the products found by getProductData, and the
// asked ids that are not on sale.
package com.amazon.device.iap.model;

import java.util.Map;
import java.util.Set;

/**
 * No request status here, unlike the Appstore SDK's ProductDataResponse, which has
 * getRequestStatus().
 */
public final class ProductDataResponse {
    private final RequestId m_RequestId;
    private final Map<String, Product> m_ProductData;
    private final Set<String> m_UnavailableSkus;

    public ProductDataResponse(RequestId requestId, Map<String, Product> productData, Set<String> unavailableSkus) {
        m_RequestId = requestId;
        m_ProductData = productData;
        m_UnavailableSkus = unavailableSkus;
    }

    public RequestId getRequestId() {
        return m_RequestId;
    }

    public Map<String, Product> getProductData() {
        return m_ProductData;
    }

    public Set<String> getUnavailableSkus() {
        return m_UnavailableSkus;
    }
}
