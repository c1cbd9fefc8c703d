package com.ralrotec.ivoice;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralrotec.ivoice";
  public static final String BUILD_TYPE = "release";
  public static final String APP_DEFAULT_ENV = "PROD";
  public static final int VERSION_CODE = 2397;
  public static final String VERSION_NAME = "1.5.1";
  public static final String GIT_BRANCH = "";
  public static final String GIT_COMMIT_SHA = "f39c931";
  public static final boolean CHANNEL_ANZHI = true;
  public static final boolean LOG_FILE = false;
}
