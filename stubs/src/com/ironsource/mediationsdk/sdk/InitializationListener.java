// Stand-in for the ironSource LevelPlay SDK (legacy API) InitializationListener, called once IronSource.init completes.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
