/*
 * Builds the root layout in onCreate and offers typed reads of the meta-data settings, along with
 * a handler bound to the main looper so that work posted from any thread runs on the UI thread.
 */
package com.g5e;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

/**
 * A full-screen activity whose content is an AbsoluteLayout, with its settings read from the
 * activity's manifest meta-data.
 */
public class LauncherActivityBase extends Activity
{
	final Handler handler = new Handler(Looper.getMainLooper());
	private AbsoluteLayout rootLayout;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		rootLayout = new AbsoluteLayout(this);
		setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	AbsoluteLayout getRootLayout()
	{
		return rootLayout;
	}

	String getConfigString(String name)
	{
		return KDUtils.getMetaDataString(this, name);
	}

	long getConfigLong(String name)
	{
		String value = getConfigString(name);
		// A missing setting reads as 0; a value that is not a decimal long throws
		// NumberFormatException.
		return value == null ? 0 : Long.parseLong(value);
	}

	static boolean allPermissionsGranted(int[] grantResults)
	{
		// PERMISSION_GRANTED is 0, so all-zero results mean every requested permission was
		// granted.
		return KDUtils.allZero(grantResults);
	}
}
