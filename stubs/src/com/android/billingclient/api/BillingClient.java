// Stand-in for Google Play Billing Library 5.x (com.android.billingclient.api.BillingClient), the
// client the Google store talks to. There is no Play Store here, so it answers unpaid: setup
// succeeds, a details query finds only products a test registered, a purchase flow comes back
// canceled by the user, and a purchase query finds only purchases a test paid for. Every answer
// is posted to the main looper, never given inside the call that asked for it.
// Test hooks: testRegisterProduct, testPay, testOwned, testConnections, testReset.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    // The store's side, shared by every client: the products on sale, the purchases the user owns,
    // and for each product the signature of the paid answer its next purchase flow gets.
    private static final Map<String, SkuDetails> s_Products = new LinkedHashMap<>();
    private static final List<Purchase> s_Owned = new ArrayList<>();
    private static final Map<String, String> s_PaidAnswers = new HashMap<>();
    private static int s_OrderNo = 0;
    private static int s_Connections = 0;

    private final Handler m_Handler = new Handler(Looper.getMainLooper());
    private final Context m_Context;
    private final PurchasesUpdatedListener m_Listener;
    private boolean m_Connected = false;
    private boolean m_Ended = false;

    BillingClient(Context context, PurchasesUpdatedListener listener) {
        m_Context = context;
        m_Listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context m_Context;
        private PurchasesUpdatedListener m_Listener;
        private boolean m_PendingPurchases = false;

        Builder(Context context) {
            m_Context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            m_Listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            m_PendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (m_Context == null || m_Listener == null) {
                throw new IllegalArgumentException("A context and a PurchasesUpdatedListener are required.");
            }
            if (!m_PendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(m_Context, m_Listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        m_Handler.post(() -> {
            if (m_Ended) {
                listener.onBillingSetupFinished(new BillingResult(SERVICE_DISCONNECTED));
                return;
            }
            m_Connected = true;
            s_Connections++;
            listener.onBillingSetupFinished(new BillingResult(OK));
        });
    }

    public void endConnection() {
        if (m_Connected) {
            s_Connections--;
        }
        m_Connected = false;
        m_Ended = true;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        m_Handler.post(() -> {
            if (!m_Connected) {
                listener.onSkuDetailsResponse(new BillingResult(SERVICE_DISCONNECTED), null);
                return;
            }
            List<SkuDetails> found = new ArrayList<>();
            for (String sku : params.m_Skus) {
                SkuDetails details = s_Products.get(sku);
                if (details != null && details.getType().equals(params.m_Type)) {
                    found.add(details);
                }
            }
            listener.onSkuDetailsResponse(new BillingResult(OK), found);
        });
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        m_Handler.post(() -> {
            List<Purchase> found = new ArrayList<>();
            if (!m_Connected) {
                listener.onQueryPurchasesResponse(new BillingResult(SERVICE_DISCONNECTED), found);
                return;
            }
            for (Purchase purchase : s_Owned) {
                if (skuType.equals(typeOf(purchase))) {
                    found.add(purchase);
                }
            }
            listener.onQueryPurchasesResponse(new BillingResult(OK), found);
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!m_Connected) {
            return new BillingResult(SERVICE_DISCONNECTED);
        }
        String sku = params.m_SkuDetails.getSku();
        String signature = s_PaidAnswers.remove(sku);
        m_Handler.post(() -> {
            if (signature == null) {
                // The user leaves the purchase screen without paying; an owned one-time product
                // cannot be bought again.
                boolean owned = "inapp".equals(params.m_SkuDetails.getType()) && findOwned(sku, null) != null;
                m_Listener.onPurchasesUpdated(new BillingResult(owned ? ITEM_ALREADY_OWNED : USER_CANCELED), null);
                return;
            }
            Purchase purchase;
            try {
                JSONObject json = new JSONObject();
                json.put("orderId", "GPA.STANDIN-" + (++s_OrderNo));
                json.put("packageName", m_Context.getPackageName());
                json.put("productId", sku);
                json.put("purchaseTime", System.currentTimeMillis());
                json.put("purchaseState", 1);
                json.put("purchaseToken", UUID.randomUUID().toString());
                json.put("quantity", 1);
                purchase = new Purchase(json.toString(), signature);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            if (params.m_OldPurchaseToken != null) {
                s_Owned.remove(findOwned(null, params.m_OldPurchaseToken));
            }
            s_Owned.add(purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            m_Listener.onPurchasesUpdated(new BillingResult(OK), purchases);
        });
        return new BillingResult(OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        m_Handler.post(() -> {
            if (!m_Connected) {
                listener.onAcknowledgePurchaseResponse(new BillingResult(SERVICE_DISCONNECTED));
                return;
            }
            // An owned purchase stays owned once acknowledged.
            listener.onAcknowledgePurchaseResponse(new BillingResult(findOwned(null, params.m_PurchaseToken) != null ? OK : ITEM_NOT_OWNED));
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        m_Handler.post(() -> {
            if (!m_Connected) {
                listener.onConsumeResponse(new BillingResult(SERVICE_DISCONNECTED), params.m_PurchaseToken);
                return;
            }
            Purchase purchase = findOwned(null, params.m_PurchaseToken);
            s_Owned.remove(purchase);
            listener.onConsumeResponse(new BillingResult(purchase != null ? OK : ITEM_NOT_OWNED), params.m_PurchaseToken);
        });
    }

    private static String typeOf(Purchase purchase) {
        SkuDetails details = s_Products.get(purchase.getSkus().get(0));
        return details != null ? details.getType() : null;
    }

    private static Purchase findOwned(String sku, String purchaseToken) {
        for (Purchase purchase : s_Owned) {
            if (purchase.getSkus().get(0).equals(sku) || purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    /** Test hook: puts a product on sale. */
    public static void testRegisterProduct(SkuDetails details) {
        s_Products.put(details.getSku(), details);
    }

    /**
     * Test hook: the next purchase flow for sku is paid. The stand-in has no Play signing key, so
     * the purchase carries the signature given here.
     */
    public static void testPay(String sku, String signature) {
        s_PaidAnswers.put(sku, signature);
    }

    /** Test hook: the product ids of the purchases the user owns, in purchase order. */
    public static List<String> testOwned() {
        List<String> skus = new ArrayList<>();
        for (Purchase purchase : s_Owned) {
            skus.add(purchase.getSkus().get(0));
        }
        return skus;
    }

    /** Test hook: the number of clients whose connection is set up and not ended. */
    public static int testConnections() {
        return s_Connections;
    }

    /** Test hook: forgets products, purchases, paid answers and connections. */
    public static void testReset() {
        s_Connections = 0;
        s_Products.clear();
        s_Owned.clear();
        s_PaidAnswers.clear();
    }
}
