/*
 * Orders strings by passing each pair to StringUtils.compare, so sorted results follow that
 * method's ordering.
 */
package com.ironsource.adqualitysdk.sdk.expression;

import java.util.Comparator;

final class StringComparator implements Comparator<String> {
    @Override public final int compare(final String first, final String second) {
        return StringUtils.compare(first, second);
    }
}
