/*
 * Holds one string that Gson reads from and writes to the JSON key simplify_jsbridge.
 */
package com.dorvinia.cylavik.sdk.webview.jswebview.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class WebViewConfig {

  /**
   * JSON must use this key, so the field itself can be renamed without breaking parsing.
   */
  @SerializedName("simplify_jsbridge")
  private String simplifyJsbridge;

  public final String getSimplifyJsbridge() {
    return this.simplifyJsbridge;
  }

  public final void setSimplifyJsbridge(String simplifyJsbridge) {
    this.simplifyJsbridge = simplifyJsbridge;
  }
}
