/*
 * Drives the com.g5e.google provider through test hooks on BillingClient and ReviewManagerFactory,
 * with StoreEngine recording what the engine would receive. A store made by StoreEngine.create
 * connects and runs a restore once the looper idles, so ready idles and clears events before a
 * test starts its own work. Tests cover products, cancelled and paid purchases, and signature
 * checking against RSA_KEY from the store config. They also cover restores, subscription groups
 * and review prompts. Config written with StoreEngine.setConfig is read by stores created
 * afterwards.
 */
package com.g5e.google;

import static com.g5e.StoreEngine.events;
import static com.g5e.StoreEngine.idle;
import static com.g5e.StoreEngine.poll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.g5e.KDNativeStore;
import com.g5e.MainActivity;
import com.g5e.StoreEngine;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoreEngine.class)
public class GoogleStoreTest {
    Activity activity;

    @Before
    public void start() {
        // All three resets run before the activity starts, so hooks set in an earlier test leave
        // no owned purchases, connections or review permission behind.
        BillingClient.testReset();
        ReviewManagerFactory.testReset();
        StoreEngine.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The SkuDetails JSON is assembled by concatenation, so ids must not contain quotes. Every
     * product gets the same price, currency and title.
     */
    static void product(String id, String type) throws JSONException {
        BillingClient.testRegisterProduct(new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"" + type
                + "\",\"price\":\"$1.99\",\"price_currency_code\":\"USD\",\"title\":\"Gold\"}"));
    }

    /** A store created and set up, the restore its setup starts already reported. */
    KDNativeStore ready() throws Exception {
        // Goes through kdCreateStore, which picks this provider for the test package name.
        KDNativeStore store = StoreEngine.create(activity);
        // Setup's restore is reported only on idle, as "null 2"; clearing events afterwards keeps
        // it out of the test's assertions.
        idle();
        events.clear();
        return store;
    }

    KDNativeStore.Request buy(KDNativeStore store, String id) {
        KDNativeStore.Request request = store.BeginPurchase((KDNativeStore.Product) poll(store, id));
        idle();
        return request;
    }

    @Test
    public void createRestoresOnSetupAndCloseDisconnects() throws Exception {
        KDNativeStore store = StoreEngine.create(activity);
        assertEquals("Play Store", store.GetTitle());
        assertEquals("http://play.google.com/store/apps/details?id=com.g5e.survivors", store.GetAppLink());
        // Nothing is reported before the looper runs, not even the setup restore.
        assertTrue(events.isEmpty());
        idle();
        assertEquals(Arrays.asList("null 2"), events);
        // One connection while open; Close takes it back to zero.
        assertEquals(1, BillingClient.testConnections());

        store.Close();
        assertEquals(0, BillingClient.testConnections());
    }

    @Test
    public void productFoundOrUnknown() throws Exception {
        product("gold", "inapp");
        product("vip.subscr", "subs");
        KDNativeStore store = ready();

        KDNativeStore.Product gold = (KDNativeStore.Product) poll(store, "gold");
        assertEquals("$1.99", gold.GetLocalizedPrice());
        assertEquals("USD", gold.GetCurrencyCode());
        assertEquals("Gold", gold.GetLocalizedTitle());
        // Subscriptions are looked up by id just like in-app products.
        assertEquals("vip.subscr", ((KDNativeStore.Product) poll(store, "vip.subscr")).GetID());
        // An unknown id ends polling with 24.
        assertEquals(24, poll(store, "nothing"));
    }

    @Test
    public void canceledPurchaseHasNothingToFinish() throws Exception {
        product("gold", "inapp");
        KDNativeStore store = ready();

        KDNativeStore.Request request = buy(store, "gold");
        assertEquals(Arrays.asList("gold 3"), events);
        // The cancellation text is carried as the request's localized error.
        assertEquals("The purchase was cancelled.", request.GetLocalizedError());

        store.FinishPurchaseAsync(request, true, 7);
        idle();
        assertEquals("finish 7 17", events.get(1));
    }

