/*
 * Because the permission check is left to the dismiss listener, pressing OK and backing out of the
 * dialog lead to the same next step.
 */
package com.g5e;

import android.content.DialogInterface;

// OK dismisses the dialog; PermissionRationaleDismissListener then asks again.
class PermissionRationaleOkListener implements DialogInterface.OnClickListener
{
	private final KDLauncherActivity activity;

	PermissionRationaleOkListener(KDLauncherActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
