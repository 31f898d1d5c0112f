/*
 * Bridges LevelPlay rewarded video events to native callbacks, keyed by placement strings supplied
 * by the native side. Init must run first: it installs one listener whose events fan out to every
 * placement ever requested, because availability events carry no placement. RequestRewardedVideo
 * records a placement and reports current availability at once. ShowRewardedVideo remembers the
 * placement being played so that open, fail and close events can name it. All state is static and
 * shared by every caller.
 */
package com.g5e;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.ArrayList;
import java.util.List;

public class LevelPlayRewardedWrapper {
    private static Activity currentActivity;
    /**
     * Placements requested at least once. The list is never emptied, so every later availability
     * change is reported to all of them. RequestRewardedVideo keeps duplicates out.
     */
    private static List<String> pendingPlacements = new ArrayList<>();
    /**
     * Set only when a show starts. It is null until the first show and keeps the last shown
     * placement after the ad closes.
     */
    private static String currentPlacement;

    /**
     * Always returns true. Calling it again replaces both the listener and the stored activity.
     */
    public static boolean Init(final Activity activity) {
        Log.w("[G5Ads]", "LevelPlay Rewarded init");
        currentActivity = activity;

        IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoListener() {
            public void onAdAvailable(AdInfo adInfo) {
                Log.w("[G5Ads]", "OnRewardedAdAvailable");
                // With requests for "a" and "b", one availability event calls OnAvailable("a") and
                // then OnAvailable("b").
                for (int i = 0; i < pendingPlacements.size(); i++) {
                    OnAvailable(pendingPlacements.get(i));
                }
            }

            public void onAdRewarded(Placement placement, AdInfo adInfo) {
                Log.w("[G5Ads]", "OnRewardedAdRewardUser");
                // The reward names the placement from the event itself rather than
                // currentPlacement.
                OnRewardUser(placement.getPlacementName());
            }

            public void onAdUnavailable() {
                Log.w("[G5Ads]", "OnRewardedAdUnavailable");
                for (int i = 0; i < pendingPlacements.size(); i++) {
                    OnUnavailable(pendingPlacements.get(i));
                }
            }

            public void onAdOpened(AdInfo adInfo) {
                Log.w("[G5Ads]", "OnRewardedAdOpened");
                // Falls back to an empty network name, so this path never passes null as the
                // network.
                String network = "";
                if (adInfo != null && adInfo.getAdNetwork() != null) {
                    network = adInfo.getAdNetwork();
                }
                OnAdShown(currentPlacement, network);
            }

            public void onAdShowFailed(IronSourceError err, AdInfo adInfo) {
                Log.w("[G5Ads]", "OnRewardedAdShowFailed: " + err);

                // A failed show first marks every requested placement unavailable, then reports
                // the failure for the placement being shown.
                for (String p: pendingPlacements) {
                    OnUnavailable(p);
                }

                OnAdShowFailed(currentPlacement);
            }

            public void onAdClicked(Placement placement, AdInfo adInfo) {

            }

            public void onAdClosed(AdInfo adInfo) {
                Log.w("[G5Ads]", "OnRewardedAdClosed");
                OnAdHidden(currentPlacement);
            }
        });

        return true;
    }

    public static void RequestRewardedVideo(String placement_id) {
        Log.w("[G5Ads]", "Requested video on placement " + placement_id);
        // The placement is kept even when no ad is ready, so a later onAdAvailable will notify it.
        if (!pendingPlacements.contains(placement_id)) {
            pendingPlacements.add(placement_id);
        }
        // Availability is global rather than per placement, so every placement id gets the same
        // answer.
        if (IronSource.isRewardedVideoAvailable()) {
            OnAvailable(placement_id);
        } else {
            OnUnavailable(placement_id);
        }
    }

    public static void ShowRewardedVideo(String placement_id) {
        Log.w("[G5Ads]", "Showing rewarded video on placement " + placement_id);
        if (IronSource.isRewardedVideoAvailable()) {
            // Recorded before the show starts so that callbacks fired during the show can name it.
            // When nothing is available, the method only logs and no native callback is made.
            currentPlacement = placement_id;
            IronSource.showRewardedVideo(placement_id);
        } else {
            Log.w("[G5Ads]", "Requested rewarded video is not available!");
        }
    }

    /**
     * The placement id is ignored; the result only reflects whether any rewarded video is ready.
     */
    public static boolean IsRewardedVideoAvailable(final String placement_id) {
        return IronSource.isRewardedVideoAvailable() == true;
    }

    public static native void OnAvailable(String placement_id);

    public static native void OnUnavailable(String placement_id);

    public static native void OnRewardUser(String placement_id);

    public static native void OnAdShown(String placement_id, String network);

    public static native void OnAdShowFailed(String placement_id);

    public static native void OnAdHidden(String placement_id);

    static String getCurrentPlacement() {
        return currentPlacement;
    }

}
