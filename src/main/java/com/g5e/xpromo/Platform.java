/*
 * Static helpers that read device and app identifiers and the time zone. Each is a single lookup;
 * the advertising-ID getters call into Google Play services or Huawei Mobile Services and pass
 * their exceptions on to the caller.
 */
package com.g5e.xpromo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.TimeZone;

class Platform
{
    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getG5TrackerID(Context context)
    {
        // Returns the first line of the g5tid.txt asset, null if the asset is empty, and an empty
        // string if it cannot be opened or read.
        try (InputStream stream = context.getAssets().open("g5tid.txt"))
        {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream)))
            {
                return reader.readLine();
            }
        }
        catch(IOException e)
        {
        }

        return "";
    }

    public static String getAmazonAdvertisingID(Context context) {
        // Reads the advertising_id secure setting; the result is null when that setting does not
        // exist.
        return Settings.Secure.getString(context.getContentResolver(), "advertising_id");
    }

    public static String getGoogleAdvertisingID(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Blocks while it queries Google Play services, so it must not be called on the main
        // thread.
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }

    public static String getHuaweiAdvertisingID(Context context) throws IOException {
        return com.huawei.hms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }

    public static String getTimezoneName() {
        // Returns the default zone ID, for example Europe/Paris.
        return TimeZone.getDefault().getID();
    }
}
