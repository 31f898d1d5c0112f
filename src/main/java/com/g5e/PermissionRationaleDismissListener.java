/*
 * Checks the permission again whenever the rationale dialog goes away, whether through its button,
 * the back key or a dismiss call in code.
 */
package com.g5e;

import android.content.DialogInterface;

class PermissionRationaleDismissListener implements DialogInterface.OnDismissListener
{
	private final KDLauncherActivity activity;

	PermissionRationaleDismissListener(KDLauncherActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		activity.startDownloadIfPermitted();
	}
}
