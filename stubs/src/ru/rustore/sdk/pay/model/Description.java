// Stand-in for the RuStore pay SDK model (ru.rustore.sdk.pay.model): a product description, read through getValue().
package ru.rustore.sdk.pay.model;

public final class Description
{
    private final String value;

    public Description(String value)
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
        return o instanceof Description && value.equals(((Description) o).value);
    }

    @Override
    public int hashCode()
    {
        return value.hashCode();
    }
}
