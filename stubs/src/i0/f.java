// Stand-in for i0.f, an obfuscated class of an outside SDK that the code calls (f.l()) at process
// start on devices without ADM, before Firebase is used. The Firebase stand-ins need no start-up,
// so it does nothing.
package i0;

public final class f {
    private f() {
    }

    public static void l() {
    }
}
