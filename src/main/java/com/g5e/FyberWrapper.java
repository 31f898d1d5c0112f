/*
 * Connects a rewarded-video ad SDK to native code, which receives every ad event through the
 * native callbacks. Init stores the activity, InitFyber starts the SDK and registers a listener,
 * and RequestVideo and ShowVideo drive each ad. The static flags are shared between the listener
 * and these methods. Init must run before InitFyber or ShowVideo, since both use the stored
 * activity.
 */
package com.g5e;

import android.app.Activity;

import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.Rewarded;
import com.fyber.fairbid.ads.rewarded.RewardedListener;

public class FyberWrapper  {
    /**
     * Stays null until Init is called.
     */
    private static Activity activity = null;
    /**
     * Set by OnGotReward and cleared only by RequestVideo; while true, onCompletion ignores
     * further completions.
     */
    private static boolean gotReward = false;
    private static boolean videoFailed = false;

   public static void Init(Activity act) {
       activity = act;
   }

   public static void InitFyber(String userId, boolean segAppodeal) {
       // The two branches differ only in the extra e() call made when segAppodeal is true.
       if (segAppodeal) {
           com.fyber.a fyber = com.fyber.a.c(userId);
           fyber.d();
           fyber.e();
           fyber.h(activity);
       } else {
           com.fyber.a fyber = com.fyber.a.c(userId);
           fyber.d();
           fyber.h(activity);
       }
       // Native code is told setup finished before the listener below is registered.
       OnFyberInited();

       if (segAppodeal) {
           com.fyber.a.g(activity);
       }

       Rewarded.setRewardedListener(new RewardedListener() {
           @Override
           public void onRequestStart(String placementId) {
               //callback when adapter is about to request an ad
           }

           @Override
           public void onAvailable(String placementId) {
               //callback when ad is successful retrieved from adapter
           }

           @Override
           public void onUnavailable(String placementId) {
               //callback when ad is not available
           }

           @Override
           public void onCompletion(String placement, boolean userRewarded) {
                // Once a reward is counted, later completions are dropped until the next
                // RequestVideo.
                if (gotReward) return;
               if (userRewarded) {
                   OnGotReward(placement);
               } else {
                   videoFailed = true;
                   // Passing true marks a failure reported at completion; show failures pass
                   // false.
                   OnVideoFailed(placement, true);
               }
           }

           @Override
           public void onShow(String placement, ImpressionData impressionData) {
               OnVideoShown(placement);
           }

           @Override
           public void onShowFailure(String placement, ImpressionData impressionData) {
               OnVideoFailed(placement, false);
           }

           @Override
           public void onHide(String placement) {
               OnVideoClosed(placement);
           }

           @Override
           public void onClick(String placement) {

           }
       });
   }

   public static boolean IsVideoAvailable(String placement) {
       return Rewarded.isAvailable(placement);
   }

   public static void OnGotReward(String placement) {
       gotReward = true;
       videoFailed = false;
       OnVideoComplete(placement);
   }

   public static native void OnFyberInited();
   public static native void OnVideoClosed(String placement);
   public static native void OnVideoFailed(String placement, boolean afterComplete);
   public static native void OnVideoShown(String placement);
   public static native void OnVideoComplete(String placement);

   public static void RequestVideo(String placement) {
       Rewarded.request(placement);
       // Clearing the flag lets the next completion report a reward again.
       gotReward = false;
   }

   public static void ShowVideo(String placement) {
        // An unavailable placement is reported as a failed show instead of being shown.
        if (Rewarded.isAvailable(placement)) {
            Rewarded.show(placement, activity);
        } else {
            OnVideoFailed(placement, false);
        }
   }
}
