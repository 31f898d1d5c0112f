/*
 * Answers yes to the exit question by finishing the launcher activity it was built with.
 */
package com.g5e;

import android.content.DialogInterface;

class ExitYesListener implements DialogInterface.OnClickListener
{
	private final KDLauncherActivity activity;

	ExitYesListener(KDLauncherActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}
}
