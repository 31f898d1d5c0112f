// Stand-in for the consent SDK (named by obfuscated names e0.*) form error: a() is the error code, b() the message.
package e0;

public class e_2 {
    private final int code;
    private final String message;

    e_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
