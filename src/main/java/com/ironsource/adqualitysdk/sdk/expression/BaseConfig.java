/*
 * Holds four settings shared by every config: count, mode, flags and enabled. Subclasses and
 * nested builders write them directly through protected access, and callers read them through
 * final getters. reset sets them all back to zero or false.
 */
package com.ironsource.adqualitysdk.sdk.expression;

public abstract class BaseConfig extends ArgumentHolder {
    public static abstract class ConfigBase extends ArgumentHolder {

    }

    protected int count;
    protected int mode;
    protected int flags;
    protected boolean enabled;

    protected void reset() {
        this.flags = 0;
        this.mode = 0;
        this.enabled = false;
        this.count = 0;
    }

    public final int getMode() {
        return this.mode;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final int getCount() {
        return this.count;
    }
}
