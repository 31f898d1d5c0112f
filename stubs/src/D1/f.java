// Stand-in for the ONE store IAP SDK (v17, API 5) error-code enum, under the obfuscated name D1.f
// that the ONE store provider uses: only the codes that provider compares with.
package D1;

public enum f
{
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_USER_CANCELED,
    RESULT_ITEM_NOT_OWNED
}
