/*
 * Adapts a billing client to the engine's KDNativeStore provider interface: it looks up products,
 * starts purchases, restores and consumes them, and reports each outcome through the context's
 * onRequestStateChanged. Construction connects the client. On connection, ConnectionListener
 * starts the billing-support check, and BillingSupportedListener's onSuccess marks billing
 * available, consumes again the receipts saved in shared preferences, and runs any restore asked
 * for before that point. Product lookups go out one id at a time through a single
 * ProductQueryListener that walks m_ProductRequests. Restore and consume calls pass through a
 * one-at-a-time queue, where every queued call must end with exactly one OnDependentExecuteDone so
 * the next one can start.
 */
package com.g5e.onestore;

import D1.e_2;
import D1.f;
import D1.g_2;
import D1.h_2;
import D1.i_2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import androidx.core.util.Consumer;

import com.g5e.KDNativeContext;
import com.g5e.KDNativeError;
import com.g5e.KDNativeStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts both as the store provider and as the activity-result listener that receives the results of
 * purchase screens, keyed by the request code each purchase was started with.
 */
public class KDStore implements KDNativeStore.Provider, KDNativeContext.OnResultListener
{
    /* 0   = Fresh Start
     * 1   = Available
     * 2   = Unavailable
     */
    private static final int BILLING_STATE_NONE = 0;
    private static final int BILLING_STATE_AVAILABLE = 1;
    private static final int BILLING_STATE_UNAVAILABLE = 2;
    /**
     * Set only by BillingSupportedListener: AVAILABLE on success, UNAVAILABLE on any failure that
     * is not retried. While it is still NONE, GetProduct throws and RestorePurchases parks its
     * request in m_PendedRestore.
     */
    private int m_BillingStatus = BILLING_STATE_NONE;

    /**
     * Passed as the version argument to every client call in this class.
     */
    private static final int API_VERSION = 5;
    private static final String StoreLogID = "KDStore[ONEstore]";
    private static final int ACTIVITY_REQUEST_CODE_FIRST = 2222;
    private static final int ACTIVITY_REQUEST_CODE_LAST = 3333;
    /**
     * Static, so all instances share it. Starting at the upper bound makes the first
     * generateRequestId call wrap to 2222.
     */
    private static int m_RequestSerialNo = ACTIVITY_REQUEST_CODE_LAST;

    private final KDNativeStore.Context m_Context;
    /**
     * Keys are receipt strings of purchases whose consume has not been confirmed, and the values
     * are always true. Entries outlive the process and are consumed again after each successful
     * billing check.
     */
    private final SharedPreferences m_UnfinishedPurchases;
    private String m_PublicKey;
    private String m_AppID;
    private final h_2 m_PurchaseClient;

    /**
     * A restore asked for before the billing check finished. BillingSupportedListener either runs
     * it or fails it, and then clears the field.
     */
    private PurchaseRequest m_PendedRestore = null;
    /**
     * The head is the call in flight, and only OnDependentExecuteDone removes it; the calls behind
     * it wait their turn.
     */
    private final ArrayList<Runnable> m_DependentQueue = new ArrayList<>();
    /**
     * True from the moment a queued call starts running until the queue drains.
     */
    private boolean m_IsDependentQueueActive = false;

    /**
     * Ids waiting for a product lookup, with the head being the one queried now. Each
     * ProductQueryListener callback removes the id it answered.
     */
    private final ArrayList<String> m_ProductRequests = new ArrayList<>();
    /**
     * A null value means the id was looked up and found unavailable. GetProduct reports such an id
     * as error 24 rather than starting a new lookup.
     */
    private final Map<String, ProductAdapter> m_Products = new HashMap<>();
    /**
     * Purchases whose activity result has not arrived yet, keyed by request code. Whichever of
     * onActivityResult or PurchaseListener.complete removes an entry is the one that reports that
     * request.
     */
    private final Map<Integer, PurchaseRequest> m_Requests = new HashMap<>();

