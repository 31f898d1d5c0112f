/*
 * Answers no to the exit question by only dismissing the dialog, so the activity stays open.
 */
package com.g5e;

import android.content.DialogInterface;

class ExitNoListener implements DialogInterface.OnClickListener
{
	private final KDLauncherActivity activity;

	ExitNoListener(KDLauncherActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
