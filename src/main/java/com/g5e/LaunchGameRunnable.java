/*
 * Starts the game and then finishes the launcher, so going back from the game does not return to
 * the launcher.
 */
package com.g5e;

import android.content.Intent;

class LaunchGameRunnable implements Runnable
{
	private final KDLauncherActivity activity;
	private final Intent intent;

	LaunchGameRunnable(KDLauncherActivity activity, Intent intent)
	{
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void run()
	{
		activity.startActivity(intent);
		activity.finish();
	}
}
