// Engine stand-in (the native library can't be had): the engine's billing tamper check
// KDStoreBase.ValidateBilling passes only the genuine Play billing action.
package kdengine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.g5e.google.KDStoreBase")
public class ShadowKDStoreBase {
    @Implementation
    protected static boolean ValidateBilling(String action) {
        return "com.android.vending.billing.InAppBillingService.BIND".equals(action);
    }
}
