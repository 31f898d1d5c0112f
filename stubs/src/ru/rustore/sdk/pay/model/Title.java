// Stand-in for the RuStore pay SDK model (ru.rustore.sdk.pay.model): a product title, read through getValue().
package ru.rustore.sdk.pay.model;

public final class Title
{
    private final String value;

    public Title(String value)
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
        return o instanceof Title && value.equals(((Title) o).value);
    }

    @Override
    public int hashCode()
    {
        return value.hashCode();
    }
}
