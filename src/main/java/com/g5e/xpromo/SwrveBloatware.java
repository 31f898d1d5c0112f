package com.g5e.xpromo;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.swrve.sdk.ao;
import com.swrve.sdk.aq;
import com.swrve.sdk.b.a_2;
import com.swrve.sdk.c_2;

import java.util.HashMap;

class SwrveBloatware implements IActivityListener
{
	protected int m_appId;
	protected String m_apiKey;
	protected String m_clientUDID;
	protected Activity m_activity;
	protected c_2 m_swrveInstance;
	protected Bundle m_iapData;

	SwrveBloatware(int appId, String apiKey, String clientUDID)
	{
		m_appId = appId;
		m_apiKey = apiKey;
		m_clientUDID = clientUDID;
		m_swrveInstance = null;
	}

	public void onReport(long reportTime, String group, String[] parameters)
	{
		// Values sit at odd indexes of parameters. The length checks below keep the highest index
		// read in range.
		if (m_swrveInstance != null && parameters.length != 0)
		{
			if (group.equals("inapp_purchase"))
			{
				String productId = parameters[1];
				// The price is the last parameter, but only when more than two are given;
				// otherwise it is 0.0. The currency is always reported as USD.
				double price = (parameters.length > 2) ? Double.parseDouble(parameters[parameters.length - 1]) : 0.0;
				if (m_iapData != null)
				{
					m_swrveInstance.a(
						productId, price, "USD", m_iapData.getString("INAPP_PURCHASE_DATA"),
						m_iapData.getString("INAPP_DATA_SIGNATURE")
					);
					// Purchase data from onPurchase is used for one report only. Later reports
					// fall back to the call without it.
					m_iapData = null;
				}
				else
				{
					m_swrveInstance.a(1, productId, price, "USD");
				}
			}
			else
			if (group.equals("inc_level"))
			{
				HashMap<String, String> eventProperties = new HashMap<String, String>();
				eventProperties.put("level", parameters[1]);
				m_swrveInstance.a(eventProperties);
			}
			else
			if (group.equals("item_buy_for_resource") && parameters.length >= 8)
			{
				m_swrveInstance.a(
					parameters[1],
					parameters[5],
					Integer.parseInt(parameters[7]),
					Integer.parseInt(parameters[3])
				);
			}
			else
			if (group.equals("resource_change") && parameters.length >= 12)
			{
				// Net change is -p5 + p7 + p9 + p11. For 10, 3, 0 and 2 that gives -5.
				m_swrveInstance.a(parameters[1],
					-Integer.parseInt(parameters[5])
					+ Integer.parseInt(parameters[7])
					+ Integer.parseInt(parameters[9])
					+ Integer.parseInt(parameters[11])
				);
			}
		}
	}

	public void onPurchase(Object token, String productId, int amount, String currencyISOCode)
	{
		if (token != null && token instanceof Bundle)
		{
			m_iapData = (Bundle) token;
		}
	}

	public void onSuspend()
	{
		if (m_swrveInstance != null) m_swrveInstance.b();
	}

	public void onResume()
	{
		if (m_swrveInstance != null) m_swrveInstance.a(m_activity);
	}

	public void onShutdown()
	{
		if (m_swrveInstance != null) m_swrveInstance.b(m_activity);
		// Cleared so later calls do nothing until onInitialize runs again.
		m_swrveInstance = null;
	}

	public void onInitialize(Activity activity)
	{
		m_activity = activity;
		m_swrveInstance = ao.a();
		m_swrveInstance.a(new aq.a()
		{
			@Override
			public void onResourcesAndCurrenciesUpdated()
			{
			}
		});

		String gcmProjectId = "YOUR_GCM_PROJECT_ID";
		try
		{
			ApplicationInfo appInfo = m_activity.getPackageManager().getApplicationInfo(m_activity.getPackageName(), PackageManager.GET_META_DATA);
			// The first character of PW_PROJECT_ID is dropped, so "A123" gives "123". Any failure
			// keeps the placeholder.
			gcmProjectId = appInfo.metaData.getString("PW_PROJECT_ID").substring(1);
		}
		catch (Exception ex) {}
		Log.i("SwrveBloatware", "GCM Project ID: \"" + gcmProjectId + "\"");
		a_2 swrveConfig = a_2.a(gcmProjectId);
		swrveConfig.c(m_clientUDID);
		m_swrveInstance.a(m_activity, m_appId, m_apiKey, swrveConfig);
	}

	public String getResourceAttribute(String attributeName, String defaultValue)
	{
		if (m_swrveInstance != null)
		{
			aq resources = m_swrveInstance.a();
			if (resources != null)
			{
				return resources.b(attributeName, defaultValue, null);
			}
		}
		// Returns null, not defaultValue, when there is no instance or no resources yet.
		return null;
	}

	public void onShowOffer(String offerId)
	{
		if (m_swrveInstance != null) m_swrveInstance.a(offerId);
	}

	native void onEvent(String eventName, String parameters);
}
