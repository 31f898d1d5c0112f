// Stand-in for Pushwoosh's ADM receiver (com.pushwoosh.PushAmazonReceiver): a push service that
// can't be had here. Pushwoosh would show its own pushes; no Pushwoosh server sends any here, so
// it leaves every broadcast to the receivers after it.
package com.pushwoosh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushAmazonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
