package com.zentezo.component.push.honor;

/**
 * 荣耀推送SDK Build属性
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.zentezo.component.push.honor";
    public static final String HONOR_VERSION = "8.0.12.307";
}
