// Stand-in for the RuStore pay SDK model (ru.rustore.sdk.pay.model): a developer's order id, read through getValue().
package ru.rustore.sdk.pay.model;

public final class OrderId
{
    private final String value;

    public OrderId(String value)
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
        return o instanceof OrderId && value.equals(((OrderId) o).value);
    }

    @Override
    public int hashCode()
    {
        return value.hashCode();
    }
}
