/*
 * Pooled Runnable that holds a native context and function pair and calls native code when run.
 * obtain reuses instances from a pool of up to 64, and run returns the instance to the pool
 * afterwards.
 */
package com.g5e;

import androidx.core.util.Pools;

public final class KDNativeCallback
    implements Runnable, Comparable<KDNativeCallback>
{
    private static final Pools.SynchronizedPool<KDNativeCallback> sPool = new Pools.SynchronizedPool<>(64);

    long context;
    long function;

    int priority;

    static native void invoke(long context, long function);

    public static KDNativeCallback obtain() {
        KDNativeCallback ret = sPool.acquire();

        return (ret != null) ? ret : new KDNativeCallback();
    }

    public static KDNativeCallback obtain(long context, long function, int priority) {
        KDNativeCallback ret = obtain();

        ret.context = context;
        ret.function = function;
        ret.priority = priority;

        return ret;
    }

    @Override
    public int compareTo(KDNativeCallback other) {
        // The arguments are reversed so a higher priority sorts first, e.g. 5 before 1.
        return Integer.compare(other.priority, priority);
    }

    public void recycle() {
        sPool.release(this);
    }

    @Override
    public void run() {
        invoke(context, function);

        recycle();
    }
}
