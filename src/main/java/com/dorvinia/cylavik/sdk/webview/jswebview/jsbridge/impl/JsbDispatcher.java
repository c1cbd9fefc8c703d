/*
 * Routes messages from a web page's script bridge into native code. dispatchUri takes a URI the
 * page loads and looks up its authority in actionTypes. It then either asks the page to flush its
 * queue or, for a setresult path, decodes a Base64 batch and passes it to dispatchCallMessages.
 * That method checks the page URL for each call and lets nativeCallHandler try it first; otherwise
 * it posts invokeAndReply, which runs the call on the given bridge and sends its result back. The
 * maps and helpers are static and built once when the class loads.
 */
package com.dorvinia.cylavik.sdk.webview.jswebview.jsbridge.impl;

import android.util.Base64;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.dorvinia.cylavik.sdk.webview.jswebview.LJavaScriptWebView;
import com.dorvinia.cylavik.sdk.webview.jswebview.bean.JsCallbackDetail;
import com.dorvinia.cylavik.sdk.webview.utils.LogUtil;
import com.dorvinia.cylavik.sdk.webview.utils.MainThreadHandler;

import webview.bridge.BaseJsBridge;
import urlverify.NativeCallHandler;
import urlverify.UrlPermissionChecker;
import velmevia.JsWebviewStatReporter;

import java.net.URI;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsbDispatcher {

  /**
   * Maps a URI authority to an action number for dispatchUri: dispatch_message is 1 and private is
   * 2, and dispatchUri ignores any other authority.
   */
  public static final HashMap actionTypes;
  /**
   * Maps a scene name to its code; only the name mapped to 10001 makes dispatchUri parse a batch.
   */
  public static final HashMap sceneCodes;
  public static final UrlPermissionChecker permissionChecker;
  public static final NativeCallHandler nativeCallHandler;

  public static void dispatchCallMessages(BaseJsBridge jsBridge, String msg, String currentUrl,
      LJavaScriptWebView webView) throws JSONException {
    BlockTracer2.enter(19361);
    // A JSONException from malformed input, or from a missing key below, leaves the loop and skips
    // the remaining messages.
    JSONArray messages = new JSONArray(msg);
    int i = 0;

    for (int n = messages.length(); i < n; ++i) {
      JSONObject message = new JSONObject(messages.getString(i));
      // Entries of any other type are skipped; call entries must carry func, params and
      // __callback_id, or getString and getJSONObject throw.
      if ("call".equals(message.getString("__msg_type"))) {
        final String func = message.getString("func");
        final JSONObject params = message.getJSONObject("params");
        final String callbackId = message.getString("__callback_id");

        // Each call is checked against currentUrl; a denied call is reported with code 2 and
        // answered at once with status noPermission, and the loop moves on.
        if (JsbDispatcher.permissionChecker.checkPermission(currentUrl)) {
          boolean isHandled = JsbDispatcher.nativeCallHandler
              .handle(webView, func, params.toString(), callbackId);
          // A false return means the native handler did not take the call, so it goes to the
          // bridge; the reply is sent from invokeAndReply when the posted task runs, not here.
          if (!isHandled) {
            MainThreadHandler.handler.post(() -> {
              JsbDispatcher.invokeAndReply(jsBridge, func, params, callbackId, webView);
            });
          }
        } else {
          JsWebviewStatReporter.instance
              .reportScriptMessageError(currentUrl, false, null, func, params.toString(), 2,
                  "Permission Denied");
          webView.sendCallback(new JsCallbackDetail(callbackId).put("status", "noPermission"));
        }
      }
    }
    BlockTracer2.exit(19361);
  }

  public static void dispatchUri( BaseJsBridge jsBridge, LJavaScriptWebView webView, String uriStr,
      String currentUrl) {
    URI uri;
    Integer actionType;
    String path;

    BlockTracer2.enter(19360);
    // URI.create throws IllegalArgumentException for a string that is not a valid URI, and nothing
    // here catches it.
    uri = URI.create(uriStr);
    actionType = (Integer) JsbDispatcher.actionTypes.get(uri.getAuthority());

    // Unknown authorities, and URIs with no authority, are ignored.
    if (null == actionType) {
      BlockTracer2.exit(19360);
      return;
    }
    switch (actionType) {
      case 1:
        // Action 1 only evaluates the script; no reply is read here.
        webView.runJavascript("javascript:LizhiJSBridge._fetchQueue()");
        break;

      case 2:
        path = uri.getPath();
        if (path == null) {
          break;
        }

        // Action 2 acts only on paths starting with /setresult/; any other path is ignored.
        boolean startsWithSetResult = path.startsWith("/setresult/");
        if (!startsWithSetResult) {
          break;
        }

        // The continue script runs before the payload is checked, so it runs even when the payload
        // is then rejected.
        webView.runJavascript("javascript:LizhiJSBridge._continueSetResult()");
        // For example /setresult/SCENE_FETCHQUEUE&<payload> splits into the scene name and the
        // Base64 payload; a path with no & or with several gives a count other than two, which is
        // reported below.
        String[] sceneAndMsg = path.substring("/setresult/".length()).split("&");

        if (sceneAndMsg.length == 2) {
          Integer sceneCode = (Integer) JsbDispatcher.sceneCodes.get(sceneAndMsg[0]);
          // The other mapped scene and unknown scene names are dropped without a report.
          if (sceneCode != null && sceneCode == 10001) {
            try {
              // Decoding uses the platform default charset; bad Base64 or bad JSON lands in the
              // catch below and is logged and reported with code 1.
              String msg = new String(Base64.decode(sceneAndMsg[1], Base64.DEFAULT));
              JsbDispatcher.dispatchCallMessages(jsBridge,msg, currentUrl, webView);
            } catch (Exception e) {
              LogUtil.error(e);
              JsWebviewStatReporter.instance.reportScriptMessageError(currentUrl, false, uriStr, null,
                  null, 1, e.getMessage());
            }
          }
        } else {
          String reason = "sceneAndMsg.length incorrect = " + sceneAndMsg.length;
          JsWebviewStatReporter.instance
              .reportScriptMessageError(currentUrl, false, uriStr, null, null, 1, reason);
        }
    }
    BlockTracer2.exit(19360);
  }

  static {
    // Both maps are plain HashMaps filled once here and only read afterwards in the code shown.
    actionTypes = (new HashMap());
    sceneCodes = (new HashMap());
    permissionChecker = new UrlPermissionChecker();
    nativeCallHandler = new NativeCallHandler();
    actionTypes.put("dispatch_message", 1);
    actionTypes.put("private", 2);
    sceneCodes.put("SCENE_FETCHQUEUE", Integer.valueOf(10001));
    sceneCodes.put("SCENE_HANDLEMSGFROMLIZHI", Integer.valueOf(10002));
  }

  /**
   * Runs one call on the bridge and sends its result to the page; a null result means no reply is
   * sent.
   */
  public static void invokeAndReply(BaseJsBridge jsBridge,String func, JSONObject params, String callbackId,
      LJavaScriptWebView webView) {
    BlockTracer2.enter(19363);
    final JsCallbackDetail result = jsBridge.handleCall(func, params.toString(), callbackId);
    if (result != null) {
      webView.sendCallback(result);
    }
    BlockTracer2.exit(19363);
  }
}
