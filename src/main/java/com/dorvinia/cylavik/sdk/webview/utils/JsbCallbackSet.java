/*
 * Wraps one mutable, untyped HashSet exposed as a public field.
 */
package com.dorvinia.cylavik.sdk.webview.utils;

import java.util.HashSet;
import java.util.Set;

public final class JsbCallbackSet {

  public final Set pendingCallbacks = new HashSet();

  public JsbCallbackSet() {
  }

}