    public KDStore(KDNativeStore.Context context)
    {
        m_Context = context;
        // A private preferences file named after the class, which holds the unfinished-purchase
        // receipts.
        m_UnfinishedPurchases = context.getNative().getActivity()
                .getSharedPreferences(getClass().getName() + ".unfinished", Activity.MODE_PRIVATE);

        JSONObject configs = m_Context.getConfig();
        // Without a config both values stay null, and the client below is still created with a
        // null key.
        if (configs != null) {
            m_PublicKey = configs.optString("RSA_KEY");
            m_AppID = configs.optString("PID");
        } else {
            Log.e(StoreLogID, "No config for ONEstore service");
        }

        m_PurchaseClient = new h_2(m_Context.getNative().getActivity(), m_PublicKey);
        // The listener is registered before connecting. The call to c then starts the chain
        // through ConnectionListener and the billing-support check, which is the only path that
        // changes m_BillingStatus.
        m_Context.getNative().onResultListeners.add(this);
        m_PurchaseClient.c(new ConnectionListener(this));
    }

    //////////////////////////////
    // KDNativeStore.Provider
    //////////////////////////////
    @Override
    public KDNativeStore.Product GetProduct(String id)
    {
        // Lookup is asynchronous: an unknown id throws, and the caller must ask again after the
        // lookup answers. Until the billing check finishes, the id is not queued at all.
        if (!m_Products.containsKey(id)) {
            if (m_BillingStatus == BILLING_STATE_NONE) {
                throw new KDNativeError(5);
            } else if (m_BillingStatus == BILLING_STATE_UNAVAILABLE) {
                throw new KDNativeError(27);
            }

            // Only the first pending id starts a query here. Ids added while a query is in flight
            // are picked up later by queryNextProduct. The list is cloned, so later additions do
            // not change the list handed to the client.
            if (!m_ProductRequests.contains(id)) {
                m_ProductRequests.add(id);
                if (m_ProductRequests.size() == 1) {
                    m_PurchaseClient.n(
                            API_VERSION,
                            (ArrayList<String>) m_ProductRequests.clone(),
                            e_2.ALL.getType(),
                            new ProductQueryListener(id, this));
                }
            }

            // Thrown on every miss, including right after queueing, so the same code 5 is thrown
            // before the billing check ends and while a lookup is pending.
            throw new KDNativeError(5);
        }

        // For example, once a lookup has returned details for an id, the map holds an adapter and
        // it is returned. If the lookup came back empty, the entry is null and 24 is thrown.
        KDNativeStore.Product product = m_Products.get(id);
        if (product == null)
            throw new KDNativeError(24);

        return product;
    }

    @Override
    public KDNativeStore.Request BeginPurchase(KDNativeStore.Product product)
    {
        // The request is stored before the purchase starts, so PurchaseListener.complete can find
        // and report an early failure. No billing-state check is made here.
        int requestCode = generateRequestId();
        final PurchaseRequest request = new PurchaseRequest(product.GetID());
        m_Requests.put(requestCode, request);

        m_PurchaseClient.k(
                API_VERSION,
                m_Context.getNative().getActivity(),
                requestCode,
                product.GetID(),
                "",
                e_2.ALL.getType(),
                "",
                "",
                false,
                new PurchaseListener(request, this));
        // Returned still in the purchasing state; its final state arrives later through
        // onRequestStateChanged.
        return request;
    }

    @Override
    public KDNativeStore.Request RestorePurchases()
    {
        // The restore request has no product id. Each restored purchase is reported as a separate
        // request by PurchaseQueryListener.
        final PurchaseRequest request = new PurchaseRequest(null);
        if (m_BillingStatus == BILLING_STATE_NONE) {
            // 초기 상태는 서비스가 제대로 연결됐는지 확인 우선
            // 결과는 BillingSupportedListener에서 처리.
            m_PendedRestore = request;
        } else {
            // Queued so it does not overlap a consume. PurchaseQueryListener ends the call with
            // OnDependentExecuteDone.
            DependentExecute(() -> m_PurchaseClient.p(API_VERSION,
                    e_2.IN_APP.getType(),
                    new PurchaseQueryListener(request, this)));
        }

        return request;
    }

    @Override
    public void FinishPurchaseAsync(KDNativeStore.Request request, boolean consume, Consumer<Integer> consumer)
    {
        // GetReceipt is null unless the request is purchased or restored and has purchase data.
        // Any other request is answered with 17, and nothing is saved.
        final String receipt = request.GetReceipt();
        if (receipt == null) {
            consumer.accept(17);
            return;
        }

        // Saved with a synchronous commit before the consume is queued, so a consume that never
        // confirms is tried again after the next successful billing check. The cast below requires
        // that the request came from this store.
        m_UnfinishedPurchases.edit().putBoolean(receipt, true).commit();
        DependentExecute(() -> m_PurchaseClient.d(
                API_VERSION,
                ((PurchaseRequest)request).getPurchaseData(),
                new ConsumeListener(receipt, this)));
        // Reported at once with 0. The outcome of the consume reaches only the saved receipts,
        // never this consumer.
        consumer.accept(0);
    }