    @Test
    public void paidPurchaseFailsTheSignatureCheckOfTheConfiguredKey() throws Exception {
        product("gold", "inapp");
        // Marks "gold" paid with a given signature; with the default config the purchase then
        // fails verification, state 1.
        BillingClient.testPay("gold", "c2lnbmF0dXJl");
        KDNativeStore store = ready();

        KDNativeStore.Request request = buy(store, "gold");
        assertEquals(Arrays.asList("gold 1"), events);
        // Fails for a reason other than the missing-data case the empty RSA_KEY produces below.
        assertNotEquals("Purchase verification failed: missing data.", request.GetLocalizedError());
        store.FinishPurchaseAsync(request, true, 7);
        idle();
        assertEquals("finish 7 17", events.get(1));
        // After the failed finish (result 17) the purchase is still owned, so a later restore can
        // report it again.
        assertEquals(Collections.singletonList("gold"), BillingClient.testOwned());

        // The next start checks the owned purchase against RSA_KEY from the config.
        StoreEngine.setConfig(activity, "{\"RSA_KEY\":\"\"}");
        // A second store on the same activity reads the new config. Its setup restore reports the
        // owned "gold" in state 1 and then its own "null 2", at positions 2 and 3 after the first
        // store's two events.
        StoreEngine.create(activity);
        idle();
        assertEquals(Arrays.asList("gold 1", "null 2"), events.subList(2, 4));
        // ready clears events but not requests, so the first store's setup restore and purchase
        // sit at indexes 0 and 1, and index 2 is the owned "gold" the second store reported.
        assertEquals("Purchase verification failed: missing data.", StoreEngine.requests.get(2).GetLocalizedError());
    }

    @Test
    public void restoreReportsOwnedPurchasesThenItself() throws Exception {
        product("gold", "inapp");
        BillingClient.testPay("gold", "c2lnbmF0dXJl");
        KDNativeStore store = ready();
        buy(store, "gold");
        events.clear();

        KDNativeStore.Request restore = store.RestorePurchases();
        idle();
        // The owned but unverified purchase is reported in state 1 before the restore request
        // itself ends in state 2.
        assertEquals(Arrays.asList("gold 1", "null 2"), events);
        assertEquals(2, restore.GetState());
    }

    @Test
    public void subsGroupsReplaceTheOwnedSubscriptionOfTheGroup() throws Exception {
        // A flat list of ids is rejected: each group must itself be an array, so creation fails
        // with a JSONException wrapped in InvocationTargetException.
        StoreEngine.setConfig(activity, "{\"SUBS_GROUPS\":[\"vip.subscr.month\"]}");
        try {
            StoreEngine.create(activity);
            fail();
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause() instanceof JSONException);
        }

        // One group holding both subscriptions.
        StoreEngine.setConfig(activity, "{\"SUBS_GROUPS\":[[\"vip.subscr.month\",\"vip.subscr.year\"]]}");
        product("vip.subscr.month", "subs");
        product("vip.subscr.year", "subs");
        BillingClient.testPay("vip.subscr.month", "c2lnbmF0dXJl");
        BillingClient.testPay("vip.subscr.year", "c2lnbmF0dXJl");
        KDNativeStore store = ready();
        buy(store, "vip.subscr.month");
        buy(store, "vip.subscr.year");
        // Buying the second subscription of the group leaves only it owned; the earlier one in the
        // same group is gone.
        assertEquals(Collections.singletonList("vip.subscr.year"), BillingClient.testOwned());
    }

    @Test
    public void reviewShownOnlyWhenThePlayStoreOffersIt() throws Exception {
        KDNativeStore store = ready();
        store.AskReview();
        idle();
        // Without testAllowReview, AskReview returns without throwing and launches nothing.
        assertTrue(ReviewManagerFactory.testLaunched().isEmpty());

        ReviewManagerFactory.testAllowReview();
        store.AskReview();
        idle();
        // Once allowed, the review flow is launched once, with this activity.
        assertEquals(Collections.singletonList(activity), ReviewManagerFactory.testLaunched());
    }
}
