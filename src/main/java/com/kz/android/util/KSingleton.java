package com.kz.android.util;

/**
 * Creates its value on the first get() and returns that one after.
 */
public abstract class KSingleton<T> {
    private T mInstance;

    protected abstract T create();

    public final synchronized T get() {
        if (mInstance == null) mInstance = create();
        return mInstance;
    }
}
