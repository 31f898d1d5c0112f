// Stand-in for the RuStore pay SDK model (ru.rustore.sdk.pay.model): a product id, read through getValue().
package ru.rustore.sdk.pay.model;

public final class ProductId
{
    private final String value;

    public ProductId(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof ProductId && value.equals(((ProductId) o).value);
    }

    @Override
    public int hashCode()
    {
        return value.hashCode();
    }
}
