/*
 * Ends the launcher activity when a button of its dialog is pressed; which button it was is
 * ignored.
 */
package com.g5e;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener
{
	private final KDLauncherActivity activity;

	DialogOkListener(KDLauncherActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}
}
