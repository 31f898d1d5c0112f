package com.g5e.survivors;

/**
 * Declares no members, so no resource ID can be looked up here.
 */
public final class R$string {
}
