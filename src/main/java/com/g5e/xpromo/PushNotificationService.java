/*
 * Activity listener that connects push messaging to native code. On initialisation it requests the
 * registration token asynchronously and hands it to native code. It also registers for new intents
 * and checks the launch intent on the UI thread. Any intent carrying a "g5_msg" extra goes to
 * gotPushMessage with noui true, whereas PushNotificationReceiver passes false. The listener is
 * removed again on shutdown.
 */
package com.g5e.xpromo;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.util.Log;

import com.g5e.KDNativeContext;
import com.g5e.xpromo.messaging.A3LMessaging;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class PushNotificationService implements IActivityListener, KDNativeContext.OnNewIntentListener
{
    native static void gotRegistrationToken(String token);
    native static void gotPushMessage(String message, boolean noui);

    PushNotificationService(KDNativeContext nativeContext) {
        m_nativeContext = nativeContext;
    }

    @Override
    public void onPurchase(Object data, String signature, int priceMicros, String orderId) {
    }

    @Override
    public void onReport(String eventType, String eventReport, String[] data) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // Intents without extras or without "g5_msg", such as a plain launcher start, are ignored.
        final BaseBundle extras = intent.getExtras();
        if (extras == null)
            return;
        final String value = extras.getString("g5_msg");
        if (value == null)
            return;
        gotPushMessage(value, true);
    }

    @Override
    public void onInitialize(final Activity activity) {
        // The token arrives asynchronously. On failure only a warning is logged and native code
        // receives no token.
        A3LMessaging.getToken().addOnCompleteListener(new OnCompleteListener<String> () {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    gotRegistrationToken(task.getResult());
                }
                else {
                    Log.w(TAG, "Fetching registration token failed", task.getException());
                }
            }
        });

        // Later intents reach onNewIntent through this list until onShutdown removes the listener.
        m_nativeContext.onNewIntentListeners.add(this);

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run()
            {
                // The intent that started the activity does not come through onNewIntent, so it is
                // checked here once. This delivers a message that launched the app.
                onNewIntent(activity, activity.getIntent());
            }
        });
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onShutdown() {
        m_nativeContext.onNewIntentListeners.remove(this);
    }

    @Override
    public void onSuspend() {
    }

    final KDNativeContext m_nativeContext;

    static final String TAG = "xpromo";
}
