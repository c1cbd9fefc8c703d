/*
 * Shares one static Gson instance, reachable directly or through the singleton's getGson.
 */
package com.dorvinia.cylavik.sdk.webview.utils;

public final class GsonHolder {

  public static final GsonHolder instance = new GsonHolder();
  public static final com.google.gson.Gson gson = new com.google.gson.Gson();

  public final com.google.gson.Gson getGson() {
    return gson;
  }
}
