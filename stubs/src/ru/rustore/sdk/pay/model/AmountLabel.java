// Stand-in for the RuStore pay SDK model (ru.rustore.sdk.pay.model): a formatted price, read through getValue().
package ru.rustore.sdk.pay.model;

public final class AmountLabel
{
    private final String value;

    public AmountLabel(String value)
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
        return o instanceof AmountLabel && value.equals(((AmountLabel) o).value);
    }

    @Override
    public int hashCode()
    {
        return value.hashCode();
    }
}
