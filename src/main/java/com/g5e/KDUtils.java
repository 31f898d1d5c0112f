/*
 * Static helpers for the engine's Android side. They cover locale comparison, cached display
 * metrics, app directory paths with fallbacks, manifest meta-data lookup, URL query parsing and
 * intent building, device checks, and Parcel byte conversion. Only getDisplayMetrics keeps state:
 * a DisplayMetrics cached under the class lock and cleared by resetDisplayMetricsCache.
 * createIntentFromUrl relies on getQueryParameter for its intent and body parameters and on
 * MailtoUri for the mail fields. The path getters swallow any failure and fall back to a path
 * built from the package name.
 */
package com.g5e;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.core.text.ICUCompat;

import java.util.Locale;

public abstract class KDUtils
{
	/**
	 * Set only when the orientation check in getDisplayMetrics passes. Every caller then shares
	 * this same instance.
	 */
	private static DisplayMetrics cachedMetrics;

	/**
	 * Matches when the languages agree and, wherever the first locale names a script or country,
	 * those agree too; the check is not symmetric. For example, first fr with second fr_CA gives
	 * true because the first has no country, while first fr_CA with second fr gives false.
	 */
	public static boolean localesMatch(Locale firstLocale, Locale secondLocale)
	{
		if(firstLocale.equals(secondLocale))
			return true;
		if(!firstLocale.getLanguage().equals(secondLocale.getLanguage()))
			return false;
		// The script is filled in from likely subtags, so zh_TW (Hant) and zh_CN (Hans) differ by
		// script even before countries are compared.
		String script = ICUCompat.maximizeAndGetScript(firstLocale);
		if(script != null && !script.isEmpty() && !script.equals(ICUCompat.maximizeAndGetScript(secondLocale)))
			return false;
		String country = firstLocale.getCountry();
		return country == null || country.isEmpty() || country.equals(secondLocale.getCountry());
	}

	public static synchronized DisplayMetrics getDisplayMetrics(Context context)
	{
		// A cached value is returned without repeating the orientation check, so the cache must be
		// reset before a new display state is read.
		if(cachedMetrics != null)
			return cachedMetrics;
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// Real metrics include the system bars, so the size is that of the whole display.
		windowManager.getDefaultDisplay().getRealMetrics(metrics);

		// Contexts that are not activities get the raw metrics, which are never cached.
		if(context instanceof Activity)
		{
			// When the real metrics disagree with the activity's requested orientation,
			// width and height are swapped and the result is not cached.
			int orientation = ((Activity)context).getRequestedOrientation();
			boolean isNaturalPortrait =
				orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
				orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			boolean isNaturalLandscape =
				orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
				orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			// For example, a landscape request that reports 1080x1920 is returned as 1920x1080.
			if((isNaturalLandscape && metrics.widthPixels < metrics.heightPixels) ||
			   (isNaturalPortrait && metrics.widthPixels > metrics.heightPixels))
			{
				// This device seems to have swapped height and width.
				int temp = metrics.widthPixels;
				metrics.widthPixels = metrics.heightPixels;
				metrics.heightPixels = temp;
			}else cachedMetrics = metrics;
		}
		return metrics;
	}

	public static String getExternalCacheDirPath(Context context)
	{
		try
		{
			// A null directory, such as when external storage is unavailable, throws here and
			// falls through to the internal cache path.
			return context.getExternalCacheDir().getAbsolutePath();
		}catch(Throwable ex)
		{
		}

		return getCacheDirPath(context);
	}

	public static String getExternalFilesDirPath(Context context)
	{
		try
		{
			return context.getExternalFilesDir(null).getAbsolutePath();
		}catch(Throwable ex)
		{
		}

		// The fallback builds the usual external files path from the package name and ends with a
		// slash, unlike the getAbsolutePath result.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/files/";
	}

	public static String getCacheDirPath(Context context)
	{
		try
		{
			return context.getCacheDir().getAbsolutePath();
		}catch(Throwable ex)
		{
		}

		// Like the other fallbacks, this path ends in a slash while the primary one does not.
		return Environment.getDataDirectory().getAbsolutePath() + "/data/" + context.getPackageName() + "/cache/";
	}

	public static String getFilesDirPath(Context context)
	{
		try
		{
			return context.getFilesDir().getAbsolutePath();
		}catch(Throwable ex)
		{
		}

		return Environment.getDataDirectory().getAbsolutePath() + "/data/" + context.getPackageName() + "/files/";
	}

	public static String getMetaDataString(Context context, String name)
	{
		// Activity-level meta-data is tried first, then application-level. A missing bundle or key
		// throws and moves on to the next source, ending in null.
		if(context instanceof Activity)
		{
			try
			{
				return context.getPackageManager().getActivityInfo(((Activity)context).getIntent().getComponent(), PackageManager.GET_META_DATA).metaData.get(name).toString();
			}catch(Throwable ex)
			{
			}
		}
		try
		{
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(name).toString();
		}catch(Throwable ex)
		{
			return null;
		}
	}

	static native String getLocalized(String toLocalize);

