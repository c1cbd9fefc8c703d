package com.zentezo.component.push.huawei;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.zentezo.component.push.huawei";
    public static final String HMS_VERSION = "6.12.0.300";
}
