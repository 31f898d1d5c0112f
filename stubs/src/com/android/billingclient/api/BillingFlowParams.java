// Stand-in for Google Play Billing Library 5.x: what a purchase flow buys, and the purchase token
// of the subscription it replaces, if any.
package com.android.billingclient.api;

public class BillingFlowParams {
    final SkuDetails m_SkuDetails;
    final String m_OldPurchaseToken;

    BillingFlowParams(SkuDetails skuDetails, String oldPurchaseToken) {
        m_SkuDetails = skuDetails;
        m_OldPurchaseToken = oldPurchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails m_SkuDetails;
        private SubscriptionUpdateParams m_UpdateParams;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            m_SkuDetails = skuDetails;
            return this;
        }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams params) {
            m_UpdateParams = params;
            return this;
        }

        public BillingFlowParams build() {
            if (m_SkuDetails == null) {
                throw new IllegalArgumentException("SkuDetails must be provided.");
            }
            return new BillingFlowParams(m_SkuDetails, m_UpdateParams != null ? m_UpdateParams.m_OldPurchaseToken : null);
        }
    }

    public static class SubscriptionUpdateParams {
        final String m_OldPurchaseToken;

        SubscriptionUpdateParams(String oldPurchaseToken) {
            m_OldPurchaseToken = oldPurchaseToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private String m_OldPurchaseToken;

            public Builder setOldPurchaseToken(String purchaseToken) {
                m_OldPurchaseToken = purchaseToken;
                return this;
            }

            public SubscriptionUpdateParams build() {
                return new SubscriptionUpdateParams(m_OldPurchaseToken);
            }
        }
    }
}
