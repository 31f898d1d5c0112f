/*
 * Adapts the Amazon in-app purchasing service to the KDNativeStore provider interface. Purchases
 * and restores are sent to PurchasingService, and their results arrive later on the
 * PurchasingListener callbacks. These callbacks are matched back through the RequestId map to the
 * PurchaseRequest objects handed to callers, then reported through context.onRequestStateChanged.
 * Product lookups are asynchronous too: the first GetProduct for a SKU starts a query and throws
 * until onProductDataResponse fills the cache. The constructor registers the listener, so it must
 * run before any request.
 */
package com.g5e.amazon;

import androidx.core.util.Consumer;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.CoinsReward;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.g5e.KDNativeError;
import com.g5e.KDNativeStore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class KDStore implements PurchasingListener, KDNativeStore.Provider {

    private final KDNativeStore.Context context;
    /**
     * SKUs with a product data query in flight. Repeated GetProduct calls check this set so they
     * don't send the query again.
     */
    final Set<String> m_ProductRequests = new HashSet<>();
    /**
     * Cache of fetched products. A key mapped to null means Amazon reported the SKU unavailable,
     * which differs from a missing key.
     */
    final Map<String, StoreProduct> m_Products = new HashMap<>();
    /**
     * Maps service request ids to the request objects returned to callers. Entries stay after
     * completion; the only removal happens when a restore moves to its next page.
     */
    final Map<RequestId, PurchaseRequest> m_Requests = new HashMap<>();

    public KDStore(KDNativeStore.Context context) {

        this.context = context;

        PurchasingService.registerListener(context.getNative().getActivity(), this);
    }

    /**
     * Builds the JSON receipt string that GetReceipt returns and that FinishPurchaseAsync and
     * GetOrderID parse for receiptId. userData must be non-null whenever receipt is non-null.
     */
    private String receiptToString(Receipt receipt, UserData userData) {

        if(receipt == null)
            return null;

        return String.format("{\"iapVersion\":\"2.0\",\"sandbox\":%s,\"userId\":\"%s\",\"productId\":\"%s\",\"receiptId\":\"%s\"}",
                PurchasingService.IS_SANDBOX_MODE, userData.getUserId(), receipt.getSku(), receipt.getReceiptId());
    }

    @Override
    public void AskReview()
    {
        // Always throws KDNativeError with code 31.
        throw new KDNativeError(31);
    }

    @Override
    public KDNativeStore.Request BeginPurchase(KDNativeStore.Product product) {

        // The returned request starts in the purchasing state and changes only when
        // onPurchaseResponse arrives for this request id.
        final RequestId requestId =
                PurchasingService.purchase(product.GetID());

        final PurchaseRequest request =
                new PurchaseRequest(product.GetID());

        m_Requests.put(requestId, request);

        return request;
    }

    @Override
    public void Close() {
    }

    @Override
    public void FinishPurchaseAsync(KDNativeStore.Request request, boolean consumable, Consumer<Integer> completionHandler) {

        // GetReceipt returns null unless the request ended purchased or restored. Unfinished,
        // failed or canceled requests therefore complete with 17 without contacting the service.
        final String receipt = request.GetReceipt();

        if(receipt == null) {
            completionHandler.accept(17);
            return;
        }

        try {
            // Parses receiptId back out of the receipt JSON. The consumable flag is not consulted,
            // so every item is reported as fulfilled. Any throw, such as from malformed JSON,
            // completes with 29.
            PurchasingService.notifyFulfillment(new JSONObject(receipt).optString("receiptId", null), FulfillmentResult.FULFILLED);
            completionHandler.accept(0);
        }

        catch (Throwable e) {
            e.printStackTrace();
            completionHandler.accept(29);
        }
    }

    @Override
    public String GetAppLink() {
        return "http://www.amazon.com/gp/mas/dl/android?p=" + context.getNative().getActivity().getPackageName();
    }

    @Override
    public KDNativeStore.Product GetProduct(String identifier) {

        // There are three outcomes. An unseen SKU starts a query (only once) and throws 5. A SKU
        // reported unavailable throws 24. A fetched SKU returns its product, which only happens on
        // a call made after onProductDataResponse has stored it.
        if(!m_Products.containsKey(identifier)) {

            if(!m_ProductRequests.contains(identifier)) {

                final Set<String> productSkus = new HashSet<>();
                productSkus.add(identifier);

                PurchasingService.getProductData(productSkus);
                m_ProductRequests.add(identifier);
            }

            throw new KDNativeError(5);
        }

        KDNativeStore.Product product =
                m_Products.get(identifier);

        if(product == null)
            throw new KDNativeError(24);

        return product;
    }

    @Override
    public String GetTitle() {
        return "Amazon Appstore";
    }

    @Override
    public KDNativeStore.Request RestorePurchases() {

        // Passing true asks for the full purchase history; follow-up pages requested in
        // onPurchaseUpdatesResponse pass false.
        final RequestId restoreId =
                PurchasingService.getPurchaseUpdates(true);

        // A restore request has no product id. Each restored item is reported as a separate
        // request of its own.
        final PurchaseRequest restoreRequest =
                new PurchaseRequest(null);

        m_Requests.put(restoreId, restoreRequest);

        return restoreRequest;
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {

        // Only SKUs named in the response leave m_ProductRequests. A SKU absent from both lists
        // stays pending, and GetProduct will not query it again.
        Map<String, Product> products = response.getProductData();

        for (Map.Entry<String, Product> entry : products.entrySet()) {

            m_Products.put(entry.getKey(), new StoreProduct(entry.getValue()));
            m_ProductRequests.remove(entry.getKey());
        }

        for(String unavailable : response.getUnavailableSkus()) {

            // Stored as null rather than left out, so GetProduct can tell unavailable (24) from
            // not yet fetched (5).
            m_Products.put(unavailable, null);
            m_ProductRequests.remove(unavailable);
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {

        final RequestId requestId = response.getRequestId();

        // A response for an id this instance did not issue gets a new request built from the
        // receipt SKU.
        if(!m_Requests.containsKey(requestId))
            m_Requests.put(requestId, new PurchaseRequest(response.getReceipt().getSku()));

        final PurchaseRequest request = m_Requests.get(requestId);
        // Captured before setResult so the context is notified only on a real change. A fresh
        // request starts as purchasing, so each of the three outcomes below counts as a change.
        final int state = request.GetState();

        switch (response.getRequestStatus()) {

            case SUCCESSFUL:
                request.setResult(
                        KDNativeStore.Request.KD_STORE_PURCHASED,
                        receiptToString(response.getReceipt(), response.getUserData()));
                break;

            case ALREADY_PURCHASED:
                // The stored string here is a message: GetLocalizedError returns it, while
                // GetReceipt returns null because the state is failed.
                request.setResult(
                        KDNativeStore.Request.KD_STORE_FAILED,
                        "Failure to purchase since item is already owned");
                break;

            default:
                // Every other status, including failures, is reported as canceled with the
                // localized purchase_canceled text.
                request.setResult(
                        KDNativeStore.Request.KD_STORE_CANCELED,
                        context.getString("purchase_canceled"));
                break;
        }

        if(state != request.GetState())
            context.onRequestStateChanged(request);
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {

        final RequestId requestId = response.getRequestId();

        if(!m_Requests.containsKey(requestId))
            m_Requests.put(requestId, new PurchaseRequest(null));

        final PurchaseRequest request = m_Requests.get(requestId);

        switch (response.getRequestStatus()) {

            case SUCCESSFUL:

                // Each non-canceled receipt is reported as its own restored request, and that
                // request is not stored in m_Requests.
                for(Receipt receipt : response.getReceipts()) {

                    if(receipt.isCanceled())
                        continue;

                    PurchaseRequest purchaseRequest =
                            new PurchaseRequest(receipt.getSku());

                    purchaseRequest.setResult(
                            KDNativeStore.Request.KD_STORE_RESTORED,
                            receiptToString(receipt, response.getUserData()));

                    context.onRequestStateChanged(purchaseRequest);
                }

                // When more pages remain, the same request object moves to the next page's request
                // id so the next response finds it. It is still notified below while its state is
                // purchasing.
                if(response.hasMore()) {
                    m_Requests.remove(requestId);
                    m_Requests.put(PurchasingService.getPurchaseUpdates(false), request);
                }

                else {

                    // The last page marks the restore finished with a null receipt.
                    request.setResult(
                            KDNativeStore.Request.KD_STORE_RESTORED,
                            null);
                }
                break;

            default:
                request.setResult(
                        KDNativeStore.Request.KD_STORE_CANCELED,
                        context.getString("purchase_canceled"));
                break;
        }

        // Packages ending in ".amzn.full" also report their ".unlock" product as restored
        if(context.getNative().getActivity().getPackageName().endsWith(".amzn.full")) {
            PurchaseRequest legacyRequest =
                    new PurchaseRequest(context.getNative().getActivity().getPackageName() + ".unlock");
            legacyRequest.setResult(KDNativeStore.Request.KD_STORE_RESTORED, null);
            context.onRequestStateChanged(legacyRequest);
        }

        // Notified on every page, even intermediate ones where the state is still purchasing.
        context.onRequestStateChanged(request);
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
    }

    /**
     * Request object returned to callers and updated by the listener callbacks through setResult.
     * The receipt field also holds the message for failed and canceled results.
     */
    static class PurchaseRequest extends KDNativeStore.Request {

        final String productId;
        private int state = KD_STORE_PURCHASING;
        private String receipt = null;

        PurchaseRequest(String productId) {

            this.productId = productId;
        }

        @Override
        public String GetLocalizedError() {
            return receipt;
        }

        @Override
        public Object GetNativeObject() {

            return receipt;
        }

        @Override
        public String GetOrderID() throws JSONException {

            // Parses receiptId from the receipt JSON, so this only succeeds for purchased or
            // restored requests that carry a receipt.
            return new JSONObject(GetReceipt()).getString("receiptId");
        }

        @Override
        public String GetProductID() {

            return productId;
        }

        @Override
        public String GetReceipt() {

            // Receipts are exposed only in the purchased and restored states, which keeps error
            // messages stored in the same field out of GetReceipt.
            if(state != KD_STORE_PURCHASED && state != KD_STORE_RESTORED)
                return null;

            return receipt;
        }

        @Override
        public int GetState() {

            return state;
        }

        /**
         * State and receipt are always replaced together.
         */
        final void setResult(int state, String receipt) {

            this.state = state;
            this.receipt = receipt;
        }
    }

    static class StoreProduct extends KDNativeStore.Product {

        final Product amazonProduct;

        StoreProduct(Product amazonProduct) {

            this.amazonProduct = amazonProduct;
        }

        @Override
        public String GetCurrencyCode() {

            // Always null; only the formatted price from getPrice is exposed.
            return null;
        }

        @Override
        public String GetID() {

            return amazonProduct.getSku();
        }

        @Override
        public String GetIconURL() {

            return amazonProduct.getSmallIconUrl();
        }

        @Override
        public String GetLocalizedDescription() {

            return amazonProduct.getDescription();
        }

        @Override
        public String GetLocalizedPrice() {

            return amazonProduct.getPrice();
        }

        @Override
        public String GetLocalizedTitle() {

            return amazonProduct.getTitle();
        }

        @Override
        public Object GetNativeObject() {

            return amazonProduct;
        }

        @Override
        public int GetRewardAmount() {

            // Returns the coins reward amount, or 0 when the product has no reward.
            final CoinsReward coinsReward =
                    amazonProduct.getCoinsReward();

            if(coinsReward != null)
                return coinsReward.getAmount();

            return 0;
        }
    }
}
