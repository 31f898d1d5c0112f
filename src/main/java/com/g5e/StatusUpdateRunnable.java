/*
 * Every status first replaces the status text, and the checking and downloading statuses stop
 * there. The error branch reuses the progress dialog: it sets the error message and then shows the
 * dialog.
 */
package com.g5e;

// Shows the loader's status; the final one launches the game, an error one shows the dialog that
// ends the activity.
class StatusUpdateRunnable implements Runnable
{
	private final KDLauncherActivity activity;
	private final int status;

	StatusUpdateRunnable(KDLauncherActivity activity, int status)
	{
		this.activity = activity;
		this.status = status;
	}

	@Override
	public void run()
	{
		activity.statusText.setText(status);
		switch (status)
		{
		case Strings.text_status_completed:
			activity.launchGame();
			break;
		case Strings.text_error_download:
		case Strings.text_error_size:
		case Strings.text_error_license:
			activity.progressDialog.setMessage(activity.getString(status));
			activity.progressDialog.show();
			break;
		}
	}
}
