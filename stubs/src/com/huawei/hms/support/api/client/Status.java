// Stand-in for HMS base (com.huawei.hms.support.api.client.Status): an answer that may need a
// screen of the store to resolve it, such as the purchase screen of a purchase intent.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class Status {
    private final Intent m_Resolution;

    public Status(Intent resolution) {
        m_Resolution = resolution;
    }

    public boolean hasResolution() {
        return m_Resolution != null;
    }

    /** Opens the screen; its result comes back to activity.onActivityResult under requestCode. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (m_Resolution == null) {
            throw new IntentSender.SendIntentException("No resolution.");
        }
        activity.startActivityForResult(m_Resolution, requestCode);
    }
}
