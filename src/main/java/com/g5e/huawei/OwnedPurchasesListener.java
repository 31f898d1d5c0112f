/*
 * Each query gets its own listener that holds the request and the price type the query was made
 * for, because the store's handler needs both beside the result. The result is passed on
 * unchanged.
 */
package com.g5e.huawei;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;

/**
 * Passes one page of owned purchases of one price type to the store's restore.
 */
class OwnedPurchasesListener implements OnSuccessListener<OwnedPurchasesResult> {
    private final KDStore store;
    private final KDStore.PurchaseRequest request;
    private final int productType;

    OwnedPurchasesListener(KDStore store, KDStore.PurchaseRequest request, int productType) {
        this.store = store;
        this.request = request;
        this.productType = productType;
    }

    @Override
    public void onSuccess(OwnedPurchasesResult result) {
        store.onOwnedPurchasesResult(request, productType, result);
    }
}
