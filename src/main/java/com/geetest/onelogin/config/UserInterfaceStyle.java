package com.geetest.onelogin.config;

/**
 * 用户界面样式
 */
public enum UserInterfaceStyle {

    /**
     * UiConfig uses UNSPECIFIED as the default for both interfaceStyle and defaultInterfaceStyle.
     */
    UNSPECIFIED, // 未指定
    LIGHT,       // 浅色
    DARK;        // 深色

}
