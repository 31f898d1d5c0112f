// Stand-in for the RuStore pay SDK client (ru.rustore.sdk.pay.RuStorePayClient, reached through
// RuStorePayClient.Companion.getInstance()) and the store's side of it: only the members the
// RuStore provider calls. It keeps the state for real (products on sale, the user's purchases and
// their statuses) and answers unpaid: purchases are available, no product is on sale, a purchase
// comes back cancelled, the user owns no purchases. Only a test's own call may put a product on
// sale, make purchases of a product paid, or make purchases unavailable (the static test hooks).
// Results come through Tasks, whose listeners run on the main looper.
package ru.rustore.sdk.pay;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.rustore.sdk.pay.model.Product;
import ru.rustore.sdk.pay.model.Purchase;

public final class RuStorePayClient
{
    public static final Companion Companion = new Companion();

    public static final class Companion
    {
        private RuStorePayClient instance;

        private Companion()
        {
        }

        public synchronized RuStorePayClient getInstance()
        {
            if (instance == null) {
                instance = new RuStorePayClient();
            }
            return instance;
        }
    }

    static final Map<String, Product> s_Products = new LinkedHashMap<>();
    static final Set<String> s_PaidProducts = new LinkedHashSet<>();
    static final List<Purchase> s_Purchases = new ArrayList<>();
    static boolean s_Available = true;

    private final PurchaseInteractor m_PurchaseInteractor = new PurchaseInteractor();
    private final ProductInteractor m_ProductInteractor = new ProductInteractor();
    private final IntentInteractor m_IntentInteractor = new IntentInteractor();

    private RuStorePayClient()
    {
    }

    public PurchaseInteractor getPurchaseInteractor()
    {
        return m_PurchaseInteractor;
    }

    public ProductInteractor getProductInteractor()
    {
        return m_ProductInteractor;
    }

    public IntentInteractor getIntentInteractor()
    {
        return m_IntentInteractor;
    }

    /** Test hook: puts a product on sale. */
    public static void testAddProduct(Product product)
    {
        s_Products.put(product.getProductId().getValue(), product);
    }

    /** Test hook: purchases of this product are paid. */
    public static void testSetPaid(String productId)
    {
        s_PaidProducts.add(productId);
    }

    /** Test hook: purchases are not available to this user or app. */
    public static void testSetUnavailable()
    {
        s_Available = false;
    }

    /** Test hook: back to an empty store. */
    public static void testReset()
    {
        s_Products.clear();
        s_PaidProducts.clear();
        s_Purchases.clear();
        s_Available = true;
    }
}
