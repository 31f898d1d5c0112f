// Stand-in for the Adjust SDK v5 (com.adjust.sdk.Adjust): an attribution service that can't be had here.
// No server: it keeps what it is given (config, callback parameters, deep links, push token,
// tracked events) and assigns the device an adid of its own when the SDK is started.
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Adjust {
    static AdjustConfig config;
    static String adid;
    static String pushToken;
    static boolean paused = true;
    static final Map<String, String> globalCallbackParameters = new LinkedHashMap<>();
    static final List<AdjustDeeplink> deeplinks = new ArrayList<>();
    static final List<AdjustEvent> events = new ArrayList<>();
    static final List<OnAdidReadListener> adidListeners = new ArrayList<>();
    static final Set<String> deduplicationIds = new HashSet<>();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void initSdk(AdjustConfig adjustConfig) {
        if (config != null)
            return;
        config = adjustConfig;
        // The adid is made locally here at start; the Adjust SDK gets it from its servers, so it
        // can arrive well after initSdk.
        adid = UUID.randomUUID().toString().replace("-", "");
        for (OnAdidReadListener listener : adidListeners)
            post(listener);
        adidListeners.clear();
    }

    /** Answers once the SDK has been started; until then the listener waits. */
    public static void getAdid(OnAdidReadListener listener) {
        if (adid == null)
            adidListeners.add(listener);
        else
            post(listener);
    }

    private static void post(final OnAdidReadListener listener) {
        final String id = adid;
        mainHandler.post(() -> listener.onAdidRead(id));
    }

    /**
     * The parameter is only kept here; the Adjust SDK attaches global callback parameters to each
     * package it sends.
     */
    public static void addGlobalCallbackParameter(String key, String value) {
        globalCallbackParameters.put(key, value);
    }

    /**
     * The deep link is only recorded here; the Adjust SDK sends it to its servers for attribution.
     */
    public static void processDeeplink(AdjustDeeplink deeplink, Context context) {
        deeplinks.add(deeplink);
    }

    public static void setPushToken(String token, Context context) {
        pushToken = token;
    }

    public static void onPause() {
        paused = true;
    }

    public static void onResume() {
        paused = false;
    }

    /** An event whose deduplication id was already tracked is dropped, as the SDK does. */
    public static void trackEvent(AdjustEvent event) {
        if (config == null)
            return;
        if (event.deduplicationId != null && !deduplicationIds.add(event.deduplicationId))
            return;
        // The event is only recorded here; the Adjust SDK sends it to its servers.
        events.add(event);
    }

    // What the stand-in was given, for tests.
    public static AdjustConfig getConfig() { return config; }
    public static String getPushToken() { return pushToken; }
    public static boolean isPaused() { return paused; }
    public static Map<String, String> getGlobalCallbackParameters() { return globalCallbackParameters; }
    public static List<AdjustDeeplink> getDeeplinks() { return deeplinks; }
    public static List<AdjustEvent> getTrackedEvents() { return events; }

    /** Forgets everything, as a fresh install would. */
    public static void reset() {
        config = null;
        adid = null;
        pushToken = null;
        paused = true;
        globalCallbackParameters.clear();
        deeplinks.clear();
        events.clear();
        deduplicationIds.clear();
        adidListeners.clear();
    }
}
