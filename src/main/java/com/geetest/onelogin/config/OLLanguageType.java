package com.geetest.onelogin.config;

/**
 * 语言类型
 */
public enum OLLanguageType {

    /**
     * UiConfig sets languageType to SIMPLIFIED_CHINESE by default.
     */
    SIMPLIFIED_CHINESE, // 简体中文
    TRADITIONAL_CHINESE,// 繁体中文
    ENGLISH;            // 英文

}
