/*
 * Adapts the Huawei IAP client to the engine's KDNativeStore provider, running product lookups,
 * purchases, restores and consumption as asynchronous IAP tasks whose listeners call back into
 * this store. BeginPurchase reserves an activity request code and asks IAP for a purchase intent.
 * onPurchaseIntentResult launches that intent under the same code, and the outcome comes back
 * through onActivityResult. GetProduct fetches product details lazily and throws until a later
 * call finds them. Receipts being consumed are kept in shared preferences until consumption
 * succeeds, and the constructor replays any that an earlier run left behind.
 */
package com.g5e.huawei;

import listeners.EnvReadyListener;
import listeners.LogFailureListener;
import listeners.ProductInfoFailureListener;
import listeners.ProductInfoListener;
import listeners.PurchaseIntentListener;
import listeners.SandboxSuccessListener;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.util.Consumer;

import com.g5e.KDNativeContext;
import com.g5e.KDNativeError;
import com.g5e.KDNativeStore;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class KDStore implements KDNativeStore.Provider, KDNativeContext.OnResultListener {
    private static final String TAG = "KDStore[Huawei]";

    /**
     * Keys are raw receipt JSON strings and values are always true. FinishPurchaseAsync adds a key
     * when asked to consume, and onConsumeSuccess removes it, so anything still here at
     * construction is consumed again.
     */
    private final SharedPreferences m_UnfinishedPurchases;

    /**
     * Optional substring from the NONCONSUMABLES config key; product IDs containing it are queried
     * and bought as non-consumable, unless the subscription substring also matches.
     */
    private String m_NonconsumablesSubstring = null;

    /**
     * Optional substring from the SUBSCRIPTIONS config key; GetProductType checks it first, so it
     * wins when an ID contains both substrings.
     */
    private String m_SubscriptionsSubstring = null;

    private String m_StoreID = "";

    /**
     * Close sets this to null; ConsumeProduct checks for that and returns without consuming.
     */
    private IapClient m_IapClient;
    private final KDNativeStore.Context m_Context;

    /**
     * Maps product ID to fetched info. A null value marks a fetch still in flight; a non-null
     * value holds a result that GetProduct has not yet moved into m_Products.
     */
    private final Map<String, ProductInfo> m_ProductRequests = new HashMap<>();
    /**
     * Maps product ID to wrapper. A null value records that the store returned no info for that
     * ID, and GetProduct then throws KDNativeError(24).
     */
    private final Map<String, ProductWrapper> m_Products = new HashMap<>();

    /**
     * Generated request codes lie in FIRST to LAST-1, that is 2222 to 3332; onActivityResult
     * ignores codes outside that range, which belong to other result listeners.
     */
    private final static int ACTIVITY_REQUEST_CODE_FIRST = 2222;
    private final static int ACTIVITY_REQUEST_CODE_LAST = 3333;

    /**
     * Static, so every KDStore instance shares the sequence. Starting at LAST makes the first
     * generated code wrap to FIRST.
     */
    private static int m_RequestSerialNo = ACTIVITY_REQUEST_CODE_LAST;

    /**
     * Links each generated request code to its request so onActivityResult can find the request
     * when the purchase UI returns.
     */
    private final Map<Integer, PurchaseRequest> m_Requests = new HashMap<>();

    /**
     * Exposes a Huawei ProductInfo through the engine's Product interface; it reports no icon URL
     * and a reward amount of 0.
     */
    static class ProductWrapper extends KDNativeStore.Product {
        final ProductInfo productInfo;

        ProductWrapper(ProductInfo productInfo) {
            this.productInfo = productInfo;
        }

        @Override
        public String GetCurrencyCode() {
            return productInfo.getCurrency();
        }

        @Override
        public String GetID() {
            return productInfo.getProductId();
        }

        @Override
        public String GetIconURL() {
            return null;
        }

        @Override
        public String GetLocalizedDescription() {
            return productInfo.getProductDesc();
        }

        @Override
        public String GetLocalizedPrice() {
            return productInfo.getPrice();
        }

        @Override
        public String GetLocalizedTitle() {
            return productInfo.getProductName();
        }

        @Override
        public Object GetNativeObject() {
            return productInfo;
        }

        @Override
        public int GetRewardAmount() {
            return 0;
        }
    }

    @Override
    public void AskReview() {
        throw new KDNativeError(31);
    }

    /**
     * Registers for activity results before anything can launch a purchase, then reads the
     * optional config and starts the asynchronous environment check.
     */
    public KDStore(KDNativeStore.Context context) {
        m_Context = context;
        m_Context.getNative().onResultListeners.add(this);
        m_UnfinishedPurchases = m_Context.getNative().getActivity().getSharedPreferences(getClass().getName() + ".unfinished", Activity.MODE_PRIVATE);
        m_IapClient = Iap.getIapClient(m_Context.getNative().getActivity());

        final JSONObject config = m_Context.getConfig();
        if (config != null) {
            m_StoreID = config.optString("STORE_ID", "");
            m_SubscriptionsSubstring = config.optString("SUBSCRIPTIONS", null);
            m_NonconsumablesSubstring = config.optString("NONCONSUMABLES", null);
        }
        CheckEnvironment();
        // Replays receipts left over from an earlier session: each is rebuilt into a purchased
        // request, consumption restarts, and the engine is notified. A receipt that cannot be
        // parsed is dropped from storage so it is not retried on every start.
        final Map<String, ?> savedPurchases = m_UnfinishedPurchases.getAll();
        for (String receipt : savedPurchases.keySet()) {
            try {
                final InAppPurchaseData data = new InAppPurchaseData (receipt);
                final PurchaseRequest request = new PurchaseRequest(data.getProductId());
                PurchaseRequest.applyReceipt(request, receipt);
                // Setting purchased after applyReceipt would overwrite a parse failure, but this
                // string already parsed above. GetReceipt needs this state to hand ConsumeProduct
                // the receipt.
                request.setStateWithError(KDNativeStore.Request.KD_STORE_PURCHASED, null);
                ConsumeProduct(request);
                m_Context.onRequestStateChanged(request);
            } catch (Throwable e) {
                e.printStackTrace();
                m_UnfinishedPurchases.edit().remove(receipt).commit();
            }
        }
    }

    /**
     * Returns the request at once in the purchasing state; it changes only when onActivityResult
     * receives the matching code.
     */
    @Override
    public KDNativeStore.Request BeginPurchase(KDNativeStore.Product product) {
        final PurchaseRequest request = new PurchaseRequest(product.GetID());
        final int code = generateRequestId();
        m_Requests.put(code, request);
        StartPaymentActivity(code, product.GetID());
        return request;
    }

    @Override
    public void Close() {
        m_IapClient = null;
    }

    /**
     * Nothing waits on this check, and its outcome changes no store state; the success path only
     * logs and leads on to the sandbox check.
     */
    private void CheckEnvironment() {
        Task<IsEnvReadyResult> task = m_IapClient.isEnvReady();
        task
            .addOnSuccessListener(new EnvReadyListener(this))
            .addOnFailureListener(new LogFailureListener());
    }

    private void CheckSandbox() {
        Task<IsSandboxActivatedResult> task =
                m_IapClient.isSandboxActivated(new IsSandboxActivatedReq());
        task
            .addOnSuccessListener(new SandboxSuccessListener())
            .addOnFailureListener(new LogFailureListener());
    }

    /**
     * Builds the consume request from GetReceipt, so the request must be purchased or restored,
     * otherwise the receipt is null. A stored receipt is cleared only by onConsumeSuccess.
     */
    private void ConsumeProduct(PurchaseRequest request) {
        if (m_IapClient == null) return;
        Task<ConsumeOwnedPurchaseResult> task = m_IapClient.consumeOwnedPurchase(createConsumeOwnedPurchaseReq(request.GetReceipt()));
        task
            .addOnSuccessListener(new ConsumeSuccessListener(this, request))
            .addOnFailureListener(new RequestFailureListener(this, request));
    }

    /**
     * Defaults to consumable. For example, with SUBSCRIPTIONS "sub" and NONCONSUMABLES "perm", ID
     * "sub_perm_1" is a subscription, "perm_1" is non-consumable and "gem_1" is consumable. A null
     * or empty substring never matches.
     */
    private int GetProductType(String productId) {
        int priceType = IapClient.PriceType.IN_APP_CONSUMABLE;
        if (m_SubscriptionsSubstring != null && !m_SubscriptionsSubstring.isEmpty() && productId.contains(m_SubscriptionsSubstring))
            priceType = IapClient.PriceType.IN_APP_SUBSCRIPTION;
        else if (m_NonconsumablesSubstring != null && !m_NonconsumablesSubstring.isEmpty() && productId.contains(m_NonconsumablesSubstring))
            priceType = IapClient.PriceType.IN_APP_NONCONSUMABLE;

        return priceType;
    }

    /**
     * Maps an IAP return code to a message. Most come from localized strings via
     * m_Context.getString, a few are fixed English text, and 0 gives an empty string. An unlisted
     * code embeds its number, so 12345 gives "Unknown error: 12345".
     */
    private String GetResultDesc(int code) {
        String ret = "";
        switch (code) {
            case 0:
                break;
            case -1:
                ret = m_Context.getString("purchase_error");
                break;
            case 60000:
                ret = m_Context.getString("purchase_canceled");
                break;
            case 60001:
                ret = m_Context.getString("purchase_error");
                break;
            case 60002:
                ret = "[DEV] IAP_NOT_ACTIVATED";
                break;
            case 60003:
                ret = m_Context.getString("purchase_invalid");
                break;
            case 60005:
                ret = m_Context.getString("service_offline");
                break;
            case 60006:
                ret = m_Context.getString("purchase_invalid");
                break;
            case 60007:
                ret = m_Context.getString("service_unavailable");
                break;
            case 60050:
                ret = m_Context.getString("purchase_denied");
                break;
            case 60051:
                ret = "Failure to purchase since item is already owned";
                break;
            case 60052:
                ret = "Failure to consume since item is not owned";
                break;
            case 60053:
                ret = "Failure to consume since item is consumed";
                break;
            case 60054:
                ret = m_Context.getString("purchase_denied");
                break;
            case 60055:
                ret = m_Context.getString("purchase_denied");
                break;
            default:
                ret = "Unknown error: " + code;
                break;
        }
        return ret;
    }

    @Override
    public void FinishPurchaseAsync(KDNativeStore.Request request, boolean consume, Consumer<Integer> result) {
        final PurchaseRequest pr = (PurchaseRequest) request;
        // GetReceipt is null unless the request is purchased or restored, so requests in other
        // states are rejected with 17.
        if (pr.GetReceipt() == null) {
            result.accept(17);
            return;
        }

        if (consume) {
            // Committed before the consume task starts, so if the process dies mid-consume, the
            // next constructor consumes the receipt again. Without consume, nothing is stored.
            m_UnfinishedPurchases.edit().putBoolean(pr.GetReceipt(), true).commit();
            ConsumeProduct(pr);
        }
        result.accept(0);
    }

    @Override
    public String GetAppLink() {
        return "https://appgallery.cloud.huawei.com/ag/n/app/C" + m_StoreID;
    }

    @Override
    public KDNativeStore.Product GetProduct(final String productID) {
        if (!m_Products.containsKey(productID)) {
            final ProductInfo info = m_ProductRequests.get(productID);
            if (info == null) {
                // containsKey tells a pending fetch (null value) apart from an ID never requested,
                // so only one fetch is in flight per ID.
                if (!m_ProductRequests.containsKey(productID)) {
                    m_ProductRequests.put(productID, null);
                    RequestProductDetails(productID);
                }
            } else {
                m_ProductRequests.remove(productID);
                m_Products.put(productID, new ProductWrapper(info));
            }
            throw new KDNativeError(5);
        }
        final KDNativeStore.Product p = m_Products.get(productID);
        if (p == null) throw new KDNativeError(24);
        return p;
    }

    @Override
    public String GetTitle() {
        return "HUAWEI AppGallery";
    }

    @Override
    public KDNativeStore.Request RestorePurchases() {
        final int code = generateRequestId();
        final PurchaseRequest request = new PurchaseRequest(null);
        m_Requests.put(code, request);
        QueryOwnedPurchases(request);
        return request;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 2222 to 3332 are accepted; 3333 and above, or below 2222, are left to other
        // listeners.
        if ((requestCode < ACTIVITY_REQUEST_CODE_FIRST) || (requestCode >= ACTIVITY_REQUEST_CODE_LAST))
            return;

        PurchaseRequest request = m_Requests.get(requestCode);
        try {
            if (resultCode == Activity.RESULT_OK) {
                PurchaseResultInfo purchaseResultInfo = m_IapClient.parsePurchaseResultInfoFromIntent(data);
                switch (purchaseResultInfo.getReturnCode()) {
                    case 0:
                        // State is set before applyReceipt, so a receipt that fails to parse
                        // leaves the request failed rather than purchased.
                        request.setStateWithError(KDNativeStore.Request.KD_STORE_PURCHASED, null);
                        PurchaseRequest.applyReceipt(request, purchaseResultInfo.getInAppPurchaseData());
                        break;
                    case 60000:
                        request.setStateWithError(KDNativeStore.Request.KD_STORE_CANCELED, m_Context.getString("purchase_canceled"));
                        break;
                    default:
                        Log.e(TAG, "purchaseResultInfo error: " + purchaseResultInfo.getReturnCode());
                        request.setStateWithError(KDNativeStore.Request.KD_STORE_FAILED, GetResultDesc(purchaseResultInfo.getReturnCode()));
                        break;
                }
            } else {
                // Any result other than RESULT_OK, including a user backing out before IAP returns
                // data, is treated as failure.
                request.setStateWithError(KDNativeStore.Request.KD_STORE_FAILED, "Unknown error");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            request.setStateWithError(KDNativeStore.Request.KD_STORE_FAILED, e.getLocalizedMessage());
        }
        // The engine is notified on every path, including failures and exceptions caught above.
        m_Context.onRequestStateChanged(request);
    }

    /**
     * Static bridge that lets code holding a store reference start consumption of a request
     * through ConsumeProduct.
     */
    public static void startConsume(KDStore store, PurchaseRequest request) {
        store.consumeProductNow(request);
    }

    /**
     * A receipt that fails to parse is only logged; the returned request then has no purchase
     * token set.
     */
    static private ConsumeOwnedPurchaseReq createConsumeOwnedPurchaseReq(String receipt) {
        final ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        try {
            final InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(receipt);
            req.setPurchaseToken(inAppPurchaseData.getPurchaseToken());
        } catch (Throwable e) {
            Log.e("IAP", "createConsumeOwnedPurchaseReq exception: " + e.getLocalizedMessage());
        }
        return req;
    }

    /**
     * A null continuation token asks for the first page of the given price type.
     */
    static private OwnedPurchasesReq createOwnedPurchasesReq(final String continuationToken, final int productType) {
        final OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(productType);
        req.setContinuationToken(continuationToken);
        return req;
    }

    private ProductInfoReq createProductInfoReq(String productID) {
        final List<String> productIds = new ArrayList<>();
        productIds.add(productID);
        final ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(GetProductType(productID));
        req.setProductIds(productIds);
        return req;
    }

    private PurchaseIntentReq createPurchaseIntentReq(String productID) {
        final PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productID);
        req.setPriceType(GetProductType(productID));
        return req;
    }

    /**
     * Each call advances the shared counter by one. After 3332 the next value is 3333, which
     * reaches LAST and wraps to 2222, so codes repeat after 1111 purchases or restores.
     */
    static private int generateRequestId() {
        int requestId = m_RequestSerialNo + 1;
        if (requestId >= ACTIVITY_REQUEST_CODE_LAST) requestId = ACTIVITY_REQUEST_CODE_FIRST;
        m_RequestSerialNo = requestId;
        return requestId;
    }

    /**
     * Leads on to the sandbox check, which only logs whether sandbox mode is active.
     */
    public void onEnvironmentReady(IsEnvReadyResult result) {
        Log.i(TAG, "Environment ready");
        CheckSandbox();
    }

    private static void onEnvironmentError(Exception e) {
        Log.e(TAG, "Environment error");
    }

    /**
     * Sandbox counts as active if either the user or the APK is flagged; the result is only
     * logged.
     */
    public static void onSandboxResult(IsSandboxActivatedResult result) {
        if (result.getIsSandboxUser() || result.getIsSandboxApk())
            Log.i(TAG, "Sandbox active");
        else
            Log.i(TAG, "Sandbox is not active");
        Log.i(TAG, "Sandbox: " + result.getErrMsg());
    }

    private static void onSandboxError(Exception e) {
        Log.e(TAG, "CheckSandbox error: " + e.getLocalizedMessage());
    }

    /**
     * GetReceipt returns the same string FinishPurchaseAsync stored, because only purchased or
     * restored requests reach consumption.
     */
    void onConsumeSuccess(PurchaseRequest request, ConsumeOwnedPurchaseResult result) {
        m_UnfinishedPurchases.edit().remove(request.GetReceipt()).commit();
    }

    private void consumeProductNow(PurchaseRequest request) {
        ConsumeProduct(request);
    }

    /**
     * Only logs; the stored receipt stays in place, so it is consumed again the next time a store
     * is constructed.
     */
    void onConsumeError(PurchaseRequest request, Exception e) {
        Log.e(TAG, e.getMessage());
    }

    /**
     * Handles one page of owned purchases for one price type, then either fetches the next page,
     * moves on to the next type, or finishes the restore.
     */
    void onOwnedPurchasesResult(PurchaseRequest request, int productType, OwnedPurchasesResult result) {
        if (result == null) {
            Log.e(TAG, "obtainOwnedPurchases: result is null");
            request.setStateWithError(KDNativeStore.Request.KD_STORE_FAILED, "Unknown error");
            m_Context.onRequestStateChanged(request);
            return;
        }

        final List<String> ownedPurchaseList = result.getInAppPurchaseDataList();
        if (ownedPurchaseList == null) {
            Log.e(TAG, "obtainOwnedPurchases: inAppPurchaseDataList is null");
            request.setStateWithError(KDNativeStore.Request.KD_STORE_FAILED, "Unknown error");
            m_Context.onRequestStateChanged(request);
            return;
        }

        // Each owned receipt is reported as its own restored request. The first receipt that fails
        // to parse ends the whole restore as failed, although earlier items were already reported.
        for (String receipt : ownedPurchaseList) {
            try {
                final InAppPurchaseData purchaseData = new InAppPurchaseData (receipt);
                final PurchaseRequest item = new PurchaseRequest(purchaseData.getProductId());
                PurchaseRequest.applyReceipt(item, receipt);
                item.setStateWithError(KDNativeStore.Request.KD_STORE_RESTORED, null);
                m_Context.onRequestStateChanged(item);
            } catch (Throwable e) {
                Log.e(TAG, "obtainOwnedPurchases exception: " + e.getLocalizedMessage());
                request.setStateWithError(KDNativeStore.Request.KD_STORE_FAILED, "Unknown error");
                m_Context.onRequestStateChanged(request);
                return;
            }
        }
        // A non-empty continuation token means more pages of the same price type remain.
        if ((result.getContinuationToken() != null) && (!result.getContinuationToken().isEmpty())) {
            QueryOwnedPurchases(request, productType, result.getContinuationToken());
        } else {
            // Relies on the IAP price type constants running consumable, non-consumable,
            // subscription as consecutive integers, so adding one steps to the next type and
            // subscription is the last.
            if (productType != IapClient.PriceType.IN_APP_SUBSCRIPTION) {
                QueryOwnedPurchases(request, productType + 1, null);
            } else {
                request.setStateWithError(KDNativeStore.Request.KD_STORE_RESTORED, null);
                m_Context.onRequestStateChanged(request);
                Log.i(TAG, "obtainOwnedPurchases: success");
            }
        }
    }

    void onOwnedPurchasesError(PurchaseRequest request, Exception e) {
        Log.e(TAG, "obtainOwnedPurchases fail: " + e.getLocalizedMessage());
        request.setStateWithError(KDNativeStore.Request.KD_STORE_FAILED, "Unknown error");
        m_Context.onRequestStateChanged(request);
    }

    /**
     * Only the first entry is kept because the request asks for a single ID. An empty result
     * clears the pending marker and records null in m_Products, so GetProduct throws 24 instead of
     * fetching again.
     */
    public void onProductInfoResult(String productID, ProductInfoResult result) {
        if (result == null || result.getProductInfoList().isEmpty()) {
            m_ProductRequests.remove(productID);
            m_Products.put(productID, null);
        } else {
            m_ProductRequests.put(productID, result.getProductInfoList().get(0));
        }
    }

    /**
     * Removing the pending marker lets the next GetProduct call issue a fresh fetch.
     */
    public void onProductInfoError(String productID, Exception e) {
        Log.e(TAG, "obtainProductInfo '" + productID + "' error: " + e.getMessage());
        m_ProductRequests.remove(productID);
    }

    /**
     * Launches the purchase UI under the code registered in m_Requests, so its result reaches
     * onActivityResult. The early returns only log, and the request from BeginPurchase then stays
     * in the purchasing state.
     */
    public void onPurchaseIntentResult(int requestCode, PurchaseIntentResult result) {
        if (result == null) {
            Log.e(TAG, "createPurchaseIntent: result is null");
            return;
        }
        Status status = result.getStatus();
        if (status == null) {
            Log.e(TAG, "createPurchaseIntent: status is null");
            return;
        }
        if (!status.hasResolution()) {
            Log.e(TAG, "createPurchaseIntent: Intent is null");
            return;
        }
        try {
            status.startResolutionForResult(m_Context.getNative().getActivity(), requestCode);
        } catch (IntentSender.SendIntentException exp) {
            Log.e(TAG, "startResolutionForResult exception: " + exp.getMessage());
        }
    }

    private static void onPurchaseIntentError(Exception e) {
        Log.e(TAG, e.getMessage());
    }

    /**
     * Restore starts from the consumable price type with no continuation token.
     */
    private void QueryOwnedPurchases(PurchaseRequest request) {
        QueryOwnedPurchases(request, IapClient.PriceType.IN_APP_CONSUMABLE, null);
    }

    /**
     * productType is passed to the success listener so the result handler knows which type it was
     * paging.
     */
    private void QueryOwnedPurchases(PurchaseRequest request, int productType, String continuationToken) {
        Task<OwnedPurchasesResult> task = m_IapClient.obtainOwnedPurchases(createOwnedPurchasesReq(continuationToken, productType));
        task
            .addOnSuccessListener(new OwnedPurchasesListener(this, request, productType))
            .addOnFailureListener(new RequestFailureListener(this, request));
    }

    private void RequestProductDetails(String productID) {
        final Task<ProductInfoResult> task = m_IapClient.obtainProductInfo(createProductInfoReq(productID));
        task
            .addOnSuccessListener(new ProductInfoListener(this, productID))
            .addOnFailureListener(new ProductInfoFailureListener(this, productID));
    }

    /**
     * A failure to create the intent is only logged; the request stays purchasing.
     */
    private void StartPaymentActivity(final int requestCode, final String productID) {
        final Task<PurchaseIntentResult> task = m_IapClient.createPurchaseIntent(createPurchaseIntentReq(productID));
        task
            .addOnSuccessListener(new PurchaseIntentListener(this, requestCode))
            .addOnFailureListener(new LogFailureListener());
    }

    /**
     * Engine-facing request holding product ID, state, raw receipt and parsed purchase data. It
     * starts in the purchasing state, and the store's callbacks update it.
     */
    static class PurchaseRequest extends KDNativeStore.Request {
        final String productId;
        private int state = KD_STORE_PURCHASING;
        private String receipt = null;
        private InAppPurchaseData purchaseData = null;
        private String localizedError = null;

        PurchaseRequest(String productId) {
            this.productId = productId;
        }

        /**
         * Keeps the raw receipt even when parsing fails; the failure marks the request failed,
         * which hides the receipt from GetReceipt.
         */
        private void parseReceipt(final String receipt) {
            this.receipt = receipt;
            try {
                purchaseData = new InAppPurchaseData(this.receipt);
            } catch (Throwable e) {
                e.printStackTrace();
                setStateWithError(KD_STORE_FAILED, "Unknown error");
            }
        }

        final void setStateWithError(int state, String localizedError) {
            this.state = state;
            this.localizedError = localizedError;
        }

        static void applyReceipt(PurchaseRequest request, final String receipt) {
            request.parseReceipt(receipt);
        }

        @Override
        public String GetLocalizedError() {
            return localizedError;
        }

        @Override
        public Object GetNativeObject() {
            // Null until a receipt has been parsed successfully.
            return purchaseData;
        }

        @Override
        public String GetOrderID() {
            return purchaseData.getOrderID();
        }

        @Override
        public String GetProductID() {
            return productId;
        }

        @Override
        public String GetReceipt() {
            // A receipt is only exposed for purchased (0) or restored (2) requests
            if (state == KD_STORE_PURCHASED ||
                    state == KD_STORE_RESTORED)
                return receipt;
            return null;
        }

        @Override
        public int GetState() {
            return state;
        }
    }
}
