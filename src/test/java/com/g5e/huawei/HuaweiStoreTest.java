/*
 * Tests the com.g5e.huawei provider over the Iap test hooks. A purchase opens a screen through
 * startActivityForResult, and its outcome arrives only when the test feeds a result back. begin
 * returns that screen's intent, and screenReturns delivers the answer to the activity. Setup
 * registers an in-app and a subscription product and writes STORE_ID and SUBSCRIPTIONS config
 * before opening the store. It then idles so the store's start-up work is done. Requests are read
 * back from StoreEngine.requests, since the tests never keep what BeginPurchase returns.
 */
package com.g5e.huawei;

import static com.g5e.StoreEngine.error;
import static com.g5e.StoreEngine.events;
import static com.g5e.StoreEngine.idle;
import static com.g5e.StoreEngine.poll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.g5e.KDNativeStore;
import com.g5e.MainActivity;
import com.g5e.StoreEngine;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.ProductInfo;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoreEngine.class)
public class HuaweiStoreTest {
    Activity activity;
    KDNativeStore store;

    @Before
    public void start() throws Exception {
        // Both resets happen before the activity is built, so no earlier product, payment or event
        // is visible.
        Iap.testReset();
        StoreEngine.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Iap.testRegisterProduct(new ProductInfo("gold", 0, "Gold", "A pile of gold", "$1.99", "USD", null));
        Iap.testRegisterProduct(new ProductInfo("vip.subscr", 2, "VIP", "Monthly VIP", "$4.99", "USD", "P1M"));
        // Must precede open, because the store reads its config when created; STORE_ID feeds the
        // app link checked below.
        StoreEngine.setConfig(activity, "{\"STORE_ID\":\"104\",\"SUBSCRIPTIONS\":\".subscr\"}");
        store = StoreEngine.open(activity, KDStore.class);
        // Lets start-up work queued by the new store run before any test step.
        idle();
    }

    /** Begins a purchase and gives the purchase screen it opened. */
    Intent begin(String id) {
        store.BeginPurchase((KDNativeStore.Product) poll(store, id));
        idle();
        // Nothing reaches the engine until a result is returned for this intent.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    void screenReturns(Intent screen, Intent data) {
        // The result code is always RESULT_OK; passing null data is what turns the purchase into a
        // cancellation, state 3.
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, data);
    }

    @Test
    public void titleLinkNoReviewAndClose() {
        assertEquals("HUAWEI AppGallery", store.GetTitle());
        assertEquals("https://appgallery.cloud.huawei.com/ag/n/app/C104", store.GetAppLink());
        // This provider throws from AskReview with code 31.
        assertEquals(31, error(store::AskReview));
        store.Close();
    }

    @Test
    public void productFoundOrUnknown() {
        KDNativeStore.Product gold = (KDNativeStore.Product) poll(store, "gold");
        assertEquals("$1.99", gold.GetLocalizedPrice());
        assertEquals("Gold", gold.GetLocalizedTitle());
        assertEquals("USD", gold.GetCurrencyCode());
        assertEquals("VIP", ((KDNativeStore.Product) poll(store, "vip.subscr")).GetLocalizedTitle());
        assertEquals(24, poll(store, "nothing"));
    }

    @Test
    public void canceledPurchaseHasNothingToFinish() {
        screenReturns(begin("gold"), null);
        assertEquals(Arrays.asList("gold 3"), events);
        // The request is taken from what the engine was notified of, since begin does not return
        // it.
        KDNativeStore.Request request = StoreEngine.requests.get(0);
        assertEquals("The purchase was cancelled.", request.GetLocalizedError());

        store.FinishPurchaseAsync(request, true, 7);
        assertEquals("finish 7 17", events.get(1));
    }

    @Test
    public void paidPurchaseIsConsumedOnFinish() throws Exception {
        Intent screen = begin("gold");
        // Iap.testPay produces the result data of a paid purchase for this screen.
        screenReturns(screen, Iap.testPay(screen));
        assertEquals(Arrays.asList("gold 0"), events);
        KDNativeStore.Request request = StoreEngine.requests.get(0);
        // The orderId inside the receipt JSON is the request's order ID.
        assertEquals(new JSONObject(request.GetReceipt()).getString("orderId"), request.GetOrderID());

        store.FinishPurchaseAsync(request, true, 7);
        // Finish reports 0 at once, but consumption is asynchronous: "gold" stays owned until the
        // looper idles.
        assertEquals("finish 7 0", events.get(1));
        assertEquals(Arrays.asList("gold"), Iap.testOwned());
        idle();
        assertTrue(Iap.testOwned().isEmpty());
        // Once consumed, the store's ".unfinished" preferences hold nothing.
        assertTrue(activity.getSharedPreferences(KDStore.class.getName() + ".unfinished", Activity.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void unparseableReceiptFailsThePurchase() throws Exception {
        Intent screen = begin("gold");
        // Replaces the purchase data with truncated JSON. The purchase fails in state 1 with no
        // receipt, and its finish reports 17.
        screenReturns(screen, Iap.testPay(screen).putExtra("inAppPurchaseData", "{\"productId\":"));
        assertEquals(Arrays.asList("gold 1"), events);
        KDNativeStore.Request request = StoreEngine.requests.get(0);
        assertNull(request.GetReceipt());

        store.FinishPurchaseAsync(request, true, 7);
        assertEquals("finish 7 17", events.get(1));
    }

    @Test
    public void restoreReportsOwnedPurchasesThenItself() throws Exception {
        Intent screen = begin("gold");
        screenReturns(screen, Iap.testPay(screen));
        events.clear();

        KDNativeStore.Request restore = store.RestorePurchases();
        idle();
        // The owned "gold" is reported in state 2 before the restore request itself, which also
        // ends in state 2.
        assertEquals(Arrays.asList("gold 2", "null 2"), events);
        assertEquals(2, restore.GetState());
    }
}
