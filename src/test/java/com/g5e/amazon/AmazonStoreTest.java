/*
 * Exercises the com.g5e.amazon provider against PurchasingService's test hooks, which register
 * products, mark them paid and report fulfilments. Each test resets the service and StoreEngine,
 * sets up MainActivity, registers "gold" and opens the provider directly. Purchases go through
 * buy, which polls the product, begins the purchase and idles the looper so the outcome reaches
 * StoreEngine.events before assertions. An unpaid purchase ends in state 3 with no receipt, and a
 * paid one in state 0 with a JSON receipt.
 */
package com.g5e.amazon;

import static com.g5e.StoreEngine.error;
import static com.g5e.StoreEngine.events;
import static com.g5e.StoreEngine.idle;
import static com.g5e.StoreEngine.poll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.CoinsReward;
import com.amazon.device.iap.model.Product;
import com.g5e.KDNativeStore;
import com.g5e.MainActivity;
import com.g5e.StoreEngine;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoreEngine.class)
public class AmazonStoreTest {
    Activity activity;
    KDNativeStore store;

    @Before
    public void start() throws Exception {
        // Reset first so nothing registered, paid or fulfilled in an earlier test is visible.
        PurchasingService.testReset();
        StoreEngine.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PurchasingService.testRegisterProduct(new Product("gold", "Gold", "A pile of gold", "$1.99", "http://127.0.0.1/gold.png", new CoinsReward(20)));
        // Opened over KDStore directly; creating through the package name here would pick the
        // Google provider, as GoogleStoreTest relies on.
        store = StoreEngine.open(activity, KDStore.class);
    }

    KDNativeStore.Request buy(String id) {
        // The cast assumes poll found the product; an error code comes back as an Integer and
        // would throw ClassCastException here.
        KDNativeStore.Request request = store.BeginPurchase((KDNativeStore.Product) poll(store, id));
        idle();
        return request;
    }

    @Test
    public void titleLinkNoReviewAndClose() {
        assertEquals("Amazon Appstore", store.GetTitle());
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.g5e.survivors", store.GetAppLink());
        // This provider throws from AskReview; 31 is the code expected.
        assertEquals(31, error(store::AskReview));
        store.Close();
    }

    @Test
    public void productFoundOrUnknown() {
        KDNativeStore.Product gold = (KDNativeStore.Product) poll(store, "gold");
        assertEquals("$1.99", gold.GetLocalizedPrice());
        assertEquals("Gold", gold.GetLocalizedTitle());
        assertEquals(20, gold.GetRewardAmount());
        // An unknown id ends the poll with 24, not the retried 5.
        assertEquals(24, poll(store, "nothing"));
    }

    @Test
    public void canceledPurchaseHasNothingToFinish() {
        KDNativeStore.Request request = buy("gold");
        assertEquals(Arrays.asList("gold 3"), events);
        // A cancelled request carries no receipt.
        assertNull(request.GetReceipt());

        store.FinishPurchaseAsync(request, true, 7);
        // Finishing a cancelled request still calls back synchronously with the caller's handle 7,
        // but with result 17 instead of the 0 a paid purchase gets.
        assertEquals("finish 7 17", events.get(1));
    }

    @Test
    public void paidPurchaseIsFulfilledOnFinish() throws Exception {
        PurchasingService.testPay("gold");
        KDNativeStore.Request request = buy("gold");
        assertEquals(Arrays.asList("gold 0"), events);
        JSONObject receipt = new JSONObject(request.GetReceipt());
        assertEquals("gold", receipt.getString("productId"));
        assertTrue(receipt.getBoolean("sandbox"));
        // The receipt's receiptId is also what GetOrderID returns.
        assertEquals(receipt.getString("receiptId"), request.GetOrderID());

        store.FinishPurchaseAsync(request, true, 7);
        assertEquals("finish 7 0", events.get(1));
        // Fulfilment happens on finish, once, for the order ID only.
        assertEquals(Collections.singletonList(request.GetOrderID()), PurchasingService.testFulfilled());
    }

    @Test
    public void restoreReportsUnfulfilledPurchasesThenItself() {
        PurchasingService.testPay("gold");
        buy("gold");
        // Drops the purchase's own event so only the restore's events are compared.
        events.clear();

        KDNativeStore.Request restore = store.RestorePurchases();
        // Restore reports nothing synchronously; everything arrives on the next idle.
        assertTrue(events.isEmpty());
        idle();
        // The unfulfilled purchase is reported in state 2, then the restore request itself with a
        // null product id, also in state 2, which is its final state.
        assertEquals(Arrays.asList("gold 2", "null 2"), events);
        assertEquals(2, restore.GetState());
    }
}
