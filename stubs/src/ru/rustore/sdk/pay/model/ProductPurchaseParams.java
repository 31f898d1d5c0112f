// Stand-in for the RuStore pay SDK model (ru.rustore.sdk.pay.model): the parameters of a purchase
// (product id, then the optional quantity, order id, developer payload, app user id and e-mail).
package ru.rustore.sdk.pay.model;

public final class ProductPurchaseParams
{
    private final ProductId productId;
    private final Integer quantity;
    private final OrderId orderId;
    private final String developerPayload;
    private final String appUserId;
    private final String appUserEmail;

    public ProductPurchaseParams(ProductId productId, Integer quantity, OrderId orderId,
                                 String developerPayload, String appUserId, String appUserEmail)
    {
        this.productId = productId;
        this.quantity = quantity;
        this.orderId = orderId;
        this.developerPayload = developerPayload;
        this.appUserId = appUserId;
        this.appUserEmail = appUserEmail;
    }

    public ProductId getProductId()
    {
        return productId;
    }

    public OrderId getOrderId()
    {
        return orderId;
    }
}
