/*
 * Holds a fixed resource ID for the pw_provider_paths XML resource. Neither class can be
 * instantiated.
 */
package com.g5e.xpromo;

public final class XpromoR {
    private XpromoR() {}

    public static final class xml {
        public static int pw_provider_paths = 0x7f130007;

        private xml() {}
    }
}
