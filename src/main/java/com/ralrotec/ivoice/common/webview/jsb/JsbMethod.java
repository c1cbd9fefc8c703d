/*
 * Contract for named handlers that turn a Context and JSON parameters into a String result.
 */
package com.ralrotec.ivoice.common.webview.jsb;

import android.content.Context;

import kotlin.coroutines.Continuation;

import org.json.JSONObject;

public interface JsbMethod {

  String getName();

  /**
   * Kotlin suspend-style: returns the String directly, or a suspension marker and resumes
   * continuation later.
   */
  Object handle(Context context, JSONObject params, Continuation<? super String> continuation);
}
