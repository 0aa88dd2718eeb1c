/*
 * Compile-time build constants for the release configuration: application id, build type, version
 * code and name, environment and build number. As static final primitives and strings, they are
 * inlined wherever they are referenced.
 */
package com.vallania.ordersystem;

/**
 * 构建配置字段
 */
public final class BuildInfo {

    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.vallania.ordersystem";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 422;

    public static final String VERSION_NAME = "2.12.2";

    /**
     * 编译的环境
     */
    public static final String ENVIRONMENT = "production";

    /**
     * 构建的顺序号
     */
    public static final int BUILD_NUMBER = 1;

    public static final boolean ENABLED = true;

}
