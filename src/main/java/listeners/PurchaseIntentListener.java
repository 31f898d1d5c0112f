/*
 * Success callback for a purchase intent task. The request code captured at construction travels
 * with the result, so the activity result that comes back later can be matched to this purchase.
 */
package listeners;

import com.g5e.huawei.KDStore;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.entity.PurchaseIntentResult;

/**
 * Passes the purchase intent to the Huawei store, which opens the purchase screen under the
 * purchase's activity request code.
 */
public class PurchaseIntentListener implements OnSuccessListener<PurchaseIntentResult> {
    private final KDStore store;
    private final int requestCode;

    public PurchaseIntentListener(KDStore store, int requestCode) {
        this.store = store;
        this.requestCode = requestCode;
    }

    @Override
    public void onSuccess(PurchaseIntentResult result) {
        store.onPurchaseIntentResult(requestCode, result);
    }
}
