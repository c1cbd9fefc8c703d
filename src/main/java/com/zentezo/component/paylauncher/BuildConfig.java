package com.zentezo.component.paylauncher;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zentezo.component.paylauncher";
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  public static final String COMP_VERSION_NAME = "0.7.1";
}
