/*
 * The first getUrl starts a license check and blocks until any of the three callbacks counts down
 * the latch; later calls reuse that answer. Only allow sets allowed, so a refusal or an
 * application error ends in text_error_license.
 */
package com.g5e;

import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

/**
 * Google Play builds get their expansion file URLs from Play's licensing service.
 */
class GoogleExpansionSource implements ExpansionSource, LicenseCheckerCallback
{
	private final APKExpansionPolicy policy;
	private final LicenseChecker checker;
	private final CountDownLatch answered = new CountDownLatch(1);
	private boolean allowed;

	GoogleExpansionSource(ExpansionLoaderHost host)
	{
		policy = new APKExpansionPolicy(host.getContext());
		checker = new LicenseChecker(host.getContext(), policy, KDUtils.getMetaDataString(host.getContext(), "KD_LICENSE_KEY"));
	}

	@Override
	public URL getUrl(String name) throws IOException, InterruptedException
	{
		// After await returns, the callback's write of allowed is visible here, because countDown
		// happens-before the return from await.
		if (answered.getCount() > 0)
		{
			checker.checkAccess(this);
			answered.await();
		}
		if (!allowed)
			throw new Failure(Strings.text_error_license);
		for (int i = 0; i < policy.getExpansionURLCount(); i++)
		{
			if (name.equals(policy.getExpansionFileName(i)))
				return new URL(policy.getExpansionURL(i));
		}
		// Licensed, but no listed file name equals the manifest path, so there is no URL for this
		// file.
		throw new Failure(Strings.text_error_download);
	}

	@Override
	public void allow(int reason)
	{
		allowed = true;
		answered.countDown();
	}

	@Override
	public void dontAllow(int reason)
	{
		answered.countDown();
	}

	@Override
	public void applicationError(int errorCode)
	{
		answered.countDown();
	}
}
