// Stand-in for the Amazon Appstore SDK IAP (com.amazon.device.iap.PurchasingService). There is no
// Appstore here, so it answers unpaid: products a test did not register are unavailable, a
// purchase fails as when the user closes the purchase dialog, and purchase updates hold only
// receipts of purchases a test paid for that are not fulfilled yet. Answers go to the registered
// listener, posted to the main looper after the call has returned its RequestId. Being a local
// test store, it reports sandbox mode.
// Test hooks: testRegisterProduct, testPay, testFulfilled, testReset.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingService {
    public static final boolean IS_SANDBOX_MODE = true;

    private static final UserData s_User = new UserData(UUID.randomUUID().toString());
    private static PurchasingListener s_Listener;
    private static final Map<String, Product> s_Products = new HashMap<>();
    private static final Set<String> s_PaidSkus = new HashSet<>();
    // Receipts of paid purchases not fulfilled yet; s_Reported of them were in the last updates.
    private static final List<Receipt> s_Unfulfilled = new ArrayList<>();
    private static int s_Reported = 0;
    private static final List<String> s_Fulfilled = new ArrayList<>();

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener listener) {
        s_Listener = listener;
    }

    public static RequestId getProductData(Set<String> skus) {
        RequestId requestId = new RequestId();
        Set<String> asked = new HashSet<>(skus);
        post(listener -> {
            Map<String, Product> found = new HashMap<>();
            Set<String> unavailable = new HashSet<>();
            for (String sku : asked) {
                if (s_Products.containsKey(sku)) {
                    found.put(sku, s_Products.get(sku));
                } else {
                    unavailable.add(sku);
                }
            }
            listener.onProductDataResponse(new ProductDataResponse(requestId, found, unavailable));
        });
        return requestId;
    }

    /**
     * This stub never answers ALREADY_PURCHASED, which the Appstore gives for an entitlement the
     * user already owns.
     */
    public static RequestId purchase(String sku) {
        RequestId requestId = new RequestId();
        post(listener -> {
            if (!s_Products.containsKey(sku)) {
                listener.onPurchaseResponse(new PurchaseResponse(requestId, s_User, null, PurchaseResponse.RequestStatus.INVALID_SKU));
            } else if (!s_PaidSkus.remove(sku)) {
                listener.onPurchaseResponse(new PurchaseResponse(requestId, s_User, null, PurchaseResponse.RequestStatus.FAILED));
            } else {
                Receipt receipt = new Receipt(UUID.randomUUID().toString(), sku, false);
                s_Unfulfilled.add(receipt);
                listener.onPurchaseResponse(new PurchaseResponse(requestId, s_User, receipt, PurchaseResponse.RequestStatus.SUCCESSFUL));
            }
        });
        return requestId;
    }

    /**
     * reset true asks for every unfulfilled receipt, false only for those that came after the
     * last answer.
     */
    public static RequestId getPurchaseUpdates(boolean reset) {
        RequestId requestId = new RequestId();
        post(listener -> {
            if (reset) {
                s_Reported = 0;
            }
            List<Receipt> receipts = new ArrayList<>(s_Unfulfilled.subList(s_Reported, s_Unfulfilled.size()));
            s_Reported = s_Unfulfilled.size();
            // Every receipt goes in one page with hasMore false; the Appstore SDK may split
            // receipts into pages that the app fetches by calling again with reset false.
            listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId, s_User, receipts, PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, false));
        });
        return requestId;
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        for (int i = 0; i != s_Unfulfilled.size(); i++) {
            if (s_Unfulfilled.get(i).getReceiptId().equals(receiptId) && result == FulfillmentResult.FULFILLED) {
                s_Unfulfilled.remove(i);
                if (i < s_Reported) {
                    s_Reported--;
                }
                s_Fulfilled.add(receiptId);
                return;
            }
        }
    }

    private interface Answer {
        void to(PurchasingListener listener);
    }

    private static void post(Answer answer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (s_Listener != null) {
                answer.to(s_Listener);
            }
        });
    }

    /** Test hook: puts a product on sale. */
    public static void testRegisterProduct(Product product) {
        s_Products.put(product.getSku(), product);
    }

    /** Test hook: the next purchase of sku is paid. */
    public static void testPay(String sku) {
        s_PaidSkus.add(sku);
    }

    /** Test hook: the receipt ids fulfilled so far. */
    public static List<String> testFulfilled() {
        return s_Fulfilled;
    }

    /** Test hook: forgets the listener, products, paid answers and receipts. */
    public static void testReset() {
        s_Listener = null;
        s_Products.clear();
        s_PaidSkus.clear();
        s_Unfulfilled.clear();
        s_Reported = 0;
        s_Fulfilled.clear();
    }
}
