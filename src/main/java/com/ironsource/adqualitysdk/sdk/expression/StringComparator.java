package com.ironsource.adqualitysdk.sdk.expression;

import java.util.Comparator;

final class StringComparator implements Comparator<String> {
    @Override public final int compare(final String s, final String s2) {
        return StringUtils.compare(s, s2);
    }
}
