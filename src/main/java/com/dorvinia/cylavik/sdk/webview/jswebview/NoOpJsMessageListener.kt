/*
 * A BaseJsBridge with nothing overridden, used as the handler when no listener is set.
 */
package com.dorvinia.cylavik.sdk.webview.jswebview

import webview.bridge.BaseJsBridge

class NoOpJsMessageListener : BaseJsBridge()
