// Stand-in for the ironSource LevelPlay SDK (legacy API) AdInfo: the ad that a LevelPlay callback is about.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
    private final String adNetwork;

    public AdInfo(String adNetwork) {
        this.adNetwork = adNetwork;
    }

    public String getAdNetwork() {
        return adNetwork;
    }
}
