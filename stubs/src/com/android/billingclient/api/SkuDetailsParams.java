// Stand-in for Google Play Billing Library 5.x: the product type and ids of a details query.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    final String m_Type;
    final List<String> m_Skus;

    SkuDetailsParams(String type, List<String> skus) {
        m_Type = type;
        m_Skus = skus;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String m_Type;
        private List<String> m_Skus = new ArrayList<>();

        public Builder setType(String type) {
            m_Type = type;
            return this;
        }

        public Builder setSkusList(List<String> skus) {
            m_Skus = new ArrayList<>(skus);
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(m_Type, m_Skus);
        }
    }
}
