/*
 * Routes results for a login session to AuthFlow, either as an intermediate delivery or as a
 * completion. Each public result method first returns silently if the session passed to it is
 * canceled. It then builds the payload through EventNames, with the result, async or sync builder,
 * and passes it to deliver or complete. Both of those cancel the pending future before forwarding.
 * cancelFuture always acts on the session given to the constructor, even when a method receives a
 * different session.
 */
package com.geetest.onelogin;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class RequestSender {
    private Context appContext;
    private final Handler handler;
    private final LoginSession request;

    public RequestSender(Handler handler, LoginSession request) {
        this.handler = handler;
        this.request = request;
    }

    public void setContext(Context context) {
        BlockTracer2.enter(74765);
        // Keeps the application context so it is not tied to the lifetime of the context passed
        // in.
        this.appContext = context.getApplicationContext();
        BlockTracer2.exit(74765);
    }

    public Context getAppContext() {
        return appContext;
    }

    public Handler getHandler() {
        return handler;
    }

    public LoginSession getRequest() {
        return request;
    }

    public void deliverResult(LoginSession request, String action, String json) {
        BlockTracer2.enter(74770);
        if (request.isCanceled()) {
            Logger3.d("request is canceled");
            BlockTracer2.exit(74770);
            return;
        }
        // Uses the plain result builder and always delivers as non-async.
        JSONObject jsonObject = EventNames.buildResult(action, request, EventNames.parseMessage(json));
        deliver(request, jsonObject, false);
        BlockTracer2.exit(74770);
    }

    public void completeWithJson(LoginSession request, String action, String json) {
        BlockTracer2.enter(74768);
        if (request.isCanceled()) {
            Logger3.d("request is canceled");
            BlockTracer2.exit(74768);
            return;
        }
        JSONObject jsonObject;
        try {
            // The json text is parsed as an object when possible; if it is not valid JSON, it is
            // wrapped through parseMessage instead, and in both cases the result completes as
            // async.
            jsonObject = EventNames.buildAsyncResult(action, request, new JSONObject(json));
        } catch (JSONException e) {
            jsonObject = EventNames.buildAsyncResult(action, request, EventNames.parseMessage(json));
        }
        complete(request, jsonObject, true);
        BlockTracer2.exit(74768);
    }

    public void deliverAsyncResult(LoginSession request, String action, String json) {
        BlockTracer2.enter(74766);
        if (request.isCanceled()) {
            Logger3.d("request is canceled");
            BlockTracer2.exit(74766);
            return;
        }
        deliver(request, EventNames.buildAsyncResult(action, request, EventNames.parseMessage(json)), true);
        BlockTracer2.exit(74766);
    }

    public void completeAsyncResult(LoginSession request, String action, String json) {
        BlockTracer2.enter(74767);
        if (request.isCanceled()) {
            Logger3.d("request is canceled");
            BlockTracer2.exit(74767);
            return;
        }
        complete(request, EventNames.buildAsyncResult(action, request, EventNames.parseMessage(json)), true);
        BlockTracer2.exit(74767);
    }

    public void deliverSyncResult(LoginSession request, String action, String json) {
        BlockTracer2.enter(74771);
        if (request.isCanceled()) {
            Logger3.d("request is canceled");
            BlockTracer2.exit(74771);
            return;
        }
        deliver(request, EventNames.buildSyncResult(action, request, EventNames.parseMessage(json)), false);
        BlockTracer2.exit(74771);
    }

    public void completeResult(LoginSession request, String action, JSONObject json, boolean isAsyncTask) {
        BlockTracer2.enter(74769);
        if (request.isCanceled()) {
            Logger3.d("request is canceled");
            BlockTracer2.exit(74769);
            return;
        }
        // The flag picks the async or sync builder and is passed on unchanged to complete.
        JSONObject data = isAsyncTask ? EventNames.buildAsyncResult(action, request, json) : EventNames.buildSyncResult(action, request, json);
        complete(request, data, isAsyncTask);
        BlockTracer2.exit(74769);
    }

    public void complete(LoginSession request, JSONObject json, boolean isAsyncTask) {
        BlockTracer2.enter(74773);
        cancelFuture();
        AuthFlow.complete(request, json, isAsyncTask);
        BlockTracer2.exit(74773);
    }

    public void deliver(LoginSession request, JSONObject json, boolean isAsyncTask) {
        BlockTracer2.enter(74772);
        cancelFuture();
        AuthFlow.deliver(request, json, isAsyncTask);
        BlockTracer2.exit(74772);
    }

    /**
     * Interrupts the running task; a null future or one already canceled is left alone.
     */
    public void cancelFuture() {
        BlockTracer2.enter(74775);
        Future future = request.getFuture();
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
        }
        BlockTracer2.exit(74775);
    }

    /**
     * Only cancels the future; it does not mark the session itself as canceled.
     */
    public void cancel() {
        BlockTracer2.enter(74774);
        cancelFuture();
        BlockTracer2.exit(74774);
    }
}
