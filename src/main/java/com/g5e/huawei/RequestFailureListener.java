/*
 * A single failure class serves both kinds of query, so the request's receipt is the only thing
 * that picks the handler.
 */
package com.g5e.huawei;

import com.huawei.hmf.tasks.OnFailureListener;

/**
 * Passes a failed consume or restore query to the store. A consume is only started for a request
 * that holds a receipt; a restore request has none.
 */
class RequestFailureListener implements OnFailureListener {
    private final KDStore store;
    private final KDStore.PurchaseRequest request;

    RequestFailureListener(KDStore store, KDStore.PurchaseRequest request) {
        this.store = store;
        this.request = request;
    }

    @Override
    public void onFailure(Exception e) {
        // A restore request that was given a receipt would have its failure reported as a consume
        // error.
        if (request.GetReceipt() != null) {
            store.onConsumeError(request, e);
        } else {
            store.onOwnedPurchasesError(request, e);
        }
    }
}
