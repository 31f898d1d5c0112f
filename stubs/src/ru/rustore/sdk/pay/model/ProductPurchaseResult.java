// Stand-in for the RuStore pay SDK model (ru.rustore.sdk.pay.model): the result of a successful
// purchase.
package ru.rustore.sdk.pay.model;

public final class ProductPurchaseResult
{
    private final Purchase purchase;

    public ProductPurchaseResult(Purchase purchase)
    {
        this.purchase = purchase;
    }

    public PurchaseId getPurchaseId() { return purchase.getPurchaseId(); }
    public ProductId getProductId() { return purchase.getProductId(); }
    public OrderId getOrderId() { return purchase.getOrderId(); }
    public InvoiceId getInvoiceId() { return purchase.getInvoiceId(); }
    public PurchaseType getPurchaseType() { return purchase.getPurchaseType(); }
    public Boolean getSandbox() { return purchase.getSandbox(); }
}
