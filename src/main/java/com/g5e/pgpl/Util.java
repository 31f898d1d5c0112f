/*
 * Static helpers that native code calls for platform features: install referrer, launch URL,
 * Custom Tabs, clipboard, screen rotation and push data. RetrieveInstallReferrer fetches the raw
 * referrer once from the Install Referrer service and stores it in shared preferences.
 * GetInstallReferrer later loads and caches that value, then pulls out the pgplReferrerId
 * parameter. Push data comes through the instance method OnPushReceived(JSONObject), which
 * forwards it to native code and keeps it for GetLastCustomPushData. The clipboard text is sent
 * back through the native ClipboardCallbak rather than returned.
 */
package com.g5e.pgpl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Surface;
import android.view.WindowManager;

import androidx.browser.customtabs.CustomTabsIntent;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.g5e.KDNativeContext;

import java.net.URLDecoder;

import org.json.JSONObject;

public class Util
{
    /**
     * Values returned by GetDeviceOrientation.
     */
    public static final int DEVICE_ORIENTATION_UNKNOWN = 0;
    public static final int DEVICE_ORIENTATION_PORTRAIT = 1;
    public static final int DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN = 2;
    public static final int DEVICE_ORIENTATION_LANDSCAPE_LEFT = 3;
    public static final int DEVICE_ORIENTATION_LANDSCAPE_RIGHT = 4;

    /**
     * Preference key under which the raw referrer is stored in the PGPL_PREFS file.
     */
    public static final String KEY_REFERRER = "referrer";
    public static final String PGPL_KEY_REFERRER = "pgplReferrerId";
    public static final String PGPL_PREFS = "com.g5e.pgpl.prefs";

    /**
     * Raw, still URL-encoded referrer, filled either by the RetrieveInstallReferrer callback or by
     * the first GetInstallReferrer call.
     */
    private static String mInstallReferrer = null;
    private static String mLastCustomPushData = null;
    private static Util mInstance = null;

    public static Util GetInstance()
    {
        if (mInstance == null)
        {
            mInstance = new Util();
        }
        return mInstance;
    }

    public static String GetInstallReferrer(KDNativeContext _nativeContext)
    {
        if (mInstallReferrer == null)
        {
            // Loaded only once per process and defaulting to "". The blanking further down changes
            // the stored value but not this cache, so later calls in the same process still find
            // the id.
            mInstallReferrer = _nativeContext.getActivity().getSharedPreferences(PGPL_PREFS, Context.MODE_PRIVATE).getString(KEY_REFERRER, "");
        }

        System.out.println("[pgpl] received install referrer: " + mInstallReferrer);

        String referrer;
        try
        {
            // The cached value stays encoded, so each call decodes it once. Malformed escapes
            // throw and make this return "".
            referrer = URLDecoder.decode(mInstallReferrer, "UTF-8");
        }
        catch (Throwable t)
        {
            return "";
        }

        // Searches the decoded string as plain text, not as parsed query parameters.
        int prefIndex = referrer.indexOf(PGPL_KEY_REFERRER);
        if(prefIndex == -1)
        {
            System.out.println("[pgpl] pgplReferrerId not found");
            return "";
        }
        else
        {
            // Stores "" rather than removing the key. The key stays present, so
            // RetrieveInstallReferrer's contains check still skips fetching it again.
            _nativeContext.getActivity().getSharedPreferences(PGPL_PREFS, Context.MODE_PRIVATE).edit().putString(KEY_REFERRER, "").apply();
        }

        // Skips the name plus one character for '='. For example,
        // "utm_source=x&pgplReferrerId=abc123&utm_medium=y" gives "abc123&utm_medium=y", then
        // "abc123" after cutting at '&'. indexOf matches the name anywhere in the string. A name
        // at the very end, with no '=', gives "".
        String result = referrer.substring(Math.min(prefIndex + PGPL_KEY_REFERRER.length() + 1, referrer.length()));
        // Cuts at the next parameter separator. A value with no later parameter is returned whole.
        int nextValIndex = result.indexOf('&');
        if(nextValIndex != -1)
        {
            result = result.substring(0, nextValIndex);
        }

        return result;
    }

    public static String GetLastCustomPushData()
    {
        // Stays "" until a push with onStart set to true has arrived.
        if (mLastCustomPushData == null)
        {
            return "";
        }

        return mLastCustomPushData;
    }

    public static String GetLaunchURL(KDNativeContext _nativeContext)
    {
        Intent appLinkIntent = _nativeContext.getActivity().getIntent();
        // Only a VIEW launch intent with a data URI gives a URL. Any other launch intent gives "".
        if(Intent.ACTION_VIEW.equals(appLinkIntent.getAction()))
        {
            Uri appLinkData = appLinkIntent.getData();
            if (appLinkData != null)
            {
                return appLinkData.toString();
            }
        }
        return "";
    }

