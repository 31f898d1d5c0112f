/*
 * Turns the byte counts into tenths of a percent for the progress bar: 25 of 200 bytes gives 1000
 * * 25 / 200 = 125, and a total of 0 gives 0.
 */
package com.g5e;

class ProgressUpdateRunnable implements Runnable
{
	private final KDLauncherActivity activity;
	private final long progress;
	private final long progressMax;

	ProgressUpdateRunnable(KDLauncherActivity activity, long progress, long progressMax)
	{
		this.activity = activity;
		this.progress = progress;
		this.progressMax = progressMax;
	}

	@Override
	public void run()
	{
		activity.downloadProgress = progressMax > 0 ? (int)(1000 * progress / progressMax) : 0;
		activity.progressBar.setProgress(activity.downloadProgress);
	}
}
