/*
 * Success counterpart of ProductInfoFailureListener, built once per queried product id. The stored
 * id goes to the store with the result, so each answer is matched to the product it was asked for.
 */
package listeners;

import com.g5e.huawei.KDStore;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.entity.ProductInfoResult;

/**
 * Passes the product details found for one product id to the Huawei store.
 */
public class ProductInfoListener implements OnSuccessListener<ProductInfoResult> {
    private final KDStore store;
    private final String productID;

    public ProductInfoListener(KDStore store, String productID) {
        this.store = store;
        this.productID = productID;
    }

    @Override
    public void onSuccess(ProductInfoResult result) {
        store.onProductInfoResult(productID, result);
    }
}
