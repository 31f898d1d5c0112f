// Stand-in for the RuStore pay SDK model (ru.rustore.sdk.pay.model): an invoice id, read through getValue().
package ru.rustore.sdk.pay.model;

public final class InvoiceId
{
    private final String value;

    public InvoiceId(String value)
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
        return o instanceof InvoiceId && value.equals(((InvoiceId) o).value);
    }

    @Override
    public int hashCode()
    {
        return value.hashCode();
    }
}
