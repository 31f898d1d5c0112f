// Stand-in for HUAWEI IAP (com.huawei.hms.iap.Iap), the entry to the IapClient. There is no
// AppGallery here, so the client answers unpaid: the environment is ready and, being a local
// test store, in the sandbox; a product query finds only products a test registered; the
// purchase intent opens a purchase screen (an activity started for result) that returns
// "canceled" unless a test paid through testPay; owned purchases are only those a test paid for
// and that were not consumed. Tasks complete on the main looper after the call returned.
// Test hooks: testRegisterProduct, testPay, testOwned, testReset.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.IsSandboxActivatedReq;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Iap {
    private static final String ACTION_PURCHASE = "com.huawei.hms.iap.standin.PURCHASE";
    private static final String EXTRA_PRODUCT_ID = "productId";
    private static final String EXTRA_PRICE_TYPE = "priceType";
    private static final String EXTRA_RETURN_CODE = "returnCode";
    private static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";
    private static final int CANCELED = 60000;
    private static final int PRODUCT_NOT_FOUND = 60001;
    private static final int ALREADY_OWNED = 60051;
    private static final int NOT_OWNED = 60052;

    // The store's side: products on sale, and owned purchases (InAppPurchaseData JSON) by token.
    private static final Map<String, ProductInfo> s_Products = new LinkedHashMap<>();
    private static final Map<String, String> s_Owned = new LinkedHashMap<>();
    private static int s_OrderNo = 0;

    public static IapClient getIapClient(Activity activity) {
        return new IapClient() {
            @Override
            public Task<IsEnvReadyResult> isEnvReady() {
                return Task.callOnMainLooper(IsEnvReadyResult::new);
            }

            @Override
            public Task<IsSandboxActivatedResult> isSandboxActivated(IsSandboxActivatedReq req) {
                return Task.callOnMainLooper(() -> new IsSandboxActivatedResult(true, true, "success"));
            }

            @Override
            public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
                List<String> ids = new ArrayList<>(req.getProductIds());
                int priceType = req.getPriceType();
                return Task.callOnMainLooper(() -> {
                    List<ProductInfo> found = new ArrayList<>();
                    for (String id : ids) {
                        ProductInfo info = s_Products.get(id);
                        if (info != null && info.getPriceType() == priceType) {
                            found.add(info);
                        }
                    }
                    return new ProductInfoResult(found);
                });
            }

            @Override
            public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
                String productId = req.getProductId();
                int priceType = req.getPriceType();
                return Task.callOnMainLooper(() -> {
                    ProductInfo info = s_Products.get(productId);
                    if (info == null || info.getPriceType() != priceType) {
                        // Failures are plain Exceptions with the code in the message, whereas the
                        // HMS client fails with IapApiException, whose getStatusCode gives the
                        // code, so instanceof checks on that type never match here.
                        throw new Exception(PRODUCT_NOT_FOUND + ": no such product " + productId);
                    }
                    Intent screen = new Intent(ACTION_PURCHASE).putExtra(EXTRA_PRODUCT_ID, productId).putExtra(EXTRA_PRICE_TYPE, priceType);
                    return new PurchaseIntentResult(new Status(screen));
                });
            }

            @Override
            public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
                int priceType = req.getPriceType();
                return Task.callOnMainLooper(() -> {
                    List<String> found = new ArrayList<>();
                    for (String data : s_Owned.values()) {
                        if (new InAppPurchaseData(data).getKind() == priceType) {
                            found.add(data);
                        }
                    }
                    return new OwnedPurchasesResult(found, null);
                });
            }

            @Override
            public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
                String purchaseToken = req.getPurchaseToken();
                return Task.callOnMainLooper(() -> {
                    if (purchaseToken == null || s_Owned.remove(purchaseToken) == null) {
                        throw new Exception(NOT_OWNED + ": not owned");
                    }
                    return new ConsumeOwnedPurchaseResult();
                });
            }

            @Override
            public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
                // A screen that was left without paying gives no return code.
                if (data == null) {
                    return new PurchaseResultInfo(CANCELED, null);
                }
                // The purchase data comes with no signature, whereas the HMS result also carries
                // an inAppDataSignature for verifying it.
                return new PurchaseResultInfo(data.getIntExtra(EXTRA_RETURN_CODE, CANCELED), data.getStringExtra(EXTRA_PURCHASE_DATA));
            }
        };
    }

    /** Test hook: puts a product on sale. */
    public static void testRegisterProduct(ProductInfo info) {
        s_Products.put(info.getProductId(), info);
    }

    /**
     * Test hook: the user pays on the purchase screen that purchaseIntent opened. Returns the data
     * the screen gives back with RESULT_OK. A product already owned is not sold again.
     */
    public static Intent testPay(Intent purchaseIntent) throws JSONException {
        String productId = purchaseIntent.getStringExtra(EXTRA_PRODUCT_ID);
        for (String data : s_Owned.values()) {
            if (new InAppPurchaseData(data).getProductId().equals(productId)) {
                return new Intent().putExtra(EXTRA_RETURN_CODE, ALREADY_OWNED);
            }
        }
        JSONObject json = new JSONObject();
        json.put("orderId", "HW.STANDIN-" + (++s_OrderNo));
        json.put("productId", productId);
        json.put("kind", purchaseIntent.getIntExtra(EXTRA_PRICE_TYPE, 0));
        json.put("purchaseToken", UUID.randomUUID().toString());
        json.put("purchaseTime", System.currentTimeMillis());
        s_Owned.put(json.getString("purchaseToken"), json.toString());
        return new Intent().putExtra(EXTRA_RETURN_CODE, 0).putExtra(EXTRA_PURCHASE_DATA, json.toString());
    }

    /** Test hook: the product ids of the owned purchases, in purchase order. */
    public static List<String> testOwned() throws JSONException {
        List<String> ids = new ArrayList<>();
        for (String data : s_Owned.values()) {
            ids.add(new InAppPurchaseData(data).getProductId());
        }
        return ids;
    }

    /** Test hook: forgets products and purchases. */
    public static void testReset() {
        s_Products.clear();
        s_Owned.clear();
    }
}
