package com.ralrotec.ivoice.common;

public final class BuildConfig {
	public static final String APP_ID = "YOUR_APP_ID";
	
	/** 库包名 */
	public static final String LIBRARY_PACKAGE_NAME = "com.ralrotec.ivoice.common";
	
	/** 是否打开调试模式 */
	public static final boolean DEBUG = false;
	
	/** 启用 dokit 功能 */
	public static final boolean DOKIT_ENABLED = true;
	
	/** 应用的编译类型 */
	public static final String BUILD_TYPE = "release";
}
