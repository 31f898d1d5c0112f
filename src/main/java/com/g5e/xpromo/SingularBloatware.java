package com.g5e.xpromo;

import a.a.a.ak;

import android.app.Activity;

/**
 * Only purchases and lifecycle calls are forwarded. Reports and offers are ignored.
 */
class SingularBloatware implements IActivityListener
{
	final String m_apiKey;
	final String m_appId;
	final boolean m_isDebugMode;

	SingularBloatware(String apiKey, String appId, boolean isDebugMode)
	{
		m_apiKey = apiKey;
		m_appId = appId;
		m_isDebugMode = isDebugMode;
	}

	public void onReport(long timestamp, String event, String[] args) {}
	public void onPurchase(Object token, String productId, int amount, String currencyISOCode)
	{
		// Purchases without a product id are not forwarded.
		if (productId != null)
		ak.a(productId, 1, amount);
	}

	public void onSuspend()
	{
		ak.b();
	}

	public void onResume()
	{
		ak.a();
	}

	public void onShutdown() {}
	public void onInitialize(Activity activity)
	{
		ak.a(activity, m_apiKey, m_appId, m_isDebugMode);
	}

	public void onShowOffer(String offerId) {}
}