	public static String getQueryParameter(String uri, String parameter)
	{
		// Returns the decoded value of the named parameter in the query part of the URI, or null.
		int firstQuestionMark = uri.indexOf('?');
		if(firstQuestionMark == -1)
			return null;
		String query = uri.substring(firstQuestionMark + 1); // +1 so we do not include the question mark itself.
		// The name is percent-encoded so it matches its encoded form in the URI; the value found
		// is decoded on return.
		String encodedParameter = Uri.encode(parameter, null);
		int encodedParameterLength = encodedParameter.length();
		int maxSearchIndex = query.length() - (encodedParameterLength + 1); // Last start index that leaves room for the name and '='.
		int searchStartIndex = 0;
		// Example: query "a=1&id=7" (8 chars) with name "id" gives a max index of 8-3=5. The match
		// is at 4, '=' is at 6 and '&' precedes it, so the value is substring(7,8) = "7".
		while(searchStartIndex <= maxSearchIndex)
		{
			// A match must be followed by '=' and either start the query or follow '&'.
			int paramStartIndex = query.indexOf(encodedParameter, searchStartIndex);
			if(paramStartIndex == -1)
				break;
			int paramEndIndex = paramStartIndex + encodedParameterLength;
			if(paramEndIndex >= query.length())
				break;
			if(query.charAt(paramEndIndex) == '=')
			{
				if(paramStartIndex == 0 || query.charAt(paramStartIndex - 1) == '&')
				{
					int valueEndIndex = query.indexOf('&', paramEndIndex);
					if(valueEndIndex == -1)
						valueEndIndex = query.length();

					return Uri.decode(query.substring(paramEndIndex + 1, valueEndIndex));
				}
			}
			// Advancing by one also finds later occurrences inside other names: for "xid=1&id=2",
			// the match at 1 is rejected because 'x' precedes it, and the one at 6 yields "2".
			searchStartIndex = paramStartIndex + 1;
		}
		return null;
	}

	public static String getAndroidId(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static Intent createIntentFromUrl(String url)
	{
		String intentName = getQueryParameter(url, "intent");
		if(intentName != null)
			url = url.replace("?intent=" + intentName + "&", "?").replace("?intent=" + intentName, "").replace("&intent=" + intentName, "");
		Uri uri = Uri.parse(url);

		// An empty URL parses to Uri.EMPTY and yields an intent with no data.
		Intent intent = new Intent(intentName == null ? Intent.ACTION_VIEW : intentName, Uri.EMPTY.equals(uri) ? null : uri);
		// mailto links with a body become ACTION_SEND with explicit extras; without a body they
		// stay a view intent.
		if(MailtoUri.isMailto(url))
		{
			String body = getQueryParameter(url, "body");
			if(body != null)
			{
				boolean isHtmlMail = body.startsWith("<html>");
				boolean isBuggyAmazonFirePhone = Build.MANUFACTURER.equalsIgnoreCase("amazon");
				intent.setAction(Intent.ACTION_SEND);
				intent.setType(isHtmlMail ? "text/html" : "text/plain");
				MailtoUri mailtoUri = MailtoUri.parse(url);
				String to = mailtoUri.getTo();
				if(to != null && !to.isEmpty())
					intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
				String cc = mailtoUri.getCc();
				if(cc != null && !cc.isEmpty())
					intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
				String subject = mailtoUri.getSubject();
				if(subject != null && !subject.isEmpty())
					intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				// HTML bodies are sent both as styled text and as raw HTML, except when the
				// manufacturer matches the checked name; then the raw body goes as plain
				// EXTRA_TEXT.
				if(isHtmlMail && !isBuggyAmazonFirePhone)
				{
					intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
					intent.putExtra(Intent.EXTRA_HTML_TEXT, body);
				}else intent.putExtra(Intent.EXTRA_TEXT, body);
			}
		}

		// NEW_TASK allows the intent to be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static synchronized void resetDisplayMetricsCache(Context context)
	{
		// The next getDisplayMetrics call then reads the display again.
		cachedMetrics = null;
	}

	public static boolean isArcDevice(Context context)
	{
		// Detects Android apps running on Chrome OS (ARC).
		PackageManager packageManager = context.getPackageManager();
		return packageManager.hasSystemFeature("org.chromium.arc.device_management") || packageManager.hasSystemFeature("org.chromium.arc");
	}

	public static boolean isTablet(Context context)
	{
		// Compute the physical diagonal length of the screen in inches.
		DisplayMetrics metrics = KDUtils.getDisplayMetrics(context);

		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		// The diagonal in inches is sqrt(w²+h²)/sqrt(xdpi·ydpi). For example, 1920x1200 at 224 dpi
		// gives about 2264/224 ≈ 10.1, which counts as a tablet.
		return Math.sqrt((screenWidth * screenWidth + screenHeight * screenHeight) / (metrics.xdpi * metrics.ydpi)) >= 7;
	}

	public static byte[] parcelToBytes(Parcelable parcelable)
	{
		// The parcel is recycled in finally; marshall returns a separate byte array, so the result
		// outlives it.
		Parcel parcel = Parcel.obtain();
		try
		{
			parcelable.writeToParcel(parcel, 0);
			return parcel.marshall();
		}finally
		{
			parcel.recycle();
		}
	}

	public static void hideSystemUi(View decorView)
	{
		// Immersive sticky mode: the bars hide, reappear only briefly after a swipe, and the
		// layout stays stable as if they were hidden.
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
										View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
										View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
										View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
										View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
										View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	public static Parcelable bytesToParcelable(byte[] bytes, Parcelable.Creator creator)
	{
		Parcel parcel = Parcel.obtain();

		try
		{
			parcel.unmarshall(bytes, 0, bytes.length);
			// unmarshall leaves the read position at the end, so it must be rewound before the
			// creator reads.
			parcel.setDataPosition(0);
			return (Parcelable)creator.createFromParcel(parcel);
		}finally
		{
			parcel.recycle();
		}
	}

	public static boolean allZero(int[] array)
	{
		// An empty array returns false, so only a non-empty array of zeros counts.
		if(array.length < 1)
			return false;

		for(int i : array)
		{
			if(i != 0)
				return false;
		}
		return true;
	}
}
