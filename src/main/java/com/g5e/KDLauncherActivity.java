package com.g5e;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.savegame.SavesRestoringPortable;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import ru.lenovo.banner_2;

/**
 * Runs before the game: checks the expansion files listed in the asset manifest, downloads missing
 * ones behind a progress overlay, then starts the configured game activity.
 */
public class KDLauncherActivity extends LauncherActivityBase implements ExpansionLoaderHost
{
	private Collection expansionFiles = new HashSet();
	ExpansionLoader loaderThread;
	AlertDialog progressDialog;
	ProgressBar progressBar;
	int downloadProgress;
	TextView statusText;
	private int permissionDenials;

	// Each manifest line holds the file size, one separator character, then '/' and the file path
	static void readManifest(Collection expansionFiles, Reader reader) throws IOException
	{
		for (BufferedReader br = new BufferedReader(reader);;)
		{
			String line = br.readLine();
			if (line == null) break;
			line = line.trim();
			// For "1048576 /main.obb" the slash is at index 8. The size is the text before index 7
			// and the path is "main.obb".
			int fnOfs = line.indexOf('/');
			String path = line.substring(fnOfs + 1);
			ExpansionFile zipFile = new ExpansionFile();
			zipFile.size = Long.parseLong(line.substring(0, fnOfs - 1));
			zipFile.file = new File(path);
			Log.i("g5launcher", zipFile.toString());
			expansionFiles.add(zipFile);
		}
	}

	@Override
	public Context getContext()
	{
		return this;
	}

	@Override
	public void onProgressChanged(final long downloadProgress, final long downloadProgressMax)
	{
		// Loader callbacks may arrive off the main thread, so view updates are posted to it.
		runOnUiThread(new ProgressUpdateRunnable(this, downloadProgress, downloadProgressMax));
	}

	@Override
	public void onStatusChanged(final int statusStringResource)
	{
		runOnUiThread(new StatusUpdateRunnable(this, statusStringResource));
	}

	@Override
	public ExpansionSource createExpansionSource()
	{
		// Package names containing ".amzn" use the Amazon source. All others use Google.
		if (getPackageName().contains(".amzn"))
		return new AmazonExpansionSource(this);
		else
		return new GoogleExpansionSource(this);
	}

	boolean hasAllExpansionFiles()
	{
		try
		{
			InputStreamReader reader = new InputStreamReader(getAssets().open("fsExtra.manifest"));
			readManifest(expansionFiles, reader);
			reader.close();
		}
		catch (Exception ex)
		{
			// A missing or unreadable manifest is only logged. The set then stays empty, the check
			// below passes, and the game launches with no OBB path.
			System.err.println(ex);
		}

		for (Iterator i = expansionFiles.iterator(); i.hasNext();)
		{
			ExpansionFile zipFile = (ExpansionFile)i.next();
			// The first file the loader does not report as present stops the scan and leads to the
			// download path.
			if (!ExpansionLoader.isFilePresent(this, zipFile.file.toString(), zipFile.size, false))
			return false;
		}

		return true;
	}

