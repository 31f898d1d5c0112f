// Stand-in for the ONE store IAP SDK (v17, API 5) product-type enum, under the obfuscated name D1.e_2
// that the ONE store provider uses: only the members that provider calls.
package D1;

public enum e_2
{
    ALL("all"),
    IN_APP("inapp"),
    AUTO("auto");

    private final String type;

    e_2(String type)
    {
        this.type = type;
    }

    public String getType()
    {
        return type;
    }
}
