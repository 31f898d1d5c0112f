// Stand-in for the ironSource LevelPlay SDK (legacy API) Placement: the placement a rewarded callback is about.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }
}
