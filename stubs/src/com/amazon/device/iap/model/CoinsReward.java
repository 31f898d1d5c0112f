// Stand-in for the Amazon Appstore SDK IAP model: the Amazon Coins a product rewards.
package com.amazon.device.iap.model;

public final class CoinsReward {
    private final int m_Amount;

    public CoinsReward(int amount) {
        m_Amount = amount;
    }

    public int getAmount() {
        return m_Amount;
    }
}
