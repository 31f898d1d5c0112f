// Stand-in for the RuStore pay SDK model (ru.rustore.sdk.pay.model): purchase statuses (PAID: paid
// and held until confirmed; CONFIRMED: a two-step purchase after confirmTwoStepPurchase).
package ru.rustore.sdk.pay.model;

public enum PurchaseStatus
{
    /**
     * Only PAID and CONFIRMED are declared here; the RuStore pay SDK's PurchaseStatus has further
     * statuses besides these two.
     */
    PAID,
    CONFIRMED
}
