// Stand-in for the RuStore pay SDK model (ru.rustore.sdk.pay.model): a purchase of the user, as
// getPurchases lists it.
package ru.rustore.sdk.pay.model;

/**
 * Keeps a purchase's ids, types, sandbox flag and status as passed to the constructor. Of these,
 * only status can change afterwards, through setStatus.
 */
public final class Purchase
{
    private final PurchaseId purchaseId;
    private final ProductId productId;
    private final ProductType productType;
    private final OrderId orderId;
    private final InvoiceId invoiceId;
    private final PurchaseType purchaseType;
    private final Boolean sandbox;
    private PurchaseStatus status;

    public Purchase(PurchaseId purchaseId, ProductId productId, ProductType productType, OrderId orderId,
                    InvoiceId invoiceId, PurchaseType purchaseType, Boolean sandbox, PurchaseStatus status)
    {
        this.purchaseId = purchaseId;
        this.productId = productId;
        this.productType = productType;
        this.orderId = orderId;
        this.invoiceId = invoiceId;
        this.purchaseType = purchaseType;
        this.sandbox = sandbox;
        this.status = status;
    }

    public PurchaseId getPurchaseId() { return purchaseId; }
    public ProductId getProductId() { return productId; }
    public ProductType getProductType() { return productType; }
    public OrderId getOrderId() { return orderId; }
    public InvoiceId getInvoiceId() { return invoiceId; }
    public PurchaseType getPurchaseType() { return purchaseType; }
    public Boolean getSandbox() { return sandbox; }
    public PurchaseStatus getStatus() { return status; }

    public void setStatus(PurchaseStatus status)
    {
        this.status = status;
    }
}
