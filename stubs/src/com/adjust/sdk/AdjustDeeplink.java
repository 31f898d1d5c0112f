// Stand-in for the Adjust SDK v5 AdjustDeeplink: holds the deep link URI.
package com.adjust.sdk;

import android.net.Uri;

public class AdjustDeeplink {
    final Uri url;

    public AdjustDeeplink(Uri url) {
        this.url = url;
    }

    public Uri getUrl() { return url; }
}
