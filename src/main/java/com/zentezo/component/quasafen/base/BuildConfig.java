package com.zentezo.component.quasafen.base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.zentezo.component.quasafen.base";

  public static final String BUILD_TYPE = "release";

  public static final String QUASAFEN_VERSION = "6.5.13";
}
