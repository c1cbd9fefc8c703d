/*
 * Three shake styles; UiConfig.shakeStyle holds one and defaults to NONE.
 */
package com.geetest.onelogin.config;

public enum ProtocolShakeStyle {

    NONE,
    SHAKE_HORIZONTAL,
    SHAKE_VERTICAL;
}
