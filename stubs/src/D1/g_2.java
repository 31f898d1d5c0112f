// Stand-in for the ONE store IAP SDK (v17, API 5) product details, under the obfuscated name D1.g_2
// that the ONE store provider uses: id g(), title h(), price f().
package D1;

public class g_2
{
    private final String productId;
    private final String title;
    private final String price;

    g_2(String productId, String title, String price)
    {
        this.productId = productId;
        this.title = title;
        this.price = price;
    }

    public String g()
    {
        return productId;
    }

    public String h()
    {
        return title;
    }

    public String f()
    {
        return price;
    }
}
