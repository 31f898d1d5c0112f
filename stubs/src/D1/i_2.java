// Stand-in for the ONE store IAP SDK (v17, API 5) purchase data, under the obfuscated name D1.i_2
// that the ONE store provider uses: orderId l(), productId m(), purchase JSON n(), and the builder
// k() that the provider uses to rebuild a purchase from its saved JSON.
package D1;

public class i_2
{
    String orderId;
    String packageName;
    String productId;
    long purchaseTime;
    int purchaseState;
    int recurringState;
    String purchaseId;
    String developerPayload;
    String signature;
    String json;

    private i_2()
    {
    }

    public String l()
    {
        return orderId;
    }

    public String m()
    {
        return productId;
    }

    public String n()
    {
        return json;
    }

    public static a k()
    {
        return new a();
    }

    public static class a
    {
        private final i_2 data = new i_2();

        public a c(String orderId) { data.orderId = orderId; return this; }
        public a d(String packageName) { data.packageName = packageName; return this; }
        public a e(String productId) { data.productId = productId; return this; }
        public a i(long purchaseTime) { data.purchaseTime = purchaseTime; return this; }
        public a h(int purchaseState) { data.purchaseState = purchaseState; return this; }
        public a j(int recurringState) { data.recurringState = recurringState; return this; }
        public a g(String purchaseId) { data.purchaseId = purchaseId; return this; }
        public a b(String developerPayload) { data.developerPayload = developerPayload; return this; }
        public a k(String signature) { data.signature = signature; return this; }
        public a f(String json) { data.json = json; return this; }

        public i_2 a()
        {
            return data;
        }
    }
}
