/*
 * Progress arrives as bytes done over all missing files against their summed size; statuses arrive
 * as Strings ids.
 */
package com.g5e;

import android.content.Context;

/**
 * What ExpansionLoader needs from the activity it downloads for. The callbacks come from the
 * loader's own thread.
 */
public interface ExpansionLoaderHost
{
	Context getContext();
	void onProgressChanged(long downloadProgress, long downloadProgressMax);
	void onStatusChanged(int statusStringResource);
	ExpansionSource createExpansionSource();
}
