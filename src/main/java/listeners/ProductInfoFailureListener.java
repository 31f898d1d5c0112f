/*
 * Failure callback for one product details task. The product id fixed at construction goes back
 * with the exception, so the store can tell which product's query failed.
 */
package listeners;

import com.g5e.huawei.KDStore;
import com.huawei.hmf.tasks.OnFailureListener;

/**
 * Passes a failed product details query for one product id to the Huawei store.
 */
public class ProductInfoFailureListener implements OnFailureListener {
    private final KDStore store;
    private final String productID;

    public ProductInfoFailureListener(KDStore store, String productID) {
        this.store = store;
        this.productID = productID;
    }

    @Override
    public void onFailure(Exception e) {
        store.onProductInfoError(productID, e);
    }
}
