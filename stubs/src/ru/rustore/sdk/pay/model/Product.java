// Stand-in for the RuStore pay SDK model (ru.rustore.sdk.pay.model): a product on sale.
package ru.rustore.sdk.pay.model;

/**
 * Keeps a product's fields, wrapping each constructor string in its own value class and returning
 * these objects through the getters.
 */
public final class Product
{
    private final ProductId productId;
    private final ProductType type;
    private final Title title;
    private final Description description;
    private final AmountLabel amountLabel;
    private final Currency currency;
    private final Url imageUrl;

    public Product(String productId, ProductType type, String title, String description,
                   String amountLabel, String currency, String imageUrl)
    {
        this.productId = new ProductId(productId);
        this.type = type;
        this.title = new Title(title);
        this.description = new Description(description);
        this.amountLabel = new AmountLabel(amountLabel);
        this.currency = new Currency(currency);
        this.imageUrl = new Url(imageUrl);
    }

    public ProductId getProductId() { return productId; }
    public ProductType getType() { return type; }
    public Title getTitle() { return title; }
    public Description getDescription() { return description; }
    public AmountLabel getAmountLabel() { return amountLabel; }
    public Currency getCurrency() { return currency; }
    public Url getImageUrl() { return imageUrl; }
}
