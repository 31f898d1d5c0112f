// Stand-in for the RuStore pay SDK model (ru.rustore.sdk.pay.model): a currency code, read through getValue().
package ru.rustore.sdk.pay.model;

public final class Currency
{
    private final String value;

    public Currency(String value)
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
        return o instanceof Currency && value.equals(((Currency) o).value);
    }

    @Override
    public int hashCode()
    {
        return value.hashCode();
    }
}
