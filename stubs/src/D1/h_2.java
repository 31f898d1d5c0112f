// Stand-in for the ONE store IAP SDK (v17, API 5) purchase client, under the obfuscated name D1.h_2
// (with its nested listener interfaces) that the ONE store provider uses: only the members that
// provider calls. It keeps the client's state for real (connection, started purchase screens, the
// account's purchases) and answers unpaid: a product query finds only the products a test
// registered (none by default), a purchase screen comes back cancelled, a purchase query finds no
// purchases. A test may register a product or make the answer for a product paid through the
// static test hooks below; a paid purchase is still checked against the public key the client was
// made with, as the SDK does, and no signing key is made here. Listeners are called on the main
// looper after the call that started the request returns, except the purchase-data handling h(),
// which reports before it returns.
package D1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class h_2
{
    /** Action of the purchase screen that k() starts; its result data carries EXTRA_REQUEST_CODE back. */
    public static final String ACTION_PURCHASE = "D1.h_2.PURCHASE";
    public static final String EXTRA_PRODUCT_ID = "productId";
    public static final String EXTRA_REQUEST_CODE = "requestCode";

    public interface q_2
    {
        void b();
        void onConnected();
        void onDisconnected();
    }

    public interface h_3
    {
        void b();
        void e(f resultCode);
        void onSuccess();
        void g();
        void d();
    }

    public interface n_2
    {
        void b();
        void c(List<g_2> products);
        void d();
        void e(f resultCode);
        void g();
    }

    public interface m_2
    {
        void b();
        void a(D1.i_2 purchaseData);
        void e(f resultCode);
        void g();
        void d();
    }

    public interface o_2
    {
        void b();
        void f(List<D1.i_2> purchases, String type);
        void e(f resultCode);
        void d();
        void g();
    }

    public interface i_2
    {
        void a(D1.i_2 purchaseData);
        void b();
        void e(f resultCode);
        void d();
        void g();
    }

    // The store's side: products on sale, products whose purchase screen answers paid, and the
    // purchases the account owns (all in-app).
    private static final Map<String, g_2> s_Products = new LinkedHashMap<>();
    private static final Set<String> s_PaidProducts = new LinkedHashSet<>();
    private static final List<D1.i_2> s_Owned = new ArrayList<>();

    private final Context m_Context;
    private final String m_PublicKey;
    private final Handler m_Main = new Handler(Looper.getMainLooper());
    private final Map<Integer, PendingPurchase> m_Purchases = new HashMap<>();
    private boolean m_Connected = false;

    private static class PendingPurchase
    {
        final String productId;
        final m_2 listener;

        PendingPurchase(String productId, m_2 listener)
        {
            this.productId = productId;
            this.listener = listener;
        }
    }

    public h_2(Context context, String publicKey)
    {
        m_Context = context;
        m_PublicKey = publicKey;
    }

    /** Test hook: puts a product on sale. */
    public static void testAddProduct(String productId, String title, String price)
    {
        s_Products.put(productId, new g_2(productId, title, price));
    }

    /** Test hook: the purchase screen of this product answers paid. */
    public static void testSetPaid(String productId)
    {
        s_PaidProducts.add(productId);
    }

    /** Test hook: back to an empty store. */
    public static void testReset()
    {
        s_Products.clear();
        s_PaidProducts.clear();
        s_Owned.clear();
    }

    // connect
    public void c(final q_2 listener)
    {
        m_Main.post(() -> {
            m_Connected = true;
            listener.onConnected();
        });
    }

    // terminate
    public void r()
    {
        m_Connected = false;
        m_Purchases.clear();
    }

    // is billing supported
    public void i(int apiVersion, final h_3 listener)
    {
        m_Main.post(() -> {
            if (!m_Connected) {
                listener.d();
                return;
            }
            listener.onSuccess();
        });
    }

    // query product details
    public void n(int apiVersion, ArrayList<String> productIds, String productType, final n_2 listener)
    {
        final ArrayList<String> ids = new ArrayList<>(productIds);
        m_Main.post(() -> {
            if (!m_Connected) {
                listener.d();
                return;
            }
            List<g_2> found = new ArrayList<>();
            for (String id : ids) {
                if (s_Products.containsKey(id)) {
                    found.add(s_Products.get(id));
                }
            }
            listener.c(found);
        });
    }

    // launch purchase: starts the purchase screen; its result comes back through h()
    public void k(int apiVersion, Activity activity, int requestCode, String productId, String productName,
                  String productType, String developerPayload, String gameUserId, boolean promotionApplicable,
                  final m_2 listener)
    {
        if (!m_Connected) {
            m_Main.post(listener::d);
            return;
        }
        m_Purchases.put(requestCode, new PendingPurchase(productId, listener));
        Intent screen = new Intent(ACTION_PURCHASE)
                .putExtra(EXTRA_PRODUCT_ID, productId)
                .putExtra(EXTRA_REQUEST_CODE, requestCode);
        activity.startActivityForResult(screen, requestCode);
    }

    // handle the purchase screen's result data
    public void h(Intent data)
    {
        PendingPurchase pending = data == null ? null
                : m_Purchases.remove(data.getIntExtra(EXTRA_REQUEST_CODE, -1));
        if (pending == null) {
            return;
        }
        if (!s_PaidProducts.contains(pending.productId)) {
            pending.listener.e(f.RESULT_USER_CANCELED);
            return;
        }

        D1.i_2 purchase = newPurchase(pending.productId);
        s_Owned.add(purchase);
        if (!verify(purchase)) {
            pending.listener.g();
            return;
        }
        pending.listener.a(purchase);
    }

    // query purchases
    public void p(int apiVersion, final String productType, final o_2 listener)
    {
        m_Main.post(() -> {
            if (!m_Connected) {
                listener.d();
                return;
            }
            List<D1.i_2> found = new ArrayList<>();
            if (e_2.IN_APP.getType().equals(productType)) {
                for (D1.i_2 purchase : s_Owned) {
                    if (!verify(purchase)) {
                        listener.g();
                        return;
                    }
                    found.add(purchase);
                }
            }
            listener.f(found, productType);
        });
    }

    // consume
    public void d(int apiVersion, final D1.i_2 purchaseData, final i_2 listener)
    {
        m_Main.post(() -> {
            if (!m_Connected) {
                listener.d();
                return;
            }
            for (D1.i_2 owned : s_Owned) {
                if (owned.purchaseId.equals(purchaseData.purchaseId)) {
                    s_Owned.remove(owned);
                    listener.a(purchaseData);
                    return;
                }
            }
            listener.e(f.RESULT_ITEM_NOT_OWNED);
        });
    }

    // update or install the ONE store service; the service here never asks for it (no b() answers)
    public static void m(Activity activity)
    {
    }

    private D1.i_2 newPurchase(String productId)
    {
        String orderId = UUID.randomUUID().toString();
        String purchaseId = UUID.randomUUID().toString();
        long time = System.currentTimeMillis();
        String json;
        try {
            json = new JSONObject()
                    .put("orderId", orderId)
                    .put("packageName", m_Context.getPackageName())
                    .put("productId", productId)
                    .put("purchaseTime", time)
                    .put("purchaseState", 0)
                    .put("recurringState", 0)
                    .put("purchaseId", purchaseId)
                    .put("developerPayload", "")
                    .toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        // Signed by the store's private key, which no one has here: the signature stays empty.
        return D1.i_2.k().c(orderId).d(m_Context.getPackageName()).e(productId).i(time).h(0).j(0)
                .g(purchaseId).b("").k("").f(json).a();
    }

    private boolean verify(D1.i_2 purchase)
    {
        if (m_PublicKey == null || m_PublicKey.isEmpty() || purchase.signature == null) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(m_PublicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA512withRSA");
            signature.initVerify(key);
            signature.update(purchase.json.getBytes("UTF-8"));
            return signature.verify(Base64.decode(purchase.signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
