/*
 * Hands a token result, as a JSONObject, to the OnePassListener held by OnePassSession.
 * reportResponse and the two reportFailure methods build the JSON with ResponseParser2. They call
 * the listener directly when already on the main thread and otherwise post a Runnable to a
 * main-looper Handler. reportTokenSuccess and reportTokenFail call the listener on the current
 * thread. Before each callback the session's in-progress flag is cleared, and each listener call
 * sits between markCallbackStart and markCallbackEnd. Exceptions from parsing or from the listener
 * are logged and not passed back to the caller.
 */
package com.geetest.onelogin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.geetest.onepassv2.listener.OnePassListener;

import org.json.JSONObject;

public abstract class TokenResultDispatcher {

    /**
     * Bound to the main looper; its handleMessage adds nothing to the base class, and it is used
     * only to run posted Runnables on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71440);
            super.handleMessage(message);
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71440);
        }
    };

    public static void reportTokenSuccess(JSONObject result) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71511);
        invokeTokenSuccess(result);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71511);
    }

    public static void reportTokenFail(JSONObject result) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71512);
        invokeTokenFail(result);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71512);
    }

    private static void invokeTokenSuccess(JSONObject result) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71504);
        // The flag is cleared before the listener lookup, so it is cleared even when no listener
        // is registered.
        OnePassSession.getInstance().setInProgress(false);
        try {
            OnePassListener listener = OnePassSession.getInstance().getListener();
            if (listener != null) {
                OnePassSession.getInstance().markCallbackStart();
                // If the listener throws, markCallbackEnd is skipped and the catch below logs the
                // exception.
                listener.onTokenSuccess(result);
                OnePassSession.getInstance().markCallbackEnd();
            }
        } catch (Exception e) {
            Logger3.logError("提交 onTokenSuccess 接口时发生错误,错误信息为: ".concat(e.toString()));
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71504);
    }

    private static void invokeTokenFail(JSONObject result) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71505);
        OnePassSession.getInstance().setInProgress(false);
        try {
            OnePassListener listener = OnePassSession.getInstance().getListener();
            if (listener != null) {
                OnePassSession.getInstance().markCallbackStart();
                listener.onTokenFail(result);
                OnePassSession.getInstance().markCallbackEnd();
            }
        } catch (Exception e) {
            Logger3.logError("提交 onTokenFail 接口时发生错误,错误信息为: ".concat(e.toString()));
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71505);
    }

    private static boolean isMainThread() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71503);
        // A thread without a Looper has a null myLooper(), so it counts as not main and its result
        // is posted.
        boolean isMain = Looper.getMainLooper() == Looper.myLooper();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71503);
        return isMain;
    }

    public static void reportSessionResult(AuthResult authResult) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71506);
        reportResponse(authResult.getResponseBody(), authResult);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71506);
    }

    /**
     * Every parsed response goes to onTokenSuccess; failures reach the listener only through
     * reportFailure and reportFailureRaw.
     */
    public static void reportResponse(String responseBody, AuthResult authResult) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71507);
        try {
            // Parsing runs on the calling thread. If it throws, the error is only logged and no
            // listener callback follows.
            final JSONObject parseResponse = ResponseParser2.parseResponse(responseBody, authResult);
            // On the main thread the callback runs before this method returns. From any other
            // thread it runs later on the main looper, after this method has returned.
            if (isMainThread()) {
                invokeTokenSuccess(parseResponse);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71453);
                        TokenResultDispatcher.reportTokenSuccess(parseResponse);
                        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71453);
                    }
                });
            }
        } catch (Exception e) {
            Logger3.logError("提交 onTokenSuccess 接口时发生错误,错误信息为: ".concat(e.toString()));
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71507);
    }

    public static void reportFailure(String errorCode, JSONObject extra, AuthResult authResult) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71509);
        try {
            postTokenFail(ResponseParser2.parseResponse(errorCode, extra, authResult));
        } catch (Exception e) {
            Logger3.logError("提交 onTokenFail 接口时发生错误,错误信息为: ".concat(e.toString()));
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71509);
    }

    public static void reportFailureRaw(String errorCode, String extra, AuthResult authResult) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71510);
        try {
            // Unlike reportFailure, which takes a ready JSONObject, this first turns the extra
            // string into JSON with ResponseParser2.parseJson, and a failure at either step is
            // logged.
            postTokenFail(ResponseParser2.parseResponse(errorCode, ResponseParser2.parseJson(extra), authResult));
        } catch (Exception e) {
            Logger3.logError("提交 onTokenFail 接口时发生错误,错误信息为: ".concat(e.toString()));
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71510);
    }

    private static void postTokenFail(final JSONObject result) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71508);
        if (isMainThread()) {
            invokeTokenFail(result);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71459);
                    TokenResultDispatcher.reportTokenFail(result);
                    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71459);
                }
            });
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71508);
    }
}
