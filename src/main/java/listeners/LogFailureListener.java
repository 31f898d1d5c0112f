/*
 * Failure callback for IAP tasks. It logs the exception with its stack trace at error level and
 * does nothing else.
 */
package listeners;

import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;

/**
 * Logs a failed IAP call whose failure the Huawei store does not act on.
 */
public class LogFailureListener implements OnFailureListener {
    private static final String TAG = "KDStore[Huawei]";

    @Override
    public void onFailure(Exception e) {
        Log.e(TAG, "IAP call failed", e);
    }
}
