/*
 * Holds the Play-specific logic shared by the store provider: the constructor checks billing
 * through a native call and reads the RSA key and subscription groups from the context config, and
 * static helpers verify purchase signatures and pick a SKU type. Subclasses use m_PublicKey,
 * m_SubscriptionGroups and the two response-code mappers, getResponseErr giving the number for
 * KDNativeError or a finish callback and getResponseDesc the message for a request. It also asks
 * for an in-app review, builds the store link and names the store.
 */
package com.g5e.google;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.g5e.KDNativeError;
import com.g5e.KDNativeStore;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class KDStoreBase implements KDNativeStore.Provider {
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
    final KDNativeStore.Context m_Context;
    /**
     * Only the action of this intent is used, as the string passed to ValidateBilling; its package
     * is set to the Play Store app.
     */
    final Intent m_ServiceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
    /**
     * Each inner list is one subscription group from SUBS_GROUPS, kept in config order.
     */
    final List<ArrayList<String>> m_SubscriptionGroups = new ArrayList<>();
    /**
     * Replaced by the config's RSA_KEY when present.
     */
    protected String m_PublicKey = "YOUR_BASE64_RSA_PUBLIC_KEY";
    /**
     * Zero core threads, at most one worker and an unbounded queue, so tasks run one at a time and
     * an idle worker ends after one second.
     */
    final ExecutorService m_WorkQueue = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    private static native boolean ValidateBilling(String str);

    public KDStoreBase(@NonNull KDNativeStore.Context context) throws JSONException {
        this.m_Context = context;
        this.m_ServiceIntent.setPackage("com.android.vending");
        // The store cannot be built unless the native check accepts the action string; otherwise
        // KDNativeError(27) is thrown before the config is read.
        if (!ValidateBilling(this.m_ServiceIntent.getAction()))
            throw new KDNativeError(27);
        JSONObject config = context.getConfig();
        if (config != null) {
            this.m_PublicKey = config.optString("RSA_KEY", this.m_PublicKey);
            // SUBS_GROUPS is an array of arrays of ids, so
            // [["a.subscr.m","a.subscr.y"],["b.subscr.m"]] gives two groups; an element that is
            // not an array or string throws JSONException out of the constructor.
            JSONArray groups = config.optJSONArray("SUBS_GROUPS");
            if (groups != null) {
                for (int i = 0; i != groups.length(); i++) {
                    JSONArray ids = groups.getJSONArray(i);
                    ArrayList<String> group = new ArrayList<>();
                    for (int j = 0; j != ids.length(); j++) {
                        group.add(ids.getString(j));
                    }
                    this.m_SubscriptionGroups.add(group);
                }
            }
        }
    }

    /**
     * Returns the first group that contains the id, or null; an id listed in two groups resolves
     * to the earlier one.
     */
    protected static ArrayList<String> findStringGroup(@NonNull List<ArrayList<String>> groups, @NonNull String id) {
        for (ArrayList<String> list : groups) {
            if (list.contains(id)) {
                return list;
            }
        }
        return null;
    }

    private static PublicKey generatePublicKey(String str) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The key text is standard Base64 of an X.509 SubjectPublicKeyInfo; bad Base64 throws
        // IllegalArgumentException, which is not among the declared exceptions.
        return KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(str, 0)));
    }

    /**
     * Any id containing ".subscr" is queried as a subscription: "gold.subscr.month" gives subs,
     * "gems100" gives inapp.
     */
    protected static String guessSkuType(String productId) {
        return productId.contains(".subscr") ? "subs" : "inapp";
    }

    private static void verify(PublicKey publicKey, String str, String str2) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
        Signature instance = Signature.getInstance("SHA1withRSA");
        instance.initVerify(publicKey);
        // The receipt JSON is signed as text, so it is hashed exactly as the billing library
        // returned it, as bytes in the default charset.
        instance.update(str.getBytes());
        // A mismatch is raised as SignatureException rather than returned, so callers only need to
        // catch.
        if (!instance.verify(Base64.decode(str2, 0))) {
            throw new SignatureException("Signature verification failed.");
        }
    }

    protected static void verifyPurchase(String base64PublicKey, String signedData, String signature) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        // A null or empty key, data or signature fails the same way as a bad signature.
        if (!TextUtils.isEmpty(signedData) && !TextUtils.isEmpty(base64PublicKey) && !TextUtils.isEmpty(signature)) {
            verify(generatePublicKey(base64PublicKey), signedData, signature);
            return;
        }
        throw new SignatureException("Purchase verification failed: missing data.");
    }

    @Override
    public void AskReview() {
        ReviewManager reviewManager = ReviewManagerFactory.create(this.m_Context.getNative().getActivity());
        // The review is launched only if the request succeeds; a failed request is dropped with no
        // report.
        reviewManager.requestReviewFlow().addOnCompleteListener((task) -> {
            if (task.isSuccessful()) {
                reviewManager.launchReviewFlow(this.m_Context.getNative().getActivity(), task.getResult());
            }
        });
    }

    @Override
    public void Close() {
        this.m_WorkQueue.shutdown();
    }

    @Override
    @NonNull
    public String GetAppLink() {
        // The link ends with the running activity's package name.
        return "http://play.google.com/store/apps/details?id=" + this.m_Context.getNative().getActivity().getPackageName();
    }

    @Override
    @NonNull
    public String GetTitle() {
        return "Play Store";
    }

    /**
     * responseCode is a billing library response code. Codes 1 to 4 use localized context
     * strings; the others are fixed English text. OK (0) gives null.
     */
    protected String getResponseDesc(int responseCode) {
        // Example: 12 gives "Network error" and 9 gives "Unknown error 9".
        if (responseCode != 12) {
            switch (responseCode) {
                case -2:
                    return "Feature not supported";
                case -1:
                    return "Service disconnected";
                case 0:
                    return null;
                case 1:
                    return this.m_Context.getString("purchase_canceled");
                case 2:
                    return this.m_Context.getString("service_offline");
                case 3:
                    return this.m_Context.getString("purchase_denied");
                case 4:
                    return this.m_Context.getString("service_unavailable");
                case 5:
                    return "Invalid arguments provided to the API";
                case 6:
                    return "Fatal error during the API action";
                case 7:
                    return "Failure to purchase since item is already owned";
                case 8:
                    return "Failure to consume since item is not owned";
                default:
                    return "Unknown error " + responseCode;
            }
        } else {
            return "Network error";
        }
    }

    protected int getResponseErr(int responseCode) {
        // Maps a billing response code to the error number for KDNativeError or a finish callback.
        // Example: 7 gives 6, 12 gives 18 and OK gives 0.
        if (responseCode != 12) {
            if (responseCode == -2) {
                return 31;
            }
            if (responseCode == -1) {
                return 5;
            }
            if (responseCode == 0) {
                return 0;
            }
            if (responseCode == 1) {
                return 1;
            }
            if (responseCode == 2) {
                return 36;
            }
            if (responseCode == 3) {
                return 27;
            }
            if (responseCode == 4) {
                return 24;
            }
            if (responseCode == 5) {
                return 17;
            }
            if (responseCode == 6) {
                return 28;
            }
            if (responseCode == 7) {
                return 6;
            }
            // Code 8 gives 33; any code not listed passes through unchanged, so 9 gives 9.
            return responseCode != 8 ? responseCode : 33;
        }
        return 18;
    }
}
