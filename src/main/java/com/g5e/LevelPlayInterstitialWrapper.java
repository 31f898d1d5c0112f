/*
 * Connects the process-wide LevelPlay interstitial to native callbacks. Init registers one
 * listener that forwards readiness, load failure, opening, show failure and closing to native
 * code, tagging each with the static placement. RequestInterstitialVideo and ShowInterstitialVideo
 * set that placement before calling the SDK. The placement is reset to an empty string after a
 * show failure or a close, so callbacks arriving without a new request report an empty string.
 * Init must run before any request for the callbacks to reach native code.
 */
package com.g5e;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

public class LevelPlayInterstitialWrapper
{
    /**
     * Shared with the listener, and only one placement is tracked at a time, so a second request
     * overwrites the first.
     */
    private static String placement = "";

    public static void Init( Activity requestedActivity )
    {
        Log.w( "[G5Ads]", "Interstitial init" );

        activity    = requestedActivity;

        IronSource.setLevelPlayInterstitialListener( new LevelPlayInterstitialListener()
        {
            @Override
            public void onAdReady( AdInfo adInfo )
            {
                Log.w( "[G5Ads]", "OnInterstitialAdAvailable" );

                // Reports the placement of the latest request, because the load itself is not tied
                // to a placement.
                LevelPlayInterstitialWrapper.OnAvailable( placement );
            }

            @Override
            public void onAdLoadFailed( IronSourceError error )
            {
                Log.w( "[G5Ads]", "OnInterstitialAdLoadFailed: " + error.getErrorMessage() );

                LevelPlayInterstitialWrapper.OnUnavailable( placement );
            }

            @Override
            public void onAdOpened( AdInfo adInfo )
            {
                Log.w( "[G5Ads]", "OnInterstitialAdOpened!" );

                String network  = adInfo != null && adInfo.getAdNetwork() != null ? adInfo.getAdNetwork() : "";

                // Opening counts as shown; onAdShowSucceeded reports nothing.
                LevelPlayInterstitialWrapper.OnAdShown( placement, network );
            }

            @Override
            public void onAdShowSucceeded( AdInfo adInfo )
            {
            }

            @Override
            public void onAdShowFailed( IronSourceError error, AdInfo adInfo )
            {
                Log.w( "[G5Ads]", "OnInterstitialAdShowFailure!" );

                LevelPlayInterstitialWrapper.OnAdShowFailed( placement );

                placement   = "";
            }

            @Override
            public void onAdClicked( AdInfo adInfo )
            {
                Log.w( "[G5Ads]", "Interstitial onAdClicked!" );
            }

            @Override
            public void onAdClosed( AdInfo adInfo )
            {
                Log.w( "[G5Ads]", "OnInterstitialAdClosed!" );

                LevelPlayInterstitialWrapper.OnAdHidden( placement );

                placement   = "";
            }
        } );
    }

    public static native void OnAvailable( String placement );
    public static native void OnUnavailable( String placement );
    public static native void OnAdShown( String placement, String adNetwork );
    public static native void OnAdShowFailed( String placement );
    public static native void OnAdHidden( String placement );

    public static void RequestInterstitialVideo( String placement )
    {
        Log.w( "[G5Ads]", "Requested interstitial video on placement " + placement );

        // The placement is stored only for the callbacks; loadInterstitial itself takes none.
        LevelPlayInterstitialWrapper.placement   = placement;

        IronSource.loadInterstitial();
    }

    public static boolean IsInterstitialVideoAvailable( String placement )
    {
        // Readiness is global, so the placement argument does not change the answer.
        return IronSource.isInterstitialReady();
    }

    public static void ShowInterstitialVideo( String placement )
    {
        Log.w( "[G5Ads]", "Showing interstitial video on placement " + placement );

        // When nothing is ready, only a log line results and native code gets no failure callback.
        if( IronSource.isInterstitialReady() )
        {
            // Stored before showing so the opened and failed callbacks report this placement.
            LevelPlayInterstitialWrapper.placement  = placement;

            IronSource.showInterstitial( placement );
        }
        else
        {
            Log.w( "[G5Ads]", "Requested interstitial video is not available!" );
        }
    }

    private static Activity activity       = null;
}
