/*
 * Success callback for a sandbox query. It keeps no state and calls a static store method, so
 * unlike the other listeners it needs no store instance.
 */
package listeners;

import com.g5e.huawei.KDStore;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;

/**
 * Passes the sandbox state to the Huawei store, which logs it.
 */
public class SandboxSuccessListener implements OnSuccessListener<IsSandboxActivatedResult> {
    @Override
    public void onSuccess(IsSandboxActivatedResult result) {
        KDStore.onSandboxResult(result);
    }
}
