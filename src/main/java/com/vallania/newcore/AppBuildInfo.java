/*
 * Holds fixed build values: a release build with debug off, the application id, an empty flavor,
 * version code -1 and an empty version name.
 */
package com.vallania.newcore;

final public class AppBuildInfo {

    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.vallania.newcore";

    @Deprecated
    public static final String LIBRARY_PACKAGE_NAME = "com.vallania.newcore";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = -1;

    public static final String VERSION_NAME = "";
}