    @Override
    public void AskReview()
    {
        // ONE store에서는 지원되지 않음
        throw new KDNativeError(31);
    }

    @Override
    public void Close()
    {
        // Once the listener is removed, results of purchase screens still open are no longer
        // delivered to this instance.
        m_PurchaseClient.r();
        m_Context.getNative().onResultListeners.remove(this);
    }

    @Override
    public String GetTitle()
    {
        return "ONE Store";
    }

    @Override
    public String GetAppLink()
    {
        return "http://onesto.re/" + m_AppID;
    }

    //////////////////////////////
    // KDNativeContext.OnResultListener
    //////////////////////////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Codes outside 2222..3332 belong to other parts of the app. This is exactly the range
        // that generateRequestId produces.
        if (requestCode < ACTIVITY_REQUEST_CODE_FIRST || requestCode >= ACTIVITY_REQUEST_CODE_LAST)
            return;

        // Taken out, so its PurchaseListener leaves the report to this method. No request is
        // stored when the store was created anew while the purchase screen was up.
        PurchaseRequest request = m_Requests.remove(requestCode);
        if (request == null)
            return;

        // Any throw while handling the result marks the request failed with the exception's
        // message, so nothing escapes to the caller.
        try {
            if (resultCode == Activity.RESULT_OK) {
                m_PurchaseClient.h(data);
            } else {
                request.complete(KDNativeStore.Request.KD_STORE_CANCELED,
                        m_Context.getString("purchase_canceled"));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            request.complete(KDNativeStore.Request.KD_STORE_FAILED, t.getLocalizedMessage());
        }

        // Reached in every case. The request is reported with whatever state it holds after the
        // handling above returns.
        m_Context.onRequestStateChanged(request);
    }

