// Stand-in for the ironSource LevelPlay SDK (legacy API) IronSource facade: init, user ids, consent, metadata,
// banner, interstitial and rewarded video. No ad network is reachable: by default every load finds no ad;
// a test's own call to setTestFill makes ads of one network available. Listeners are called on the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

public class IronSource {
    static final int ERROR_NOT_INITIALIZED = 1;
    static final int ERROR_NO_FILL = 2;
    static final int ERROR_DESTROYED = 3;
    static final int ERROR_NOT_READY = 4;

    private static String testAdNetwork;

    private static String appKey;
    private static int initCalls;
    private static boolean initialized;
    private static Boolean consent;
    private static String userId;
    private static String dynamicUserId;
    private static final Map<String, String> metaData = new HashMap<>();
    private static boolean trackNetworkState;
    private static boolean paused;
    private static int testSuiteLaunches;

    private static LevelPlayInterstitialListener interstitialListener;
    private static boolean interstitialReady;
    private static LevelPlayRewardedVideoListener rewardedListener;
    private static boolean rewardedAvailable;

    /** Test hook: ads of this network fill every load from now on; null (the default) means no fill. */
    public static void setTestFill(String adNetwork) {
        testAdNetwork = adNetwork;
        if (initialized) {
            loadRewardedVideo();
        }
    }

    /** Test hook: forgets all state, as a new process would. */
    public static void reset() {
        testAdNetwork = null;
        appKey = null;
        initCalls = 0;
        initialized = false;
        consent = null;
        userId = null;
        dynamicUserId = null;
        metaData.clear();
        trackNetworkState = false;
        paused = false;
        testSuiteLaunches = 0;
        interstitialListener = null;
        interstitialReady = false;
        rewardedListener = null;
        rewardedAvailable = false;
    }

    public static String getAppKey() { return appKey; }
    public static int getInitCalls() { return initCalls; }
    public static boolean isInitialized() { return initialized; }
    public static Boolean getConsent() { return consent; }
    public static String getUserId() { return userId; }
    public static String getDynamicUserId() { return dynamicUserId; }
    public static boolean isTrackingNetworkState() { return trackNetworkState; }
    public static boolean isPaused() { return paused; }
    public static int getTestSuiteLaunches() { return testSuiteLaunches; }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void init(Activity activity, String key, InitializationListener listener) {
        initCalls++;
        if (appKey != null) {
            return; // the SDK initialises once per process
        }
        appKey = key;
        post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onInitializationComplete();
            }
            loadRewardedVideo();
        });
    }

    public static void setConsent(boolean value) {
        consent = value;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setDynamicUserId(String id) {
        dynamicUserId = id;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    /**
     * Only the flag is recorded here and the context is ignored, whereas in the SDK this setting
     * makes it follow connectivity changes and update ad availability to match.
     */
    public static void shouldTrackNetworkState(Context context, boolean track) {
        trackNetworkState = track;
    }

    /**
     * Only a flag is set here and the activity is ignored, whereas the SDK passes the pause and
     * the later resume on to its ad networks.
     */
    public static void onPause(Activity activity) {
        paused = true;
    }

    public static void onResume(Activity activity) {
        paused = false;
    }

    /** Opens only when the app has set the is_test_suite metadata and the SDK is initialised. */
    public static void launchTestSuite(Context context) {
        // Only a counter goes up here and no screen opens, whereas the SDK opens its test suite
        // screen under the same metadata condition.
        if (initialized && "enable".equals(metaData.get("is_test_suite"))) {
            testSuiteLaunches++;
        }
    }

    // Banner

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return activity == null ? null : new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout layout, String placementName) {
        final String network = testAdNetwork;
        final IronSourceError error = !initialized ? new IronSourceError(ERROR_NOT_INITIALIZED, "init not completed")
                : layout.isDestroyed() ? new IronSourceError(ERROR_DESTROYED, "banner layout destroyed")
                : network == null ? new IronSourceError(ERROR_NO_FILL, "no fill") : null;
        post(() -> {
            LevelPlayBannerListener listener = layout.getListener();
            if (error == null && !layout.isDestroyed()) {
                layout.showAd(network);
                if (listener != null) {
                    listener.onAdLoaded(new AdInfo(network));
                }
            } else if (listener != null) {
                listener.onAdLoadFailed(error != null ? error : new IronSourceError(ERROR_DESTROYED, "banner layout destroyed"));
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout layout) {
        layout.destroy();
    }

    // Interstitial

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        final String network = initialized ? testAdNetwork : null;
        final int code = initialized ? ERROR_NO_FILL : ERROR_NOT_INITIALIZED;
        post(() -> {
            interstitialReady = network != null;
            if (interstitialListener == null) {
                return;
            }
            if (network != null) {
                interstitialListener.onAdReady(new AdInfo(network));
            } else {
                interstitialListener.onAdLoadFailed(new IronSourceError(code, "no interstitial loaded"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial(String placementName) {
        final LevelPlayInterstitialListener listener = interstitialListener;
        if (!interstitialReady) {
            post(() -> {
                if (listener != null) {
                    listener.onAdShowFailed(new IronSourceError(ERROR_NOT_READY, "no interstitial ready"), null);
                }
            });
            return;
        }
        interstitialReady = false;
        final AdInfo info = new AdInfo(testAdNetwork);
        post(() -> {
            if (listener != null) {
                listener.onAdOpened(info);
                listener.onAdShowSucceeded(info);
            }
        });
        post(() -> {
            if (listener != null) {
                listener.onAdClosed(info);
            }
        });
    }

    // Rewarded video: loaded by the SDK itself once initialised, and again after each show.

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    private static void loadRewardedVideo() {
        final String network = testAdNetwork;
        post(() -> {
            rewardedAvailable = network != null;
            if (rewardedListener == null) {
                return;
            }
            if (network != null) {
                rewardedListener.onAdAvailable(new AdInfo(network));
            } else {
                rewardedListener.onAdUnavailable();
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedAvailable;
    }

    public static void showRewardedVideo(String placementName) {
        final LevelPlayRewardedVideoListener listener = rewardedListener;
        if (!rewardedAvailable) {
            post(() -> {
                if (listener != null) {
                    listener.onAdShowFailed(new IronSourceError(ERROR_NOT_READY, "no rewarded video available"), null);
                }
            });
            return;
        }
        rewardedAvailable = false;
        final AdInfo info = new AdInfo(testAdNetwork);
        post(() -> {
            if (listener != null) {
                listener.onAdOpened(info);
                listener.onAdUnavailable();
            }
        });
        post(() -> {
            if (listener != null) {
                listener.onAdRewarded(new Placement(placementName), info);
                listener.onAdClosed(info);
            }
            loadRewardedVideo();
        });
    }
}
