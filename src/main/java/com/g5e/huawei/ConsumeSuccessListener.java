/*
 * Ties one purchase request to the asynchronous consume call, so the success result reaches the
 * store together with the request it belongs to. The listener adds nothing of its own.
 */
package com.g5e.huawei;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;

/**
 * Tells the store that a purchase was consumed, so its saved receipt can go.
 */
class ConsumeSuccessListener implements OnSuccessListener<ConsumeOwnedPurchaseResult> {
    private final KDStore store;
    private final KDStore.PurchaseRequest request;

    ConsumeSuccessListener(KDStore store, KDStore.PurchaseRequest request) {
        this.store = store;
        this.request = request;
    }

    @Override
    public void onSuccess(ConsumeOwnedPurchaseResult result) {
        store.onConsumeSuccess(request, result);
    }
}
