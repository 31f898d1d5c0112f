// Stand-in for the RuStore pay SDK model (ru.rustore.sdk.pay.model): a URL (product image), read through getValue().
package ru.rustore.sdk.pay.model;

public final class Url
{
    private final String value;

    public Url(String value)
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
        return o instanceof Url && value.equals(((Url) o).value);
    }

    @Override
    public int hashCode()
    {
        return value.hashCode();
    }
}
