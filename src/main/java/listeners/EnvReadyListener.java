/*
 * Success callback of an IAP environment check. It holds the store given at construction and hands
 * it the result unchanged, so the store decides the next step.
 */
package listeners;

import com.g5e.huawei.KDStore;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.entity.IsEnvReadyResult;

/**
 * Passes a ready IAP environment to the Huawei store, which then checks the sandbox.
 */
public class EnvReadyListener implements OnSuccessListener<IsEnvReadyResult> {
    private final KDStore store;

    public EnvReadyListener(KDStore store) {
        this.store = store;
    }

    @Override
    public void onSuccess(IsEnvReadyResult result) {
        store.onEnvironmentReady(result);
    }
}
