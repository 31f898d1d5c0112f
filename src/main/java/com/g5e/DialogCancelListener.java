/*
 * Ends the launcher activity when the dialog it is set on is cancelled, for example by the back
 * key.
 */
package com.g5e;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener
{
	private final KDLauncherActivity activity;

	DialogCancelListener(KDLauncherActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		activity.finish();
	}
}
