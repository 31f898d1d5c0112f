package com.g5e.xpromo;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fyber.a_2;
import com.fyber.b_2;
import com.fyber.i.c;
import com.fyber.i.d;
import com.fyber.i.f;
import com.fyber.i.h;
import com.fyber.i.i;
import com.g5e.KDNativeContext;
import com.g5e.KDNativeContext.OnResultListener;

/**
 * Rewarded-video wrapper. Outcomes go to native code through onOfferEvent using the SEL_ codes
 * below.
 */
class FyberBloatware implements IActivityListener
{
	static final String LOG_TAG = "FyberBloatware";
	/**
	 * These codes are passed unchanged to the native onOfferEvent.
	 */
	static final int SEL_onTouch = 0;
	static final int SEL_onClose = 1;
	static final int SEL_onShow = 2;
	static final int SEL_onFail = 3;
	/**
	 * Incremented for each ad, so the first ad uses 0xF1BF and every later one a fresh request
	 * code.
	 */
	static int lastRequestCode = 0xF1BE;
	final String m_appId;
	final String m_securityToken;
	final boolean m_isDebugMode;
	Activity m_Activity;

	FyberBloatware(String appId, String securityToken, boolean isDebugMode)
	{
		m_appId = appId;
		m_securityToken = securityToken;
		m_isDebugMode = isDebugMode;
	}

	static native KDNativeContext kdActivityNativeContext();

	public void onReport(final String event, final String param, final String[] params) {}
	public void onPurchase(Object context, String productId, int count, String currencyIsoCode) {}
	public void onSuspend()
	{
		if (com.b.a.u.b())
		{
			com.b.a.u.d();
		}
	}

	public void onResume()
	{
		if (com.b.a.u.b())
		{
			com.b.a.u.a(m_Activity);
		}
	}

	public void onShutdown() {}
	public void onInitialize(Activity activity)
	{
		// Must run before onShowOffer or onResume, which use this activity.
		m_Activity = activity;
		b_2 configuration = a_2
			.a(m_appId, m_Activity)
			.b(m_securityToken)
			.b();
		configuration.a(false);
		configuration.b(false);
	}

	native void onOfferEvent(int eventId, String campaignId, String reserved);
	public void onShowOffer(final String campaignId)
	{
		// Only the "rewarded_video" campaign is handled. Other ids are ignored.
		if ("rewarded_video".equals(campaignId))
		{
			c requestCallback = new c()
			{
				@Override
				public void onAdAvailable(Intent ad)
				{
					final int activityRequestCode = ++lastRequestCode;
					new OnResultListener()
					{
						{
							// Registered before startActivityForResult, so the listener is in
							// place when the result arrives.
							kdActivityNativeContext().onResultListeners.add(this);
						}

						@Override
						public void onActivityResult(int requestCode, int resultCode, Intent data)
						{
							// The listener unregisters on its own request code, after the set's
							// iteration, and a cancelled ad (the user backed out) counts as aborted.
							if (requestCode == activityRequestCode) 
							{
								final OnResultListener listener = this;
								new Handler(Looper.getMainLooper()).post(new Runnable()
								{
									@Override
									public void run()
									{
										kdActivityNativeContext().onResultListeners.remove(listener);
									}
								});
								String status = resultCode == Activity.RESULT_OK ? data.getStringExtra("ENGAGEMENT_STATUS") : "CLOSE_ABORTED";
								// A finished view reports onTouch, an abort reports onClose and an
								// error reports onFail. Any other status reports nothing.
								if (status.equals("CLOSE_FINISHED"))
								{
									onOfferEvent(SEL_onTouch, campaignId, null);
								}
								else
								if (status.equals("CLOSE_ABORTED"))
								{
									onOfferEvent(SEL_onClose, campaignId, null);
								}
								else
								if (status.equals("ERROR"))
								{
									onOfferEvent(SEL_onFail, campaignId, null);
								}
							}
						}
					};

					m_Activity.startActivityForResult(ad, activityRequestCode);
					// onShow fires as soon as the ad activity is started, before any result.
					onOfferEvent(SEL_onShow, campaignId, null);
					Log.i(LOG_TAG, "RequestCallback.onAdAvailable: " + ad);
				}

				@Override
				public void onAdNotAvailable(com.fyber.b.b_2 adFormat)
				{
					onOfferEvent(SEL_onFail, campaignId, null);
					Log.i(LOG_TAG, "RequestCallback.onAdNotAvailable: " + adFormat);
				}

				@Override
				public void onRequestError(d requestError)
				{
					onOfferEvent(SEL_onFail, campaignId, null);
					Log.e(LOG_TAG, "RequestCallback.onRequestError: " + requestError);
				}
			};

			i vc = i.a(new h()
			{
				@Override
				public void onError(com.fyber.f.a_2 error)
				{
					onOfferEvent(SEL_onFail, campaignId, null);
					Log.e(LOG_TAG, "VirtualCurrencyCallback.onError: " + error);
				}

				@Override
				public void onRequestError(d requestError)
				{
					onOfferEvent(SEL_onFail, campaignId, null);
					Log.e(LOG_TAG, "VirtualCurrencyCallback.onRequestError: " + requestError);
				}

				@Override
				public void onSuccess(com.fyber.f.c currency)
				{
					// A currency grant also reports onTouch.
					onOfferEvent(SEL_onTouch, campaignId, null);
					Log.i(LOG_TAG, "VirtualCurrencyCallback.onSuccess: " + currency);
				}
			});

			f.a(requestCallback).a(vc).a(m_Activity);
		}
	}
}
