// Stand-in for the Fyber FairBid SDK Rewarded: request, availability and show of rewarded ads per placement.
// No ad network is reachable: by default every request finds no ad; a test's own setTestFill call makes
// requests fill. As the SDK does, a placement is requested again by itself after its ad is shown.
// Listener calls come on the main looper.
package com.fyber.fairbid.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fyber.fairbid.ads.rewarded.RewardedListener;

import java.util.HashSet;
import java.util.Set;

public class Rewarded {
    private static boolean testFill;
    private static boolean testUserRewarded;

    private static RewardedListener listener;
    private static final Set<String> available = new HashSet<>();

    /** Test hook: whether requests fill from now on, and whether a shown ad's user earns the reward. */
    public static void setTestFill(boolean fill, boolean userRewarded) {
        testFill = fill;
        testUserRewarded = userRewarded;
    }

    /** Test hook: forgets all state, as a new process would. */
    public static void reset() {
        testFill = false;
        testUserRewarded = false;
        listener = null;
        available.clear();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void setRewardedListener(RewardedListener rewardedListener) {
        listener = rewardedListener;
    }

    public static boolean isAvailable(String placementId) {
        return available.contains(placementId);
    }

    public static void request(String placementId) {
        final boolean fill = testFill && com.fyber.a.isStarted();
        post(() -> {
            if (listener != null) {
                listener.onRequestStart(placementId);
            }
        });
        post(() -> {
            if (fill) {
                available.add(placementId);
            }
            if (listener != null) {
                if (fill) {
                    listener.onAvailable(placementId);
                } else {
                    listener.onUnavailable(placementId);
                }
            }
        });
    }

    public static void show(String placementId, Activity activity) {
        final RewardedListener l = listener;
        final ImpressionData impression = new ImpressionData() { };
        if (activity == null || !available.remove(placementId)) {
            post(() -> {
                if (l != null) {
                    l.onShowFailure(placementId, impression);
                }
            });
            return;
        }
        final boolean rewarded = testUserRewarded;
        // The listener's onClick is never called by this stub, while the SDK calls it when the
        // user taps the ad.
        post(() -> {
            if (l != null) {
                l.onShow(placementId, impression);
                l.onCompletion(placementId, rewarded);
                l.onHide(placementId);
            }
            request(placementId);
        });
    }
}
