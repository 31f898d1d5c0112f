// Stand-in for the RuStore pay SDK model (ru.rustore.sdk.pay.model): the purchase type asked for.
package ru.rustore.sdk.pay.model;

public enum PreferredPurchaseType
{
    TWO_STEP
}
