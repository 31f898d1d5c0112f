// Stand-in for the Fyber FairBid SDK start-up entry point (named by the obfuscated name com.fyber.a):
// c(String) makes the start-up for an id, d() and e() turn on two settings, h(Activity) starts the SDK,
// static g(Activity) opens the SDK's test suite (only once started).
package com.fyber;

import android.app.Activity;

public class a {
    private static a started;
    private static int testSuiteLaunches;

    private final String id;
    private boolean settingD;
    private boolean settingE;

    private a(String id) {
        this.id = id;
    }

    /** Test hook: forgets all state, as a new process would. */
    public static void reset() {
        started = null;
        testSuiteLaunches = 0;
    }

    public static boolean isStarted() { return started != null; }
    public static String getStartedId() { return started != null ? started.id : null; }
    public static boolean isSettingD() { return started != null && started.settingD; }
    public static boolean isSettingE() { return started != null && started.settingE; }
    public static int getTestSuiteLaunches() { return testSuiteLaunches; }

    public static a c(String id) {
        return new a(id);
    }

    public a d() {
        settingD = true;
        return this;
    }

    public a e() {
        settingE = true;
        return this;
    }

    /** Starts the SDK once per process; later starts are ignored. */
    public void h(Activity activity) {
        if (activity != null && started == null) {
            started = this;
        }
    }

    public static void g(Activity activity) {
        if (activity != null && started != null) {
            testSuiteLaunches++;
        }
    }
}
