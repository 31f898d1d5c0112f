/*
 * Manages one LevelPlay banner for the activity given to Init and reports its lifecycle to native
 * code. createBanner builds the banner layout, attaches a listener and adds it over the activity's
 * content. ShowBanner loads the banner for a placement, first rebuilding it if it was destroyed.
 * DestroyBanner destroys it, removes it from its parent and reports it hidden. The static
 * placement is shared with the listener, read when a load succeeds or fails, and reset to an empty
 * string after a failure or destroy. Init must run before ShowBanner, because createBanner uses
 * the stored activity.
 */
package com.g5e;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

public class LevelPlayBannerWrapper
{
    /**
     * Null until the first ShowBanner; afterwards it holds the current placement, or an empty
     * string after a failure or destroy.
     */
    private static String placement;
    private static Activity activity   = null;
    private static IronSourceBannerLayout bannerLayout  = null;

    public static void Init( Activity requestedActivity )
    {
        Log.w( "[G5Ads]", "LevelPlay Banner init" );

        activity    = requestedActivity;

        createBanner();
    }

    public static void ShowBanner( String placementID )
    {
        Log.w( "[G5Ads]", "Showing banner on placement " + placementID );

        // A banner destroyed by DestroyBanner keeps its reference, so it is rebuilt here. A null
        // banner from a failed create is not retried.
        if( bannerLayout != null && bannerLayout.isDestroyed() )
        {
            createBanner();
        }

        placement   = placementID;

        if( bannerLayout != null )
        {
            // Native code is told of the request before the load starts.
            OnRequested();

            IronSource.loadBanner( bannerLayout, placementID );
        }
        else
        {
            Log.w( "[G5Ads]", "BannerLayout is not created!" );
        }
    }

    public static void DestroyBanner( String placementID )
    {
        Log.w( "[G5Ads]", "Destroy banner on placement " + placementID );

        // Without a created banner nothing was shown. A created one must be attached to a parent view.
        if( bannerLayout == null )
        {
            return;
        }

        IronSource.destroyBanner( bannerLayout );

        ViewGroup parentViewGroup = (ViewGroup)bannerLayout.getParent();

        parentViewGroup.removeView( bannerLayout );

        // Reports the stored placement, not the argument.
        OnAdHidden( placement );

        placement   = "";
    }

    public static native void OnRequested();
    public static native void OnAdShown( String placement, String adNetwork );
    public static native void OnAdShowFailed( String placement );
    public static native void OnAdHidden( String placement );

    static String getPlacement()
    {
        return placement;
    }

    private static void createBanner()
    {
        // The SDK may return null, in which case no listener or view is added.
        bannerLayout = IronSource.createBanner( activity, ISBannerSize.BANNER );

        if(bannerLayout != null)
        {
            bannerLayout.setLevelPlayBannerListener( new LevelPlayBannerListener()
            {
                @Override
                public void onAdLoaded( AdInfo info )
                {
                    Log.w( "[G5Ads]", "OnBannerAdLoaded" );

                    String network = info != null && info.getAdNetwork() != null ? info.getAdNetwork() : "";

                    // A successful load is reported as shown, with an empty network name when the
                    // SDK gives none.
                    LevelPlayBannerWrapper.OnAdShown( LevelPlayBannerWrapper.getPlacement(), network );
                }

                @Override
                public void onAdLoadFailed( IronSourceError error )
                {
                    Log.w( "[G5Ads]", "OnBannerAdLoadFailed: " + error );

                    LevelPlayBannerWrapper.OnAdShowFailed( LevelPlayBannerWrapper.getPlacement() );

                    // Cleared so later callbacks do not report the failed placement.
                    placement   = "";
                }

                @Override
                public void onAdClicked( AdInfo info )
                {
                    Log.w( "[G5Ads]", "OnBannerAdClicked" );
                }

                @Override
                public void onAdScreenPresented( AdInfo info )
                {
                    Log.w( "[G5Ads]", "OnBannerAdScreenPresented" );
                }

                @Override
                public void onAdScreenDismissed( AdInfo info )
                {
                    Log.w( "[G5Ads]", "OnBannerAdScreenDismissed" );
                }

                @Override
                public void onAdLeftApplication( AdInfo info )
                {
                }
            } );
        }

        // Full-size params add the banner as an overlay above the activity's existing content.
        ViewGroup.LayoutParams params   = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT );

        if( bannerLayout != null )
        {
            activity.addContentView( bannerLayout, params );
        }
    }
}
