// Stand-in for the Amazon Appstore SDK IAP model: a product on sale (coinsReward may be null).
package com.amazon.device.iap.model;

/**
 * This stub has no product type, which the Appstore SDK's Product gives through getProductType().
 */
public final class Product {
    private final String m_Sku;
    private final String m_Title;
    private final String m_Description;
    private final String m_Price;
    private final String m_SmallIconUrl;
    private final CoinsReward m_CoinsReward;

    public Product(String sku, String title, String description, String price, String smallIconUrl, CoinsReward coinsReward) {
        m_Sku = sku;
        m_Title = title;
        m_Description = description;
        m_Price = price;
        m_SmallIconUrl = smallIconUrl;
        m_CoinsReward = coinsReward;
    }

    public CoinsReward getCoinsReward() {
        return m_CoinsReward;
    }

    public String getDescription() {
        return m_Description;
    }

    public String getPrice() {
        return m_Price;
    }

    public String getSku() {
        return m_Sku;
    }

    public String getSmallIconUrl() {
        return m_SmallIconUrl;
    }

    public String getTitle() {
        return m_Title;
    }
}
