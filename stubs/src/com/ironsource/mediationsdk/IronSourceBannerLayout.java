// Stand-in for the ironSource LevelPlay SDK (legacy API) IronSourceBannerLayout: the view a banner is loaded into.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private final ISBannerSize size;
    private LevelPlayBannerListener listener;
    private boolean destroyed;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
        this.listener = listener;
    }

    LevelPlayBannerListener getListener() {
        return listener;
    }

    /** Puts the loaded ad at the bottom centre of the layout, replacing any earlier one. */
    void showAd(String adNetwork) {
        // The ad placed here is an empty View whose content description names the network, where
        // the SDK would show that network's creative.
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        View ad = new View(getContext());
        ad.setContentDescription(adNetwork);
        addView(ad, new LayoutParams((int) (size.width * density), (int) (size.height * density),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    void destroy() {
        removeAllViews();
        listener = null;
        destroyed = true;
    }
}