	@Override
	public void onBackPressed()
	{
		AlertDialog confirmDialog = new AlertDialog.Builder(this).create();
		confirmDialog.setMessage(getString(Strings.text_close));
		confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(Strings.text_button_yes), new ExitYesListener(this));
		confirmDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(Strings.text_button_no), new ExitNoListener(this));
		confirmDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(Strings.text_button_cancel), new ExitCancelListener(this));
		confirmDialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		banner_2.lenovo(this);

		SavesRestoringPortable.DoSmth(this);
		Log.i("g5launcher", "$Revision: 490604 $ $Date: 2016-09-14 19:14:15 +0300 (Wed, 14 Sep 2016) $");
		super.onCreate(savedInstanceState);

		// When all files are already in place, the download UI and the permission request are
		// skipped.
		if (hasAllExpansionFiles())
		{
			launchGame();
		}
		else
		{
			startDownloadIfPermitted();
		}
	}

	@Override
	public boolean onSearchRequested()
	{
		return false;
	}

	@Override
	protected void onDestroy()
	{
		// Stops a download that is still running when the activity goes away.
		if (loaderThread != null)
			loaderThread.interrupt();
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
		// Must match the request code used in startDownloadIfPermitted.
		case 19229:
			if (allPermissionsGranted(grantResults))
			{
				startDownloadIfPermitted();
			}
			else
			{
				permissionDenials++;
				// A second denial ends the activity instead of asking again.
				if (permissionDenials > 1)
				{
					finish();
				}
				else
				{
					String msg = String.format(getString(Strings.text_denied_permission), getTitle());
					// If the system will still show its prompt, explain and let the dialog
					// listeners carry on. Otherwise the permission can only be granted on the
					// app's settings screen, so open that and finish.
					if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
					{
						AlertDialog confirmDialog = new AlertDialog.Builder(this).create();
						confirmDialog.setMessage(msg);
						confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new PermissionRationaleOkListener(this));
						confirmDialog.setOnDismissListener(new PermissionRationaleDismissListener(this));
						confirmDialog.show();
					}
					else
					{
						Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
						intent.setData(Uri.fromParts("package", getPackageName(), null));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
						startActivity(intent);
						Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
						finish();
					}
				}
			}
			break;
		}
	}

	private void initProgressViews()
	{
		AbsoluteLayout layout = getRootLayout();
		layout.setBackgroundColor(0xA0000000);

		DisplayMetrics metrics = new DisplayMetrics();

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		// The bar is half the screen wide and centered, with sizes scaled by densityDpi/240. At
		// 1920 px wide and 480 dpi: height 1920/80*480/240 = 48, x = 480, top = 4/5 of the height
		// plus 60.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
			metrics.widthPixels / 2,
			metrics.widthPixels / 80 * metrics.densityDpi / 240,
			metrics.widthPixels / 4,
			metrics.heightPixels * 4 / 5 + metrics.densityDpi * 30 / 240
		));
		// Progress uses a range of 0 to 1000.
		progressBar.setMax(1000);
		layout.addView(progressBar);

		statusText = new TextView(this);
		// The text box spans 2/3 of the width and is centered. It starts 75 units above the 4/5
		// line and is 100 tall, so it ends 25 below it. That leaves a 5-unit gap above the bar at
		// 30 (units scaled by densityDpi/240).
		statusText.setLayoutParams(new AbsoluteLayout.LayoutParams(
			metrics.widthPixels * 2 / 3, metrics.densityDpi * 100 / 240,
			metrics.widthPixels / 6, metrics.heightPixels * 4 / 5 - metrics.densityDpi * 75 / 240
		));
		statusText.setTextColor(Color.WHITE);
		statusText.setShadowLayer(2, 0, 0, Color.BLACK);
		statusText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		layout.addView(statusText);

		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogCancelListener(this));
		progressDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogOkListener(this));
	}

	final void startDownloadIfPermitted()
	{
		// Before Android 6.0 the storage permission is granted at install, so the download starts
		// directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			{
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 19229);
			}
			else
			{
				initProgressViews();
				loaderThread = new ExpansionLoader(this);
				loaderThread.start();
			}
		}
		else
		{
			initProgressViews();
			loaderThread = new ExpansionLoader(this);
			loaderThread.start();
		}
	}

	final void launchGame()
	{
		Intent intent = new Intent();
		intent.setClassName(this, getConfigString("KD_LAUNCH_EXE"));
		// A tapped push's extras and a link's data reach the game as they reached the launcher.
		intent.putExtras(getIntent());
		intent.setData(getIntent().getData());
		// A patch expansion file goes under its own key beside the main one.
		for (Iterator i = expansionFiles.iterator(); i.hasNext();)
		{
			ExpansionFile zipFile = (ExpansionFile)i.next();
			intent.putExtra(zipFile.file.getName().startsWith("patch.") ? "KD_OBB_PATCH_PATH" : "KD_OBB_PATH",
				new File(new File(ExpansionLoader.getExpansionDir(this)), zipFile.file.toString()).getAbsolutePath()
			);
		}
		handler.postDelayed(new LaunchGameRunnable(this, intent), getConfigLong("KD_LAUNCH_DELAY"));
		// Dropping the reference keeps onDestroy from interrupting the loader once the launch is
		// scheduled.
		loaderThread = null;
	}
}
