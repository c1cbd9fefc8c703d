/*
 * Names three bridge call outcomes, each paired with a fixed string that getValue returns.
 */
package com.dorvinia.cylavik.sdk.webview.jswebview.bean;

public enum JsbStatus {

  SUCCESS("success"), FAILED("failed"), NO_PERMISSION("noPermission");

  private final String value;

  JsbStatus(String value) {
    this.value = value;
  }

  public final String getValue() {
    return value;
  }
}
