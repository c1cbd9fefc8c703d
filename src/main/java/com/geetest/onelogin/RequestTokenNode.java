/*
 * Login-flow node that asks an operator client for a token once the previous node has settled.
 * onPreviousState picks a path from the previous node's state. requestToken runs guard checks,
 * arms a timeout and starts the operator client with this node as its listener. The client later
 * calls onSuccess or onFailure, which report back through the RequestSender kept in flow. Every
 * failure path sets status to FAILURE and calls fail on the sender with a code and a message.
 */
package com.geetest.onelogin;

import android.os.Message;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class RequestTokenNode extends ConfigFlushHelper implements NodeListener {

    /**
     * Sender of the running request, read by onSuccess and onFailure; null until requestToken
     * reaches the operator start.
     */
    private RequestSender flow;

    private void requestToken(final RequestSender sender) {
        BlockTracer2.enter(75548);
        status = NodeState.RUNNING;
        SdkLogger.logInfo("RequestTokenNode enter");
        final LoginSession session = sender.getRequest();

        // Guards run in order: theme config, expiry, SIM change, operator. The first one that
        // trips fails the request and returns before listeners are prepared or a timer is
        // scheduled.
        if (SdkConfig.getInstance().isThemeConfigNull() && !DebugFlags.skipThemeCheck) {
            status = NodeState.FAILURE;
            sender.fail(session, "-20490", "oneLoginThemeConfig can't be null");
            BlockTracer2.exit(75548);
            return;
        }
        SimCardMonitor pg;
        // Advance mode uses AdvancePreTokenChecker and every other mode uses DefaultCallback; the
        // same choice is repeated in checkPreGetTokenDone and handlePreviousInvalid.
        if (session.getConfig().getMode() == AuthMode.Advance) {
            pg = new AdvancePreTokenChecker();
        }else {
            pg = new DefaultCallback();
        }

        if (isExpired(session)) {
            status = NodeState.FAILURE;
            sender.fail(session, "-20102", pg.getSimSign("pre token is expired"));
            BlockTracer2.exit(75548);
            return;
        }
        // 判断Sim有未更换、运营商信息获取
        if (pg.isSimStored(session)) {
            // A changed SIM fails with -20106 and also resets AuthSdk, unlike the other guards.
            status = NodeState.FAILURE;
            sender.fail(session, "-20106", "Sim is changed while requesting token");
            AuthSdk.getInstance().reset();
            BlockTracer2.exit(75548);
            return;
        }
        OperatorClient op = OperatorResolver.resolve(session);
        if (op == null) {
            status = NodeState.FAILURE;
            sender.fail(session, "-20203", "Currently getting operators error: " + session.getOperatorType());
            BlockTracer2.exit(75548);
            return;
        }
        ListenerDispatcher.getInstance().prepareAll();
        session.setRunning(false);
        session.setTokenDone(false);
        // Both flags are cleared and cancelTimer is called before scheduling, so the new timeout
        // starts from tokenDone false.
        cancelTimer(session);

        int timeout = SdkConfig.getInstance().getTimeout();
        Logger2.logVerbose("requestToken timeout=" + timeout);

        session.setTimeoutFuture(ThreadPoolManager.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                BlockTracer2.enter(75484);
                // tokenDone works as a one-shot latch: if it is already set the timeout does
                // nothing, otherwise it is set here and the request fails with -20105.
                if (session.isTokenDone()) {
                    BlockTracer2.exit(75484);
                    return;
                }
                session.setTokenDone(true);
                SdkLogger.logError("openAuthOrRequest Timeout");
                status = NodeState.FAILURE;
                sender.fail(session, "-20105", "requestToken Time out");
                BlockTracer2.exit(75484);
            }
        }, timeout, TimeUnit.MILLISECONDS));


        // flow is assigned before op.start() because onSuccess and onFailure dereference it once
        // the operator client calls back.
        flow = sender;
        op.setListener(this);
        op.start();
        SdkLogger.logInfo("RequestTokenNode leave");
        BlockTracer2.exit(75548);
    }

    private void rejectUnregistered(RequestSender sc) {
        BlockTracer2.enter(75549);
        status = NodeState.FAILURE;
        sc.fail(sc.getRequest(), "-20102", "Please call register before calling requestToken");
        BlockTracer2.exit(75549);
    }

    /**
     * Fails only when the checker reports no SIM card; otherwise it returns without touching
     * status or requesting a token.
     */
    private void checkPreGetTokenDone(RequestSender sc) {
        BlockTracer2.enter(75550);
        AuthMode mode = sc.getRequest().getConfig().getMode();
        SimCardMonitor checker;
        if (mode == AuthMode.Advance) {
            checker = new AdvancePreTokenChecker();
        } else {
            checker = new DefaultCallback();
        }
        boolean hasInited = checker.hasSimCard();
        if (!hasInited) {
            status = NodeState.FAILURE;
            sc.fail(sc.getRequest(), "-20102", "Current preGetToken is not finished");
        }
        BlockTracer2.exit(75550);
    }


    public void onPreviousState(NodeState prev, RequestSender sc) {
        BlockTracer2.enter(75551);
        // EMPTY rejects as unregistered, FAILURE as an invalid pre token, SUCCESS and SWITCH run
        // requestToken, RUNNING only checks readiness, and any other state is ignored.
        if (prev == NodeState.EMPTY) {
            SdkLogger.logError("当前节点: " + NodeType.REQUEST_TOKEN + ", 前置节点状态异常: " + prev.name);
            rejectUnregistered(sc);
        } else if (prev == NodeState.FAILURE) {
            handlePreviousInvalid(sc);
        } else if (prev == NodeState.SUCCESS) {
            requestToken(sc);
        } else if (prev == NodeState.RUNNING) {
            SdkLogger.logWarn("当前节点: " + NodeType.REQUEST_TOKEN + ", 前置节点 RUNNING: " + NodeType.OPEN_AUTH);
            checkPreGetTokenDone(sc);
        } else if (prev == NodeState.SWITCH) {
            requestToken(sc);
        }
        BlockTracer2.exit(75551);
    }

    public void handlePreviousInvalid(RequestSender sc) {
        BlockTracer2.enter(75552);
        status = NodeState.FAILURE;
        LoginSession r = sc.getRequest();
        AuthMode mode = r.getConfig().getMode();
        SimCardMonitor checker;
        if (mode == AuthMode.Advance) {
            checker = new AdvancePreTokenChecker();
        } else {
            checker = new DefaultCallback();
        }
        // Code -20102 is shared with the expired, unregistered and unfinished cases; only the
        // message tells them apart.
        sc.fail(r, "-20102", checker.getSimSign("pre token is invalid"));
        BlockTracer2.exit(75552);
    }

    @Override
    public void onSuccess(LoginSession req) {
        BlockTracer2.enter(75553);
        SdkLogger.logInfo("RequestTokenNode received onSuccess");
        // A canceled request returns without changing status or delivering anything.
        if (req.isCanceled()) {
            SdkLogger.logInfo("request is canceled");
            BlockTracer2.exit(75553);
            return;
        }

        NodeState state = NodeState.SUCCESS;
        this.status = state;

        // 请求成功后，重置监听器
        ListenerDispatcher.getInstance().resetAll();

        // Tells the flow handler that REQUEST_TOKEN finished, with what set to the node type value
        // and arg1 to SUCCESS's value, before the parsed response is delivered.
        Message ms = Message.obtain();
        ms.what = NodeType.REQUEST_TOKEN.value;
        ms.arg1 = state.value;
        flow.getHandler().sendMessage(ms);

        // 执行主流程回调
        JSONObject json = ResponseParser.parse(req);
        flow.deliver(req, json, false);
        BlockTracer2.exit(75553);
    }

    @Override
    public void onFailure(LoginSession req, JSONObject ji) {
        BlockTracer2.enter(75554);
        if (req.isCanceled()) {
            SdkLogger.logInfo("request is canceled");
            BlockTracer2.exit(75554);
            return;
        }
        // The operator's failure JSON is passed to deliver unchanged, with the same false flag as
        // the success path.
        status = NodeState.FAILURE;
        // 主流程分发
        flow.deliver(req, ji, false);
        BlockTracer2.exit(75554);
    }
}