    public static void OpenURLInCustomTabs(KDNativeContext _nativeContext, String _url)
    {
        // Any exception while building or launching the tab is only logged, so the caller gets no
        // error.
        try
        {
            CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
            intent.launchUrl(_nativeContext.getActivity(), Uri.parse(_url));
        }
        catch (Exception e)
        {
            System.out.println("[pgpl] exception: " + e.getMessage());
        }
    }

    public static native void ClipboardCallbak(String _clipboardText);

    public native void OnPushReceived(String _customPushData);

    /**
     * Answers through ClipboardCallbak, not a return value. An empty clipboard or an item without
     * text throws inside the try, and "" is sent instead.
     */
    public static void GetClipboardText(KDNativeContext _nativeContext)
    {
        try
        {
            ClipboardManager clipboardManager = (ClipboardManager) _nativeContext.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData.Item pasteData = clipboardManager.getPrimaryClip().getItemAt(0);
            ClipboardCallbak(pasteData.getText().toString());
        }
        catch (Exception ex)
        {
            ClipboardCallbak("");
        }
    }

    public static void SetClipboardText(KDNativeContext _nativeContext, String _text)
    {
        ClipboardManager clipboard = (ClipboardManager)  _nativeContext.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is used both as the clip label and as its content.
        ClipData clip = ClipData.newPlainText(_text, _text);
        if (clipboard != null && clip != null)
        {
            clipboard.setPrimaryClip(clip);
        }
    }

    public static int GetDeviceOrientation(KDNativeContext _nativeContext)
    {
        WindowManager windowManager = (WindowManager)_nativeContext.getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Maps display rotation to the constants: 0 to portrait, 90 to landscape right, 180 to
        // upside down and 270 to landscape left.
        switch (windowManager.getDefaultDisplay().getOrientation())
        {
            case Surface.ROTATION_0:
                return DEVICE_ORIENTATION_PORTRAIT;
            case Surface.ROTATION_90:
                return DEVICE_ORIENTATION_LANDSCAPE_RIGHT;
            case Surface.ROTATION_180:
                return DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN;
            case Surface.ROTATION_270:
                return DEVICE_ORIENTATION_LANDSCAPE_LEFT;
            default:
                return DEVICE_ORIENTATION_UNKNOWN;
        }
    }

    public void OnPushReceived(JSONObject _json)
    {
        // optString returns "" when "u" is absent, so an empty string is forwarded whenever
        // onStart is true.
        String customData = _json.optString("u");
        boolean onStart = _json.optBoolean("onStart");

        if ((customData != null) && (onStart))
        {
            // Any throwable from the native call is swallowed, so the data is still kept for
            // GetLastCustomPushData.
            try
            {
                OnPushReceived(customData);
            }
            catch (Throwable t)
            {
            }
            mLastCustomPushData = customData;
        }
    }

    public static void RetrieveInstallReferrer(final KDNativeContext _nativeContext)
    {
        SharedPreferences installReferrerPrefs = _nativeContext.getActivity().getSharedPreferences(PGPL_PREFS, Context.MODE_PRIVATE);
        // Any stored value, including the blanked "", means the fetch has already happened.
        if(installReferrerPrefs.contains(KEY_REFERRER))
        {
            // Referrer already retrieved (and stored in SharedPreferences).
            return;
        }

        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(_nativeContext.getActivity()).build();
        System.out.println("[pgpl] Install Referrer API client created");

        referrerClient.startConnection(new InstallReferrerStateListener()
        {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode)
            {
                switch (responseCode)
                {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                    {
                        // Connection established.
                        try
                        {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            // Stored raw, without decoding. GetInstallReferrer decodes it on each
                            // call.
                            mInstallReferrer = response.getInstallReferrer();
                            _nativeContext.getActivity().getSharedPreferences(PGPL_PREFS, Context.MODE_PRIVATE).edit().putString(KEY_REFERRER, mInstallReferrer).apply();
                            System.out.println("[pgpl] received install referrer: " + mInstallReferrer);
                        }
                        catch (Exception e)
                        {
                            System.err.println("[pgpl] Install Referrer API exception. getInstallReferrer will be unavailable: " + e.getMessage());
                            e.printStackTrace(System.err);
                        }
                        break;
                    }
                    // This response and the one after it only log and store nothing. The key stays
                    // absent, so the next call tries again.
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        System.out.println("[pgpl] Install Referrer API not supported by the app");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        System.out.println("[pgpl] Install Referrer API failed to initiate connection");
                        break;
                }
                // Ended whatever the answer, so the service binding is not kept.
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected()
            {
                // Only logs. The setup callback ends the connection in every case.
                System.out.println("[pgpl] Install Referrer API disconnected");
            }
        });
    }

}
