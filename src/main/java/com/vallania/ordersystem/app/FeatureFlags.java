/*
 * Build-time on/off switches held as constants, plus one flag copied from the application object.
 */
package com.vallania.ordersystem.app;

/**
 * 功能开关
 */
public class FeatureFlags {
    private static final boolean FEATURE_FLAG_A = true;
    private static final boolean FEATURE_FLAG_B = false;
    public static final boolean FEATURE_FLAG_C = false;

    public static final boolean FEATURE_FLAG_D = false;

    public static final boolean FEATURE_FLAG_E = false;

    static final boolean FEATURE_FLAG_F = true;
    public static final boolean FEATURE_FLAG_G = true;

    static final boolean FEATURE_FLAG_H = true;
    public static final boolean FEATURE_FLAG_I = true;
    public static final boolean FEATURE_FLAG_J = false;
    public static final boolean FEATURE_FLAG_K = false;
    /**
     * Not final: it is read from BaseApplication.getInstance() once, when FeatureFlags is first
     * loaded, so the application instance must exist by then, and later changes to active are not
     * reflected.
     */
    public static boolean INITIAL_FLAG = BaseApplication.getInstance().active;
}
