// Stand-in for the RuStore pay SDK model (ru.rustore.sdk.pay.model): a purchase id, read through getValue().
package ru.rustore.sdk.pay.model;

public final class PurchaseId
{
    private final String value;

    public PurchaseId(String value)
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
        return o instanceof PurchaseId && value.equals(((PurchaseId) o).value);
    }

    @Override
    public int hashCode()
    {
        return value.hashCode();
    }
}
