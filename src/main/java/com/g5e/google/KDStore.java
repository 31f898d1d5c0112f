/*
 * Connects the native store layer to Google Play Billing: it owns a BillingClient, loads product
 * details on demand, launches purchase flows and reports each purchase request's state back
 * through the context. GetProduct starts an asynchronous SkuDetails query and throws until the
 * answer is cached in m_Products, and BeginPurchase needs a product obtained that way because it
 * reads its SkuDetails. Billing callbacks move to the UI thread before they change requests,
 * verify signatures with the key from KDStoreBase and call onRequestStateChanged. A restore runs
 * once the connection is set up and on each RestorePurchases call, and FinishPurchaseAsync then
 * acknowledges or consumes a reported purchase.
 */
package com.g5e.google;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.g5e.KDNativeError;
import com.g5e.KDNativeStore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class KDStore extends KDStoreBase implements BillingClientStateListener, PurchasesUpdatedListener {
    private BillingClient m_BillingClient;
    /**
     * Per-id state of product queries: no entry means never asked, a null value means a query is
     * in flight, and a BillingResult is an answer GetProduct has not read yet.
     */
    final Map<String, BillingResult> m_ProductRequests = new HashMap<>();
    /**
     * Cached products keyed by SKU; a null value marks an id the store answered without details.
     */
    final Map<String, SkuProduct> m_Products = new HashMap<>();
    /**
     * Purchase requests keyed by product id, with the null key for the current restore; a new
     * request for the same id replaces the old one, so only the latest receives updates.
     */
    final Map<String, PurchaseRequest> m_Requests = new HashMap<>();

    /**
     * A single purchase or restore as seen by the native side. setPurchase and setError each
     * overwrite both the purchase and the message, so a purchase is held only while the last
     * update came from setPurchase.
     */
    static class PurchaseRequest extends KDNativeStore.Request {
        private String errorMessage = null;
        private Purchase purchase;
        /**
         * Every request starts as purchasing; onPurchasesUpdatedImpl uses that state to tell a
         * live purchase from a restored one.
         */
        private int state = KD_STORE_PURCHASING;

        final String productId;

        PurchaseRequest(String productId) {
            this.productId = productId;
        }

        @Override
        public String GetLocalizedError() {
            return this.errorMessage;
        }

        @Override
        public Object GetNativeObject() {
            return this.purchase;
        }

        /**
         * GetOrderID, GetQuantity and GetReceipt read the held purchase, so they apply only while
         * GetNativeObject is non-null.
         */
        @Override
        public String GetOrderID() {
            return this.purchase.getOrderId();
        }

        @Override
        public String GetProductID() {
            return this.productId;
        }

        @Override
        public int GetQuantity() {
            return this.purchase.getQuantity();
        }

        @Override
        public String GetReceipt() {
            return this.purchase.getOriginalJson();
        }

        @Override
        public int GetState() {
            return this.state;
        }

        final void setError(int newState, String error) {
            this.state = newState;
            this.errorMessage = error;
            this.purchase = null;
        }

        final void setPurchase(int state, Purchase purchase) {
            this.state = state;
            this.errorMessage = null;
            this.purchase = purchase;
        }
    }

    /**
     * Exposes one SkuDetails to the native side; BeginPurchase casts GetNativeObject back to
     * SkuDetails to start the flow.
     */
    static class SkuProduct extends KDNativeStore.Product {
        final SkuDetails skuDetails;

        SkuProduct(@NonNull SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
        }

        @Override
        public String GetCurrencyCode() {
            return this.skuDetails.getPriceCurrencyCode();
        }

        @Override
        public String GetID() {
            return this.skuDetails.getSku();
        }

        @Override
        public String GetIconURL() {
            return this.skuDetails.getIconUrl();
        }

        @Override
        public String GetLocalizedDescription() {
            return this.skuDetails.getDescription();
        }

        @Override
        public String GetLocalizedPrice() {
            return this.skuDetails.getPrice();
        }

        @Override
        public String GetLocalizedTitle() {
            return this.skuDetails.getTitle();
        }

        @Override
        public Object GetNativeObject() {
            return this.skuDetails;
        }

        @Override
        public int GetRewardAmount() {
            return 0;
        }
    }

    public KDStore(@NonNull KDNativeStore.Context context) throws JSONException {
        super(context);
        // Builds the client with this object as purchase listener and starts connecting with it as
        // state listener, so onBillingSetupFinished later triggers a restore. The base constructor
        // may already have thrown KDNativeError(27) or JSONException before any client exists.
        this.m_BillingClient = BillingClient.newBuilder(context.getNative().getActivity()).setListener(this).enablePendingPurchases().build();
        this.m_BillingClient.startConnection(this);
    }

    /**
     * Runs on the UI thread. With response 0 it reports each purchased item; with any other code
     * every request still purchasing gets the same outcome, since the result carries no purchases
     * to match.
     */
    private void onPurchasesUpdatedImpl(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == 0) {
            // A successful result with a null list changes nothing.
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    // Requests are matched by the first SKU of the purchase only.
                    String sku = purchase.getSkus().get(0);
                    // State 1 is PURCHASED; pending and other states are skipped.
                    if (purchase.getPurchaseState() == 1) {
                        PurchaseRequest purchaseRequest = this.m_Requests.get(sku);
                        // A purchase no request waits for gets a fresh request that is already
                        // RESTORED, so it is reported as restored.
                        if (purchaseRequest == null) {
                            purchaseRequest = new PurchaseRequest(sku);
                            purchaseRequest.setPurchase(KDNativeStore.Request.KD_STORE_RESTORED, purchase);
                            this.m_Requests.put(sku, purchaseRequest);
                        }
                        try {
                            verifyPurchase(this.m_PublicKey, purchase.getOriginalJson(), purchase.getSignature());
                            // A request still PURCHASING becomes PURCHASED; any other, including
                            // one made just above, becomes RESTORED. Example: BeginPurchase for an
                            // item then success gives PURCHASED, and the same purchase seen again
                            // by a later restore gives RESTORED.
                            purchaseRequest.setPurchase(purchaseRequest.GetState() != KDNativeStore.Request.KD_STORE_PURCHASING ? KDNativeStore.Request.KD_STORE_RESTORED : KDNativeStore.Request.KD_STORE_PURCHASED, purchase);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            // Any failure, including a bad signature or an empty key, marks the
                            // request FAILED with the exception text and drops the purchase, so it
                            // cannot be finished.
                            purchaseRequest.setError(KDNativeStore.Request.KD_STORE_FAILED, e.getLocalizedMessage());
                        }
                        this.m_Context.onRequestStateChanged(purchaseRequest);
                    }
                }
                return;
            }
            return;
        }
        // Example: response 1 turns every purchasing request CANCELED with the localized cancel
        // text; response 6 turns them FAILED with the fatal-error text.
        for (PurchaseRequest request : this.m_Requests.values()) {
            if (request.GetState() == KDNativeStore.Request.KD_STORE_PURCHASING) {
                if (responseCode == 1) {
                    request.setError(KDNativeStore.Request.KD_STORE_CANCELED, getResponseDesc(responseCode));
                } else {
                    request.setError(KDNativeStore.Request.KD_STORE_FAILED, getResponseDesc(responseCode));
                }
                this.m_Context.onRequestStateChanged(request);
            }
        }
    }

    @Override
    public KDNativeStore.Request BeginPurchase(@NonNull KDNativeStore.Product product) {
        // The cast requires a product from GetProduct, whose native object is SkuDetails.
        BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder().setSkuDetails((SkuDetails) product.GetNativeObject());
        // Owned subscriptions are looked up for every product, including in-app ones; for those no
        // group matches and the flow launches unchanged.
        this.m_BillingClient.queryPurchasesAsync("subs", (billingResult, subscriptions) -> {
            List<String> group = findStringGroup(this.m_SubscriptionGroups, product.GetID());
            if (!(group == null || subscriptions == null)) {
                Iterator<Purchase> it = subscriptions.iterator();
                while (it.hasNext()) {
                    Purchase owned = it.next();
                    String ownedId = owned.getSkus().get(0);
                    // If the user owns another SKU from the same group, its token is passed so the
                    // new purchase replaces it; only the first such SKU is used. Example: with
                    // groups [[m, y]], owning m and buying y sets m's token.
                    if (!ownedId.equals(product.GetID()) && group.contains(ownedId)) {
                        BillingFlowParams.SubscriptionUpdateParams.Builder updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder();
                        updateParams.setOldPurchaseToken(owned.getPurchaseToken());
                        flowParams.setSubscriptionUpdateParams(updateParams.build());
                        break;
                    }
                }
            }
            // The flow is launched only after the subscription query answers, not during
            // BeginPurchase itself.
            BillingResult launchResult = this.m_BillingClient.launchBillingFlow(this.m_Context.getNative().getActivity(), flowParams.build());
            // A launch that fails goes through onPurchasesUpdated with no purchases, which fails
            // or cancels every purchasing request.
            if (launchResult.getResponseCode() != 0) {
                onPurchasesUpdated(launchResult, null);
            }
        });
        // The request is returned at once in the purchasing state, stored under the product id.
        PurchaseRequest purchaseRequest = new PurchaseRequest(product.GetID());
        this.m_Requests.put(product.GetID(), purchaseRequest);
        return purchaseRequest;
    }

    @Override
    public void Close() {
        // After Close the client is null, so the store cannot be used again; the base then shuts
        // down its work queue.
        this.m_BillingClient.endConnection();
        this.m_BillingClient = null;
        super.Close();
    }

    @Override
    public void FinishPurchaseAsync(@NonNull KDNativeStore.Request request, boolean consume, Consumer<Integer> consumer) {
        Purchase purchase = (Purchase) request.GetNativeObject();
        // A request without a purchase, such as a failed one or the restore request, is answered
        // with 17 without calling the billing service.
        if (purchase == null) {
            consumer.accept(17);
        } else if (!consume) {
            this.m_BillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), billingResult -> {
                consumer.accept(getResponseErr(billingResult.getResponseCode()));
            });
        } else {
            this.m_BillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), (billingResult, purchaseToken) -> {
                consumer.accept(getResponseErr(billingResult.getResponseCode()));
            });
        }
    }

    @Override
    @NonNull
    public KDNativeStore.Product GetProduct(@NonNull String productId) {
        // Step one: a cached product is returned at once.
        if (this.m_Products.containsKey(productId)) {
            KDNativeStore.Product product = this.m_Products.get(productId);
            if (product != null) {
                return product;
            }
            throw new KDNativeError(24);
        }
        // Step two: a stored query result is read once and removed, and a nonzero mapped error is
        // thrown, for example response -1 throws 5; the call after that starts a new query.
        BillingResult billingResult = this.m_ProductRequests.get(productId);
        if (billingResult != null) {
            this.m_ProductRequests.remove(productId);
            int responseErr = getResponseErr(billingResult.getResponseCode());
            if (responseErr != 0) {
                throw new KDNativeError(responseErr);
            }
        } else if (!this.m_ProductRequests.containsKey(productId)) {
            SkuDetailsParams.Builder detailsParams = SkuDetailsParams.newBuilder().setType(guessSkuType(productId)).setSkusList(Collections.singletonList(productId));
            this.m_ProductRequests.put(productId, null);
            // The answer is applied on the UI thread, recording the result and caching every
            // returned SKU for the next GetProduct call.
            this.m_BillingClient.querySkuDetailsAsync(detailsParams.build(), (detailsResult, detailsList) -> this.m_Context.getNative().getActivity().runOnUiThread(() -> {
                this.m_ProductRequests.put(productId, detailsResult);
                if (detailsList != null) {
                    Iterator<SkuDetails> it = detailsList.iterator();
                    while (it.hasNext()) {
                        SkuDetails skuDetails = it.next();
                        this.m_Products.put(skuDetails.getSku(), new SkuProduct(skuDetails));
                    }
                }
                // An id the store does not know is kept as null, which GetProduct answers with 24.
                if (detailsResult.getResponseCode() == 0) {
                    this.m_Products.putIfAbsent(productId, null);
                }
            }));
        }
        // Every path without a cached product ends here, so the caller has to call again after the
        // query answers. Sequence: the first call starts a query and throws 5, calls while pending
        // throw 5, and the first call after an OK answer returns the product.
        throw new KDNativeError(5);
    }

    @Override
    public KDNativeStore.Request RestorePurchases() {
        // The restore request has no product id and is stored under the null key, replacing any
        // earlier restore request.
        PurchaseRequest purchaseRequest = new PurchaseRequest(null);
        this.m_BillingClient.queryPurchasesAsync("subs", (billingResult, subscriptions) -> {
            // Subscriptions are reported only on success; a failure here does not change the
            // restore's state, which depends on the in-app query alone.
            if (billingResult.getResponseCode() == 0) {
                onPurchasesUpdated(billingResult, subscriptions);
            }
            // On the UI thread the purchases queued by onPurchasesUpdated are reported before the
            // restore itself.
            this.m_BillingClient.queryPurchasesAsync("inapp", (inappResult, inappPurchases) -> this.m_Context.getNative().getActivity().runOnUiThread(() -> {
                int responseCode = inappResult.getResponseCode();
                if (responseCode == 0) {
                    onPurchasesUpdated(inappResult, inappPurchases);
                    // Success is recorded through setError(KD_STORE_RESTORED, null), so this request
                    // carries no purchase and cannot be finished.
                    purchaseRequest.setError(KDNativeStore.Request.KD_STORE_RESTORED, null);
                } else {
                    purchaseRequest.setError(KDNativeStore.Request.KD_STORE_FAILED, getResponseDesc(responseCode));
                }
                this.m_Context.onRequestStateChanged(purchaseRequest);
            }));
        });
        this.m_Requests.put(null, purchaseRequest);
        return purchaseRequest;
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // Runs a restore whatever the setup result is; an exception is printed and dropped.
        this.m_Context.getNative().getActivity().runOnUiThread(() -> {
            try {
                RestorePurchases();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // Every update is handled on the UI thread, where the product and restore callbacks also
        // run, so request changes and onRequestStateChanged calls happen there.
        this.m_Context.getNative().getActivity().runOnUiThread(() -> {
            onPurchasesUpdatedImpl(billingResult, purchases);
        });
    }
}
