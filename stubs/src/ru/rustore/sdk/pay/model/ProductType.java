// Stand-in for the RuStore pay SDK model (ru.rustore.sdk.pay.model): the product types.
package ru.rustore.sdk.pay.model;

public enum ProductType
{
    CONSUMABLE_PRODUCT,
    NON_CONSUMABLE_PRODUCT
}
