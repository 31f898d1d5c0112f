// Stand-in for the RuStore pay SDK model (ru.rustore.sdk.pay.model): the type of a made purchase.
package ru.rustore.sdk.pay.model;

public enum PurchaseType
{
    /**
     * Only TWO_STEP is declared here; the RuStore pay SDK also has a one-step purchase type.
     */
    TWO_STEP
}
