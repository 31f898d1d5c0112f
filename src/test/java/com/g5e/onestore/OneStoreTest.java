/*
 * Tests the com.g5e.onestore provider over the h_2 hooks, with StoreEngine.calls recording each
 * state change with its error text and each finish. Stores are built through KDNativeStore's
 * constructor by reflection with handle 7, so a test can open several on one activity. Product
 * lookups answer 5 until the looper has idled enough, so tests poll through product or idle
 * themselves. Purchases open a screen that the test answers with receiveResult. Expected error
 * texts come from the app's string resources through text.
 */
package com.g5e.onestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.g5e.StoreEngine.calls;
import static com.g5e.StoreEngine.error;
import static com.g5e.StoreEngine.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.g5e.KDNativeActivity;
import com.g5e.KDNativeContext;
import com.g5e.KDNativeError;
import com.g5e.KDNativeStore;
import com.g5e.MainActivity;
import com.g5e.StoreEngine;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import D1.h_2;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoreEngine.class)
public class OneStoreTest {
    Activity activity;

    @Before
    public void setUp() {
        // Only calls is read by these tests, so only it is cleared.
        calls.clear();
        h_2.testReset();
        // Added before the activity is set up, so the store sees "gems" from its first lookup.
        h_2.testAddProduct("gems", "Gems", "1,000 W");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The engine's localized text for a string name. */
    String text(String name) {
        int id = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
        // Falls back to the name itself when no such string resource exists, so assertions still
        // compare against a fixed value.
        return id == 0 ? name : activity.getString(id);
    }

    KDNativeStore open() throws Exception {
        Field field = KDNativeActivity.class.getDeclaredField("m_NativeContext");
        field.setAccessible(true);
        // The constructor is reached reflectively because it is not accessible from this package.
        Constructor<KDNativeStore> constructor =
                KDNativeStore.class.getDeclaredConstructor(KDNativeContext.class, long.class, Class.class);
        constructor.setAccessible(true);
        // Every call makes a new store with handle 7 over KDStore on the same activity and native
        // context.
        return constructor.newInstance(field.get(activity), 7L, KDStore.class);
    }

    @Test
    public void getProductPollsUntilTheAnswerIsIn() throws Exception {
        KDNativeStore store = open();
        // "gems" answers 5 before and after one idle, and "none" asked then also answers 5. Only
        // after a second idle does "gems" give a product, and "none" gives 24 instead of 5.
        assertEquals(5, error(() -> store.GetProduct("gems")));
        idle();
        assertEquals(5, error(() -> store.GetProduct("gems")));
        assertEquals(5, error(() -> store.GetProduct("none")));
        idle();

        KDNativeStore.Product product = store.GetProduct("gems");
        assertEquals("gems", product.GetID());
        assertEquals("Gems", product.GetLocalizedTitle());
        assertEquals("1,000 W", product.GetLocalizedPrice());
        assertEquals(24, error(() -> store.GetProduct("none")));
    }

    static KDNativeStore.Product product(KDNativeStore store, String id) {
        // Up to five tries with an idle after each failure. Any code other than 5 fails the test
        // at once instead of being returned as StoreEngine.poll does.
        for (int i = 0; i < 5; i++, idle()) {
            try {
                return store.GetProduct(id);
            } catch (KDNativeError e) {
                assertEquals(5, e.m_Code);
            }
        }
        throw new AssertionError("no answer");
    }

    KDNativeStore.Request purchase(KDNativeStore store, int resultCode) {
        KDNativeStore.Request request = store.BeginPurchase(product(store, "gems"));
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(h_2.ACTION_PURCHASE, screen.intent.getAction());
        // The request stays in state -1 until the purchase screen answers.
        assertEquals(-1, request.GetState());
        // The purchase screen answers with its request.
        shadowOf(activity).receiveResult(screen.intent, resultCode, resultCode == Activity.RESULT_OK ? screen.intent : null);
        return request;
    }

    @Test
    public void cancelledPurchaseReachesTheEngine() throws Exception {
        KDNativeStore store = open();
        purchase(store, Activity.RESULT_CANCELED);
        // A cancelled screen reaches the engine as state 3 with the localized purchase_canceled
        // text.
        assertEquals(List.of("state gems 3 " + text("purchase_canceled")), calls);
    }

    @Test
    public void unpaidOrUnverifiedPurchaseScreenAnswers() throws Exception {
        KDNativeStore store = open();
        // RESULT_OK for an unpaid product is still reported as cancelled, state 3.
        purchase(store, Activity.RESULT_OK);
        // No key is configured or made, so a paid answer fails the SDK's signature check.
        h_2.testSetPaid("gems");
        KDNativeStore.Request paid = purchase(store, Activity.RESULT_OK);
        // The paid answer fails in state 1 with the text "Fatal error" and leaves no receipt.
        assertEquals(List.of("state gems 3 " + text("purchase_canceled"), "state gems 1 Fatal error"), calls);
        assertNull(paid.GetReceipt());

        calls.clear();
        store.FinishPurchaseAsync(paid, true, 9L);
        // Finishing the failed request reports 17 for the caller's handle 9.
        assertEquals(List.of("finish 9 17"), calls);
    }

    @Test
    public void purchaseFailingBeforeItsScreenOpensReachesTheEngine() throws Exception {
        // The product is fetched through a first store, which has connected during product's
        // idles.
        KDNativeStore.Product gems = product(open(), "gems");
        // A store opened anew is not connected to the service yet when the purchase starts.
        KDNativeStore store = open();
        store.BeginPurchase(gems);
        idle();
        // The failure arrives only on idle, as state 1 with the service_unavailable text.
        assertEquals(List.of("state gems 1 " + text("service_unavailable")), calls);
    }

    @Test
    public void restoreWaitsForTheBillingCheckAndFindsNoPurchases() throws Exception {
        KDNativeStore store = open();
        // Restore is started right after open. After idle only the restore itself is reported, in
        // state 2 with a null error.
        KDNativeStore.Request request = store.RestorePurchases();
        idle();
        assertEquals(List.of("state null 2 null"), calls);
        assertEquals(2, request.GetState());
    }

    @Test
    public void unfinishedConsumesAreRetriedAtStart() throws Exception {
        // Unfinished consumes are kept as keys of this preferences file. The test stores one JSON
        // receipt and one unparseable key before the store opens.
        SharedPreferences unfinished = activity.getSharedPreferences(KDStore.class.getName() + ".unfinished", Context.MODE_PRIVATE);
        unfinished.edit()
                .putBoolean("{\"productId\":\"gems\",\"purchaseId\":\"p-1\"}", true)
                .putBoolean("not a receipt", true)
                .commit();
        // Opening starts the retry of unfinished consumes; idle lets it complete.
        open();
        idle();
        // The store does not own p-1 (any more), so it counts as consumed; an unparseable entry is skipped.
        assertEquals(List.of("not a receipt"), new ArrayList<>(unfinished.getAll().keySet()));
    }

    @Test
    public void reviewLinkTitleAndClose() throws Exception {
        Bundle meta = new Bundle();
        // PID is the value the app link is built from.
        meta.putString(activity.getPackageName() + ".STORE_CONFIG", "{\"PID\":\"0000712345\"}");
        shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
        KDNativeStore store = open();
        assertEquals(31, error(store::AskReview));
        assertEquals("http://onesto.re/0000712345", store.GetAppLink());
        assertEquals("ONE Store", store.GetTitle());

        store.BeginPurchase(product(store, "gems"));
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Closed while its purchase screen is still waiting for a result.
        store.Close();
        // A new store on the same activity must not pick up the old screen's result either.
        open();
        // A purchase screen that answers after Close reaches neither that store nor one opened anew.
        shadowOf(activity).receiveResult(screen, Activity.RESULT_CANCELED, null);
        idle();
        // setUp cleared calls and product's polling adds nothing, so the list stays empty only if
        // neither store reported anything.
        assertTrue(calls.isEmpty());
    }
}
