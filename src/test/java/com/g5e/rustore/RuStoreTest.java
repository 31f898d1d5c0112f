/*
 * Drives the store provider through KDNativeStore as the engine would, using RuStorePayClient test
 * hooks to set products, paid state and unavailability. StoreEngine shadows the native callbacks
 * and records them in calls, and its error helper returns the KD error code a call fails with. The
 * store is built through KDNativeStore's private constructor by reflection, and each asynchronous
 * step needs idle() before its result shows. Product lookup is polled: the first call fails with 5
 * and starts a fetch, and a call after idling returns the product.
 */
package com.g5e.rustore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static com.g5e.StoreEngine.calls;
import static com.g5e.StoreEngine.error;
import static com.g5e.StoreEngine.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.g5e.KDNativeActivity;
import com.g5e.KDNativeContext;
import com.g5e.KDNativeStore;
import com.g5e.MainActivity;
import com.g5e.StoreEngine;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.rustore.sdk.pay.RuStorePayClient;
import ru.rustore.sdk.pay.model.Product;
import ru.rustore.sdk.pay.model.ProductType;
import ru.rustore.sdk.review.RuStoreReviewManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoreEngine.class)
public class RuStoreTest {
    Activity activity;
    KDNativeContext nativeContext;

    @Before
    public void setUp() throws Exception {
        calls.clear();
        // Client state is reset between tests, then a single consumable product, gems, is
        // registered.
        RuStorePayClient.testReset();
        RuStorePayClient.testAddProduct(new Product("gems", ProductType.CONSUMABLE_PRODUCT,
                "Gems", "A pile of gems", "99 RUB", "RUB", "http://127.0.0.1/gems.png"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Field field = KDNativeActivity.class.getDeclaredField("m_NativeContext");
        field.setAccessible(true);
        nativeContext = (KDNativeContext) field.get(activity);
    }

    /**
     * The store adds one new-intent listener to the native context while open and removes it on
     * Close, so this set shows whether it is still live.
     */
    Set<?> newIntentListeners() throws Exception {
        Field field = KDNativeContext.class.getDeclaredField("onNewIntentListeners");
        field.setAccessible(true);
        return (Set<?>) field.get(nativeContext);
    }

    KDNativeStore open() throws Exception {
        Constructor<KDNativeStore> constructor =
                KDNativeStore.class.getDeclaredConstructor(KDNativeContext.class, long.class, Class.class);
        constructor.setAccessible(true);
        // 7L is passed as the engine handle; idling lets the startup work finish.
        KDNativeStore store = constructor.newInstance(nativeContext, 7L, KDStore.class);
        idle();
        return store;
    }

    /**
     * Asserts the first lookup is pending with 5, idles so the fetch completes, then returns the
     * ready product.
     */
    static KDNativeStore.Product product(KDNativeStore store, String id) {
        assertEquals(5, error(() -> store.GetProduct(id)));
        idle();
        return store.GetProduct(id);
    }

    @Test
    public void getProductPollsUntilTheAnswerIsIn() throws Exception {
        KDNativeStore store = open();
        // Repeated lookups keep failing with 5 while the fetch is outstanding, and an unknown id
        // is pending as well.
        assertEquals(5, error(() -> store.GetProduct("gems")));
        assertEquals(5, error(() -> store.GetProduct("gems")));
        assertEquals(5, error(() -> store.GetProduct("none")));
        idle();

        KDNativeStore.Product product = store.GetProduct("gems");
        assertEquals("Gems", product.GetLocalizedTitle());
        assertEquals("99 RUB", product.GetLocalizedPrice());
        assertEquals("RUB", product.GetCurrencyCode());
        // Once the answers are in, the unknown id fails with 24 instead of 5.
        assertEquals(24, error(() -> store.GetProduct("none")));
    }

    @Test
    public void unpaidPurchaseFails() throws Exception {
        KDNativeStore store = open();
        KDNativeStore.Request request = store.BeginPurchase(product(store, "gems"));
        // A new request reports state -1 until the purchase flow completes.
        assertEquals(-1, request.GetState());
        idle();
        // Without paid state the request ends with state 1 and a cancellation message.
        assertEquals(List.of("state gems 1 Purchase cancelled"), calls);
    }

    @Test
    public void paidPurchaseIsConfirmedOnce() throws Exception {
        RuStorePayClient.testSetPaid("gems");
        KDNativeStore store = open();
        KDNativeStore.Request request = store.BeginPurchase(product(store, "gems"));
        idle();
        assertEquals(List.of("state gems 0 null"), calls);
        // The receipt is JSON; in this setup orderId holds the string "null" and sandbox is true.
        JSONObject receipt = new JSONObject(request.GetReceipt());
        assertEquals("gems", receipt.getString("productId"));
        assertEquals("null", receipt.getString("orderId"));
        assertTrue(receipt.getBoolean("sandbox"));

        // The first finish, with handle 9, succeeds with 0; repeating it with handle 10 reports
        // 29, so a purchase is confirmed only once.
        store.FinishPurchaseAsync(request, true, 9L);
        idle();
        store.FinishPurchaseAsync(request, true, 10L);
        idle();
        assertEquals(List.of("state gems 0 null", "finish 9 0", "finish 10 29"), calls);
    }

    @Test
    public void finishWithoutPurchaseAndNonConsumable() throws Exception {
        RuStorePayClient.testAddProduct(new Product("vip", ProductType.NON_CONSUMABLE_PRODUCT,
                "VIP", "For ever", "299 RUB", "RUB", "http://127.0.0.1/vip.png"));
        KDNativeStore store = open();
        KDNativeStore.Request failed = store.BeginPurchase(product(store, "gems"));
        idle();
        // Finishing a purchase that never succeeded fails with 17.
        assertEquals(17, error(() -> store.FinishPurchaseAsync(failed, true, 9L)));
        // Buying a non-consumable product is not supported and throws.
        assertThrows(UnsupportedOperationException.class, () -> store.BeginPurchase(product(store, "vip")));
    }

    @Test
    public void restoreReportsUnfinishedPurchases() throws Exception {
        KDNativeStore store = open();
        // With nothing unfinished, restore ends with one closing callback that has a null product
        // and state 2.
        store.RestorePurchases();
        idle();
        assertEquals(List.of("state null 2 null"), calls);

        RuStorePayClient.testSetPaid("gems");
        calls.clear();
        store.BeginPurchase(product(store, "gems"));
        idle();
        // A paid but unfinished purchase is reported again with state 2 before the closing null
        // entry, and the restore request itself ends in state 2.
        KDNativeStore.Request restore = store.RestorePurchases();
        idle();
        assertEquals(List.of("state gems 0 null", "state gems 2 null", "state null 2 null"), calls);
        assertEquals(2, restore.GetState());
    }

    @Test
    public void reviewLinkTitleAndClose() throws Exception {
        KDNativeStore store = open();
        store.AskReview();
        idle();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(RuStoreReviewManager.ACTION_REVIEW, review.getAction());
        // The app link is built from the package name.
        assertEquals("https://rustore.ru/catalog/app/" + activity.getPackageName(), store.GetAppLink());
        assertEquals("RuStore", store.GetTitle());

        assertEquals(1, newIntentListeners().size());
        store.Close();
        assertTrue(newIntentListeners().isEmpty());
    }

    @Test
    public void unavailablePurchasesCloseTheStore() throws Exception {
        // When purchases are unavailable, opening closes the store at once: no new-intent listener
        // remains and later calls fail with 27.
        RuStorePayClient.testSetUnavailable();
        KDNativeStore store = open();
        assertTrue(newIntentListeners().isEmpty());
        assertEquals(27, error(() -> store.GetProduct("gems")));
        assertEquals(27, error(store::RestorePurchases));
    }
}