    //////////////////////////////
    // Internal Functions
    //////////////////////////////
    private static i_2 CreatePurchaseDataFromReceipt(String receipt)
    {
        // Rebuilds purchase data from a saved receipt's JSON. Missing fields get the opt defaults,
        // an empty string or zero. Any parse or build failure returns null, and callers skip such
        // receipts.
        try {
            JSONObject json = new JSONObject(receipt);
            return i_2.k()
                    .c(json.optString("orderId"))
                    .d(json.optString("packageName"))
                    .e(json.optString("productId"))
                    .i(json.optLong("purchaseTime"))
                    .h(json.optInt("purchaseState"))
                    .j(json.optInt("recurringState"))
                    .g(json.optString("purchaseId"))
                    .b(json.optString("developerPayload"))
                    .k("")
                    .f(receipt)
                    .a();
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Adds the callback to the queue, and runs it at once only when nothing is in flight. For
     * example, with A running, calling this with B leaves queue [A, B]. When A's listener calls
     * OnDependentExecuteDone, A is removed and B runs.
     */
    private void DependentExecute(Runnable callback)
    {
        m_DependentQueue.add(callback);
        if (m_IsDependentQueueActive) {
            return;
        }

        m_IsDependentQueueActive = true;
        callback.run();
    }

    private String GetErrorDescription(f resultCode)
    {
        // Only these two codes map to localized strings. Any other code falls back to its toString
        // text.
        if (resultCode == f.RESULT_SERVICE_UNAVAILABLE)
            return m_Context.getString("service_offline");
        if (resultCode == f.RESULT_BILLING_UNAVAILABLE)
            return m_Context.getString("service_unavailable");

        return resultCode.toString();
    }

    private void OnDependentExecuteDone()
    {
        // Precondition: the queue is not empty and its head is the call that just finished. A
        // second call for the same finished call would remove a queued call that never ran.
        m_DependentQueue.remove(0);
        if (m_DependentQueue.isEmpty()) {
            m_IsDependentQueueActive = false;
        } else {
            m_DependentQueue.get(0).run();
        }
    }

    /**
     * Cycles through 2222..3332. The counter starts at 3333, so the first call makes it 3334,
     * resets it to 2222 and returns that. After 3332 the next value is 3333, which wraps to 2222
     * again.
     */
    private static int generateRequestId()
    {
        ++m_RequestSerialNo;
        if (m_RequestSerialNo >= ACTIVITY_REQUEST_CODE_LAST) {
            m_RequestSerialNo = ACTIVITY_REQUEST_CODE_FIRST;
        }

        return m_RequestSerialNo;
    }

    //////////////////////////////
    // Adapters
    //////////////////////////////
    static class ProductAdapter extends KDNativeStore.Product
    {
        /**
         * Kept as the native object. The id, title and price are read from it on each call.
         */
        final g_2 details;

        ProductAdapter(g_2 details)
        {
            this.details = details;
        }

        @Override
        public String GetID()
        {
            return details.g();
        }

        @Override
        public String GetLocalizedTitle()
        {
            return details.h();
        }

        @Override
        public String GetLocalizedDescription()
        {
            return null;
        }

        @Override
        public String GetLocalizedPrice()
        {
            return details.f();
        }

        @Override
        public int GetRewardAmount()
        {
            // The reward amount is always 0 here, and the description, currency code and icon URL
            // are always null.
            return 0;
        }

        @Override
        public String GetCurrencyCode()
        {
            return null;
        }

        @Override
        public String GetIconURL()
        {
            return null;
        }

        @Override
        public Object GetNativeObject()
        {
            return details;
        }
    }

    static class PurchaseRequest extends KDNativeStore.Request
    {
        /**
         * Starts as purchasing. complete() sets the final state and message; when a purchase has
         * data, the listeners store it before completing.
         */
        private int state = KD_STORE_PURCHASING;
        private i_2 purchaseData = null;
        private String errorMessage = null;
        final String productId;

        PurchaseRequest(String productID)
        {
            productId = productID;
        }

        final void complete(int resultState, String message)
        {
            state = resultState;
            errorMessage = message;
        }

        @Override
        public String GetProductID()
        {
            return productId;
        }

        @Override
        public String GetLocalizedError()
        {
            return errorMessage;
        }

        @Override
        public Object GetNativeObject()
        {
            return purchaseData;
        }

        @Override
        public int GetState()
        {
            return state;
        }

        @Override
        public String GetOrderID()
        {
            if (purchaseData == null) {
                return null;
            }

            return purchaseData.l();
        }

        @Override
        public String GetReceipt()
        {
            // Only completed purchases or restores expose a receipt. FinishPurchaseAsync relies on
            // this null to refuse all other requests.
            if ((state == KD_STORE_PURCHASED || state == KD_STORE_RESTORED) && purchaseData != null) {
                return purchaseData.n();
            }

            return null;
        }

        i_2 getPurchaseData()
        {
            return purchaseData;
        }

        void setPurchaseData(i_2 data)
        {
            purchaseData = data;
        }
    }

    ///////////////////////////////////////////////////////
    // Callbacks
    ///////////////////////////////////////////////////////
    private static class ProductQueryListener implements h_2.n_2
    {
        /**
         * Not final: queryNextProduct switches it to the next id, so one listener serves the whole
         * chain of lookups.
         */
        private String sku;
        private final KDStore store;

        ProductQueryListener(String id, KDStore _store)
        {
            sku = id;
            store = _store;
        }

        /**
         * Drops the id without recording a result, so a later GetProduct for that id queues a
         * fresh lookup.
         */
        @Override
        public void b()
        {
            // 응답 요청이 끝났기에, 목록에서 잠시 빼준다
            store.m_ProductRequests.remove(sku);
            h_2.m(store.m_Context.getNative().getActivity());

            // 계속 진행이 필요함
            queryNextProduct();
        }

        /**
         * An empty answer records the asked id as unavailable. Each returned detail is stored
         * under its own id, which can differ from sku.
         */
        @Override
        public void c(List products)
        {
            store.m_ProductRequests.remove(sku);
            if (products.size() == 0) {
                store.m_Products.put(sku, null);
            }

            for (g_2 details : (List<g_2>) products) {
                store.m_Products.put(details.g(), new ProductAdapter(details));
            }

            queryNextProduct();
        }

        @Override
        public void d()
        {
            store.m_ProductRequests.remove(sku);
            store.m_Products.put(sku, null);

            // 계속 진행이 필요함
            queryNextProduct();
        }

        /**
         * Only RESULT_ITEM_UNAVAILABLE is recorded as a missing product. For other codes the id
         * stays unknown, so it can be asked for again.
         */
        @Override
        public void e(f resultCode)
        {
            Log.e(StoreLogID, "QueryProductsListener " + sku + " onError: " + resultCode.toString() );
            store.m_ProductRequests.remove(sku);
            if (resultCode == f.RESULT_ITEM_UNAVAILABLE) {
                store.m_Products.put(sku, null);
            }

            // 계속 진행이 필요함
            queryNextProduct();
        }

        @Override
        public void g()
        {
            Log.e(StoreLogID, "QueryProductsListener SecurityException");
            store.m_ProductRequests.remove(sku);
            store.m_Products.put(sku, null);

            // 계속 진행이 필요함
            queryNextProduct();
        }

        /**
         * Sends the next pending id on its own. When the list is empty the chain stops, and the
         * next GetProduct miss starts a new one.
         */
        private void queryNextProduct()
        {
            if (store.m_ProductRequests.isEmpty()) {
                return;
            }

            sku = store.m_ProductRequests.get(0);

            ArrayList<String> products = new ArrayList<>();
            products.add(sku);
            store.m_PurchaseClient.n(
                    API_VERSION,
                    products,
                    e_2.ALL.getType(),
                    this);
        }

    }

    /**
     * Receives the callbacks for one purchase. A successful result only fills in the request and
     * leaves the report to onActivityResult, while early failures are reported through complete().
     */
    private static class PurchaseListener implements h_2.m_2
    {
        private final PurchaseRequest request;
        private final KDStore store;

        PurchaseListener(PurchaseRequest _request, KDStore _store)
        {
            request = _request;
            store = _store;
        }

        @Override
        public void b()
        {
            complete(KDNativeStore.Request.KD_STORE_FAILED, "Need update or install ONEstore service");
            h_2.m(store.m_Context.getNative().getActivity());
        }

        @Override
        public void a(i_2 purchaseData)
        {
            // Bypasses complete(), so the request stays in m_Requests and onActivityResult is the
            // one to report it.
            request.setPurchaseData(purchaseData);
            request.complete(KDNativeStore.Request.KD_STORE_PURCHASED, null);
        }

        @Override
        public void e(f resultCode)
        {
            // A user cancel gets the localized cancel text; every other code goes through
            // GetErrorDescription.
            if (resultCode == f.RESULT_USER_CANCELED) {
                complete(KDNativeStore.Request.KD_STORE_CANCELED,
                        store.m_Context.getString("purchase_canceled"));
                return;
            }

            complete(KDNativeStore.Request.KD_STORE_FAILED,
                    store.GetErrorDescription(resultCode));
        }

        @Override
        public void g()
        {
            complete(KDNativeStore.Request.KD_STORE_FAILED, "Fatal error");
        }

        @Override
        public void d()
        {
            complete(KDNativeStore.Request.KD_STORE_FAILED,
                    store.m_Context.getString("service_unavailable"));
        }

        private void complete(int state, String message)
        {
            request.complete(state, message);
            // A purchase that fails before its screen opens gets no activity result, so it is
            // reported here while its request is still stored.
            if (store.m_Requests.values().remove(request))
                store.m_Context.onRequestStateChanged(request);
        }
    }

    /**
     * Runs two queries for one restore: first IN_APP and then, from the first result, AUTO. The
     * restore request is reported when the second result arrives, or it is failed on any error.
     */
    private static class PurchaseQueryListener implements h_2.o_2
    {
        private final PurchaseRequest request;
        /**
         * False during the IN_APP query and true during the AUTO one.
         */
        private boolean fetchedOnce = false;
        private final KDStore store;

        PurchaseQueryListener(PurchaseRequest _request, KDStore _store)
        {
            request = _request;
            store = _store;
        }

        @Override
        public void b()
        {
            failWithError(store.m_Context.getString("service_unavailable"));
            h_2.m(store.m_Context.getNative().getActivity());
        }

        @Override
        public void f(final List purchases, final String productType)
        {
            for (final i_2 purchase : (List<i_2>) purchases) {
                // Each returned purchase becomes a new RESTORED request for its product and is
                // reported on its own.
                PurchaseRequest otherRequest = new PurchaseRequest(purchase.m());
                otherRequest.setPurchaseData(purchase);
                otherRequest.complete(KDNativeStore.Request.KD_STORE_RESTORED, null);
                store.m_Context.onRequestStateChanged(otherRequest);
            }

            if (fetchedOnce) {
                request.complete(KDNativeStore.Request.KD_STORE_RESTORED, null);
                store.m_Context.onRequestStateChanged(request);
                store.OnDependentExecuteDone();
            } else {
                // For example, with queue [this query, consume C], adding the AUTO query gives
                // [query, C, AUTO]. The done call then drops the head and runs C, and AUTO follows
                // when C's listener finishes.
                fetchedOnce = true;
                store.DependentExecute(() -> restorePurchasesAuto(this));
                store.OnDependentExecuteDone();
            }
        }

        @Override
        public void e(f resultCode)
        {
            Log.e(StoreLogID, "QueryPurchaseListener onError, " + resultCode.toString());

            failWithError(store.GetErrorDescription(resultCode));
        }

        @Override
        public void d()
        {
            failWithError(store.m_Context.getString("service_unavailable"));
        }

        @Override
        public void g()
        {
            failWithError("Fatal error");
        }

        /**
         * Any failure, in either pass, ends the restore and frees the queue. After an IN_APP
         * failure the AUTO pass is never started.
         */
        private void failWithError(String message)
        {
            request.complete(KDNativeStore.Request.KD_STORE_FAILED, message);
            store.m_Context.onRequestStateChanged(request);
            store.OnDependentExecuteDone();
        }

        private void restorePurchasesAuto(final PurchaseQueryListener listener)
        {
            // Reuses the same listener, so its fetchedOnce flag is already set when this answer
            // comes back.
            store.m_PurchaseClient.p(
                    API_VERSION,
                    e_2.AUTO.getType(),
                    listener);
        }
    }

    /**
     * Each callback calls OnDependentExecuteDone once, because every consume runs as a queued
     * call. The saved receipt is removed on success, on RESULT_ITEM_NOT_OWNED and in g. On other
     * failures it stays for the next billing check.
     */
    private static class ConsumeListener implements h_2.i_2
    {
        private final String receipt;
        private final KDStore store;

        ConsumeListener(String receipt, KDStore _store)
        {
            this.receipt = receipt;
            store = _store;
        }

        @Override
        public void a(i_2 purchaseData)
        {
            store.m_UnfinishedPurchases.edit().remove(receipt).commit();
            store.OnDependentExecuteDone();
        }

        @Override
        public void b()
        {
            store.OnDependentExecuteDone();
            h_2.m(store.m_Context.getNative().getActivity());
        }

        @Override
        public void e(f resultCode)
        {
            Log.e(StoreLogID, "ConsumeListener onError, " + resultCode.toString());
            // Freed before any retry is scheduled, so other queued calls can run during the
            // one-second wait.
            store.OnDependentExecuteDone();

            if (resultCode == f.RESULT_ITEM_NOT_OWNED) {
                // 소비한 아이템이 계정에 없다면, 소비된 것으로 처리한다
                store.m_UnfinishedPurchases.edit().remove(receipt).commit();
                return;
            }

            // Only RESULT_SERVICE_UNAVAILABLE is retried here. Other codes leave the receipt
            // saved.
            if (resultCode != f.RESULT_SERVICE_UNAVAILABLE)
                return;

            final i_2 purchaseData = CreatePurchaseDataFromReceipt(receipt);
            if (purchaseData == null)
                return;

            // The no-argument Handler needs a Looper on the current thread. After 1000 ms the
            // consume is queued again with this same listener.
            new Handler().postDelayed(
                    () -> retryConsume(purchaseData, this), 1000);
        }

        @Override
        public void d()
        {
            Log.e(StoreLogID, "ConsumeListener RemoteException");
            store.OnDependentExecuteDone();
        }

        @Override
        public void g()
        {
            Log.e(StoreLogID, "ConsumeListener SecurityException");
            store.m_UnfinishedPurchases.edit().remove(receipt).commit();
            store.OnDependentExecuteDone();
        }

        // private 함수
        private void consume(final i_2 purchaseData, final ConsumeListener listener)
        {
            store.m_PurchaseClient.d(API_VERSION, purchaseData, listener);
        }

        /**
         * Goes through DependentExecute, so the retried consume waits its turn and, like the first
         * try, ends with OnDependentExecuteDone.
         */
        private void retryConsume(final i_2 purchaseData, final ConsumeListener listener)
        {
            store.DependentExecute(() -> listener.consume(purchaseData, listener));
        }
    }

    /**
     * Handles the answer to the billing-support check. It sets m_BillingStatus, and it either runs
     * or fails the pended restore.
     */
    private static class BillingSupportedListener implements h_2.h_3
    {
        private final KDStore store;

        BillingSupportedListener(KDStore _store)
        {
            store = _store;
        }

        @Override
        public void b()
        {
            setErrorToRestore("Need update or install ONEstore service");
            h_2.m(store.m_Context.getNative().getActivity());
        }

        @Override
        public void e(f resultCode)
        {
            Log.e(StoreLogID, "BillingSupportedListener - OnError: " + resultCode.toString());
            // RESULT_SERVICE_UNAVAILABLE keeps the status at NONE, and the check repeats every
            // second until a different answer arrives.
            if (resultCode != f.RESULT_SERVICE_UNAVAILABLE) {
                // 서비스 연결 후 서비스가 지원하지 않는다는 건 결제 서비스 불가능을 의미
                setErrorToRestore(store.GetErrorDescription(resultCode));
                return;
            }

            // 다시 1초 이후 billingSupported 콜 호출해야 함
            new Handler().postDelayed(
                    () -> retryBillingCheck(this), 1000);
        }

        @Override
        public void onSuccess()
        {
            store.m_BillingStatus = BILLING_STATE_AVAILABLE;

            // 완료되지 않은 구매 내역을 다시 consume 한다
            for (final String receipt : store.m_UnfinishedPurchases.getAll().keySet()) {
                // Receipts that no longer parse are skipped and stay in the preferences.
                final i_2 purchaseData = CreatePurchaseDataFromReceipt(receipt);
                if (purchaseData == null) {
                    continue;
                }

                // Queued, so these consumes run one after another, and each ConsumeListener frees
                // the queue in turn.
                store.DependentExecute(() -> consumeStoredPurchase(purchaseData, receipt));
            }

            // 결제 가능상태로 되었다면 복원처리를 별도로 해준다
            if (store.m_PendedRestore == null) {
                return;
            }

            // Queued behind the consumes above, so the restore query starts only after they
            // finish. The field is cleared at once, because the lambda keeps its own reference.
            final PurchaseRequest pended = store.m_PendedRestore;
            store.DependentExecute(() -> restorePending(pended));
            store.m_PendedRestore = null;
        }

        @Override
        public void g()
        {
            setErrorToRestore("Fatal error");
            Log.e(StoreLogID, "BillingSupportedListener SecurityException");
        }

        @Override
        public void d()
        {
            setErrorToRestore(store.m_Context.getString("service_unavailable"));
            Log.e(StoreLogID, "BillingSupportedListener RemoteException");
        }

        // 유틸 함수
        private void setErrorToRestore(String message)
        {
            // Any failure here makes the store unavailable. GetProduct then throws 27 for unknown
            // ids, and a pended restore is failed and reported once.
            store.m_BillingStatus = BILLING_STATE_UNAVAILABLE;
            if (store.m_PendedRestore == null) {
                return;
            }

            store.m_PendedRestore.complete(KDNativeStore.Request.KD_STORE_FAILED, message);
            store.m_Context.onRequestStateChanged(store.m_PendedRestore);
            store.m_PendedRestore = null;
        }

        // private 함수
        private void retryBillingCheck(final h_2.h_3 listener)
        {
            store.m_PurchaseClient.i(API_VERSION, listener);
        }

        private void consumeStoredPurchase(final i_2 purchaseData, final String receipt)
        {
            store.m_PurchaseClient.d(
                    API_VERSION,
                    purchaseData,
                    new ConsumeListener(receipt, store));
        }

        private void restorePending(final PurchaseRequest request)
        {
            store.m_PurchaseClient.p(
                    API_VERSION,
                    e_2.IN_APP.getType(),
                    new PurchaseQueryListener(request, store));
        }
    }

    /**
     * Starts a billing-support check each time a connection is made; disconnects are ignored.
     */
    private static class ConnectionListener implements h_2.q_2
    {
        KDStore store;
        ConnectionListener(KDStore _store)
        {
            store = _store;
        }

        @Override
        public void b()
        {
            h_2.m(store.m_Context.getNative().getActivity());
        }

        @Override
        public void onConnected()
        {
            store.m_PurchaseClient.i(
                    KDStore.API_VERSION, new BillingSupportedListener(store));
        }

        @Override
        public void onDisconnected()
        {
        }
    }
}
