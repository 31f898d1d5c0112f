/*
 * Closes the exit dialog and does nothing more, so the launcher activity keeps running.
 */
package com.g5e;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener
{
	private final KDLauncherActivity activity;

	ExitCancelListener(KDLauncherActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
