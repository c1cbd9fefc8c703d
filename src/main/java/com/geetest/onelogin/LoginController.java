/*
 * Drives a four-step login flow (fetch operator config, pre-fetch a token, open the auth page,
 * request the token) as nodes that each run against the previous node's state and a shared
 * RequestSender. Node results come back as messages to a main-looper handler, where msg.what names
 * the node and arg1 its NodeState. The handler combines that result with the controller's
 * LoginState, the last caller command, to decide whether to chain the next node, wait or retry.
 * Public entry points set the LoginState before running or posting a node: initialize stops after
 * the config, startRegister stops after the pre-token, and OPEN_AUTH carries through to the auth
 * node. A delayed runnable retries the pre-token step under a counter limit, and a successful
 * token request or release cancels it.
 */
package com.geetest.onelogin;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.geetest.onelogin.listener.SecurityPhoneListener;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginController {
    /**
     * Holds the last command issued by the caller. It stays EMPTY until initialize runs, and the
     * handler reads it to decide how far a successful node chains.
     */
    private LoginState state = LoginState.EMPTY;
    /**
     * Starts at 1 and gates schedulePreGetTokenRetry, which stops posting once the count reaches
     * 5. stopPreTokenRetry and release set it to 5 to block any further retries.
     */
    private int retryCount;
    /**
     * Sets RETRY_PRE_GET_TOKEN before rerunning the pre-token node, so a success from a retry is
     * logged and waits instead of chaining into the auth page.
     */
    private final Runnable retryRunnable;
    private final Handler mainHandler;
    /**
     * Receives mainHandler so that node results arrive as messages on the main thread, and it owns
     * the LoginSession that every query method reads.
     */
    private final RequestSender sessionManager;
    private final OpConfigNode opConfigNode;
    private final OpenAuthNode openAuthNode;
    private final PreGetTokenNode preTokenNode;
    private final RequestTokenNode requestTokenNode;

    public LoginController() {
        this.retryCount = 1;
        // Bound to the main looper, so all node chaining and retries run on the main thread,
        // whichever thread reported the result.
        this.mainHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                BlockTracer2.enter(68849);
                int nodeState = msg.arg1;
                int what = msg.what;
                if (what == NodeType.GET_OP_CONFIG.value) {
                    if (nodeState == NodeState.SUCCESS.value) {
                        // REGISTER and OPEN_AUTH both need a pre-token, so a config success chains
                        // into it. INIT asked only for the config and stops there.
                        if (state == LoginState.REGISTER || state == LoginState.OPEN_AUTH) {
                            Logger3.debug("MainHandler 接收消息 GET_OP_CONFIG SUCCESS, execute next: PreGetTokenNode");
                            startPreGetToken(LoginController.this);
                        } else if (state == LoginState.INIT) {
                            Logger3.debug("MainHandler 接收消息 GET_OP_CONFIG SUCCESS, last command is INIT, wait next command");
                        } else {
                            Logger3.warn("MainHandler 接收异常的消息 Node: " + what + "(getOp-0 pre-1 open-2 req-3), State: " + nodeState + "(0-empty 1-running 2-success 3-failure)");
                        }
                    } else if (nodeState == NodeState.FAILURE.value) {
                        Logger3.debug("MainHandler 接收消息 GET_OP_CONFIG FAILURE, retry GetOpConfigNode");
                        retryGetOpConfig(LoginController.this);
                    } else {
                        Logger3.warn("MainHandler 接收异常的消息 Node: " + what + "(getOp-0 pre-1 open-2 req-3), State: " + nodeState + "(0-empty 1-running 2-success 3-failure)");
                    }
                } else if (what == NodeType.PRE_GET_TOKEN.value) {
                    if (nodeState == NodeState.SUCCESS.value) {
                        // Only OPEN_AUTH carries on to the auth node; REGISTER and a timed retry
                        // stop once the pre-token is ready.
                        if (state == LoginState.OPEN_AUTH) {
                            Logger3.debug("MainHandler 接收消息 PRE_GET_TOKEN SUCCESS, execute next: OpenAuthNode");
                            startOpenAuth(LoginController.this);
                        } else if (state == LoginState.REGISTER) {
                            Logger3.debug("MainHandler 接收消息 PRE_GET_TOKEN SUCCESS, last command is REGISTER, wait next command");
                        } else if (state == LoginState.RETRY_PRE_GET_TOKEN) {
                            Logger3.debug("MainHandler 接收消息 PRE_GET_TOKEN SUCCESS, last command is RETRY_PRE_GET_TOKEN, wait next command");
                        } else {
                            Logger3.warn("MainHandler 接收异常的消息 Node: " + what + "(getOp-0 pre-1 open-2 req-3), State: " + nodeState + "(0-empty 1-running 2-success 3-failure)");
                        }
                    } else if (nodeState == NodeState.FAILURE.value || nodeState == NodeState.SWITCH.value) {
                        Logger3.debug("MainHandler 接收消息 PRE_GET_TOKEN FAILURE, retry PreGetTokenNode");
                        startPreGetToken(LoginController.this);
                    } else {
                        Logger3.warn("MainHandler 接收异常的消息 Node: " + what + "(getOp-0 pre-1 open-2 req-3), State: " + nodeState + "(0-empty 1-running 2-success 3-failure)");
                    }
                } else if (what == NodeType.REQUEST_TOKEN.value) {
                    // A token success consumes the pre-token. Setting the node to FAILURE makes
                    // isPreTokenSuccess false and checkPreTokenValid fail until a new pre-token is
                    // fetched.
                    if (nodeState == NodeState.SUCCESS.value) {
                        Logger3.debug("MainHandler 接收消息 REQUEST_TOKEN SUCCESS, set preToken failure");
                        onRequestTokenSuccess(LoginController.this);
                    } else {
                        Logger3.warn("MainHandler 接收异常的消息 Node: " + what + "(getOp-0 pre-1 open-2 req-3), State: " + nodeState + "(0-empty 1-running 2-success 3-failure)");
                    }
                } else {
                    Logger3.warn("MainHandler 接收异常的消息 Node: " + what + "(getOp-0 pre-1 open-2 req-3), State: " + nodeState + "(0-empty 1-running 2-success 3-failure)");
                }
                BlockTracer2.exit(68849);
            }
        };
        sessionManager = new RequestSender(this.mainHandler, new LoginSession());
        opConfigNode = new OpConfigNode();
        openAuthNode = new OpenAuthNode();
        preTokenNode = new PreGetTokenNode();
        requestTokenNode = new RequestTokenNode();
        retryRunnable = new Runnable() {
            public void run() {
                BlockTracer2.enter(68850);
                Logger3.debug("retry preGetToken start, set command to RETRY_PRE_GET_TOKEN");
                LoginController.setState(LoginController.this, LoginState.RETRY_PRE_GET_TOKEN);
                LoginController.startPreGetToken(LoginController.this);
                BlockTracer2.exit(68850);
            }
        };
    }

    /**
     * The request node receives the pre-token node's state, so its outcome depends on whether a
     * pre-token succeeded.
     */
    private void runRequestTokenNode() {
        BlockTracer2.enter(69040);
        requestTokenNode.execute(preTokenNode.state, sessionManager);
        BlockTracer2.exit(69040);
    }

    /**
     * These static forwarders take the controller explicitly; the handler and the posted runnables
     * call them.
     */
    public static LoginState getState(LoginController controller) {
        return controller.state;
    }

    public static void startPreGetToken(LoginController controller) {
        BlockTracer2.enter(69042);
        controller.runPreGetTokenNode();
        BlockTracer2.exit(69042);
    }

    public static void retryGetOpConfig(LoginController controller) {
        BlockTracer2.enter(69043);
        controller.runGetOpConfigNode();
        BlockTracer2.exit(69043);
    }

    public static void startOpenAuth(LoginController controller) {
        BlockTracer2.enter(69044);
        controller.runOpenAuthNode();
        BlockTracer2.exit(69044);
    }

    public static void onRequestTokenSuccess(LoginController controller) {
        BlockTracer2.enter(69045);
        controller.stopPreTokenRetry();
        BlockTracer2.exit(69045);
    }

    public static void startRequestToken(LoginController loginController) {
        BlockTracer2.enter(69046);
        loginController.runRequestTokenNode();
        BlockTracer2.exit(69046);
    }

    /**
     * Cancels any queued retry and sets the counter to 5, so a later schedulePreGetTokenRetry
     * returns without posting.
     */
    private void stopPreTokenRetry() {
        BlockTracer2.enter(69041);
        this.preTokenNode.state = NodeState.FAILURE;
        Logger3.debug("取号成功，停止预取号重试机制");
        this.mainHandler.removeCallbacks(this.retryRunnable);
        this.retryCount = 5;
        BlockTracer2.exit(69041);
    }

    private void runGetOpConfigNode() {
        BlockTracer2.enter(69034);
        // The config node is first in the chain, so it receives its own state as its predecessor.
        this.opConfigNode.execute(this.opConfigNode.state, this.sessionManager);
        BlockTracer2.exit(69034);
    }

    private void runOpenAuthNode() {
        BlockTracer2.enter(69039);
        this.openAuthNode.execute(this.preTokenNode.state, this.sessionManager);
        BlockTracer2.exit(69039);
    }

    private void runPreGetTokenNode() {
        BlockTracer2.enter(69035);
        this.preTokenNode.execute(this.opConfigNode.state, this.sessionManager);
        BlockTracer2.exit(69035);
    }

    /**
     * The state is set on the calling thread before the node runs, so a handler message arriving
     * in between already sees REQUEST_TOKEN.
     */
    public void requestToken() {
        BlockTracer2.enter(69051);
        this.state = LoginState.REQUEST_TOKEN;
        if (AppContextHolder.isMainThread()) {
            this.runRequestTokenNode();
        } else {
            this.mainHandler.post(new Runnable() {
                public void run() {
                    BlockTracer2.enter(68878);
                    LoginController.startRequestToken(LoginController.this);
                    BlockTracer2.exit(68878);
                }
            });
        }
        BlockTracer2.exit(69051);
    }

    /**
     * These getters read the shared LoginSession directly, with no thread hop.
     */
    public String getCurrentToken() {
        BlockTracer2.enter(69076);
        String token = this.sessionManager.getRequest().getToken();
        BlockTracer2.exit(69076);
        return token;
    }

    public String getPreTokenValue() {
        BlockTracer2.enter(69066);
        String value = this.sessionManager.getRequest().getPreTokenResult().getValue();
        BlockTracer2.exit(69066);
        return value;
    }

    public boolean hasUsableToken() {
        BlockTracer2.enter(69063);
        boolean isValid = this.sessionManager.getRequest().isValid();
        BlockTracer2.exit(69063);
        return isValid;
    }

    /**
     * Returns true whenever the node is not SUCCESS. Otherwise it compares seconds. For example,
     * with a stored time of 1000 and a window of 600, now=1500 is valid, now=1700 is expired (700
     * > 600), and now=900 is expired because it lies before the stored time.
     */
    public boolean isPreTokenExpired() {
        BlockTracer2.enter(69065);
        if (this.preTokenNode.state != NodeState.SUCCESS) {
            BlockTracer2.exit(69065);
            return true;
        } else {
            long expireTime = this.sessionManager.getRequest().getPreTokenResult().getExpireTime();
            long currentTime = System.currentTimeMillis() / 1000L;
            // Expired when the clock is behind the stored time or the validity window has passed
            boolean expired = currentTime < expireTime || currentTime - expireTime > this.sessionManager.getRequest().getPreTokenConfig().getValidSeconds();
            BlockTracer2.exit(69065);
            return expired;
        }
    }

    public boolean isOpAuthReady() {
        BlockTracer2.enter(69059);
        boolean isReady = this.sessionManager.getRequest().getAuthState().isReady();
        BlockTracer2.exit(69059);
        return isReady;
    }

    public boolean isAuthAllowed() {
        BlockTracer2.enter(69061);
        boolean isAllowed = this.sessionManager.getRequest().getConfigStore().isAllowed();
        BlockTracer2.exit(69061);
        return isAllowed;
    }

    public boolean isNetworkAllowed() {
        BlockTracer2.enter(69056);
        boolean isNetworkOk = this.sessionManager.getRequest().getAuthState().isNetworkOk();
        BlockTracer2.exit(69056);
        return isNetworkOk;
    }

    /**
     * Any state other than RUNNING counts as finished, EMPTY included.
     */
    public boolean isPreTokenFinished() {
        return this.preTokenNode.state != NodeState.RUNNING;
    }

    /**
     * Valid only when the pre-token is unexpired and NetworkType.matches returns false. An invalid
     * result also downgrades a SUCCESS node to FAILURE, so later checks agree.
     */
    public boolean checkPreTokenValid() {
        BlockTracer2.enter(69064);
        boolean validate = !isPreTokenExpired() && !NetworkType.matches(this.sessionManager.getRequest(), this.sessionManager.getAppContext());
        if (!validate) {
            Logger3.debug("PreGetToken Result not validate");
            invalidatePreToken();
        }
        BlockTracer2.exit(69064);
        return validate;
    }

    public boolean isPreTokenSuccess() {
        return this.preTokenNode.state == NodeState.SUCCESS;
    }

    public boolean isRequestTokenFinished() {
        return this.requestTokenNode.state != NodeState.RUNNING;
    }

    public boolean isRequestTokenSuccess() {
        return this.requestTokenNode.state == NodeState.SUCCESS;
    }

    /**
     * Only a SUCCESS node is downgraded; RUNNING, SWITCH and other states are left as they are.
     */
    public void invalidatePreToken() {
        BlockTracer2.enter(69072);
        if (this.preTokenNode.state == NodeState.SUCCESS) {
            Logger3.debug("set preGetTokenNode state FAILURE");
            this.preTokenNode.state = NodeState.FAILURE;
        }
        BlockTracer2.exit(69072);
    }

    /**
     * Like invalidatePreToken, this changes only a SUCCESS node, marking it SWITCH instead of
     * FAILURE.
     */
    public void switchPreToken() {
        BlockTracer2.enter(69073);
        if (this.preTokenNode.state == NodeState.SUCCESS) {
            Logger3.debug("set preGetTokenNode state SWITCH");
            this.preTokenNode.state = NodeState.SWITCH;
        }
        BlockTracer2.exit(69073);
    }

    /**
     * Sets OPEN_AUTH before running the auth node, so a config or pre-token success reported later
     * still chains forward to the auth node.
     */
    public void openAuth() {
        BlockTracer2.enter(69050);
        this.state = LoginState.OPEN_AUTH;
        if (AppContextHolder.isMainThread()) {
            this.runOpenAuthNode();
        } else {
            this.mainHandler.post(new Runnable() {
                public void run() {
                    BlockTracer2.enter(68877);
                    LoginController.startOpenAuth(LoginController.this);
                    BlockTracer2.exit(68877);
                }
            });
        }
        BlockTracer2.exit(69050);
    }

    /**
     * While the pre-token is RUNNING this returns without acting. A valid pre-token is delivered
     * straight to the listener, after the callback matching its auth mode updates the SIM info. An
     * invalid one clears the cache and refetches under REGISTER, so the handler stops after that
     * pre-token succeeds.
     */
    public void requestSecurityPhone() {
        BlockTracer2.enter(69049);
        if (!this.isPreTokenFinished()) {
            Logger3.debug("当前预取号没有完成，等待中");
            BlockTracer2.exit(69049);
        } else {
            if (this.checkPreTokenValid()) {
                Logger2.logVerbose("requestSecurityPhone checkPreToken is validate");
                LoginSession request = this.sessionManager.getRequest();
                BaseCallback callback = request.getPreTokenResult().getAuthMode() == AuthMode.Advance ? new AdvancePreTokenChecker() : new DefaultCallback();
                callback.updateSimInfo(request);
                if (AuthSdk.getInstance().isListenerReady()) {
                    AuthSdk.getInstance().getSecurityPhoneListener().onSuccess(request.getPreTokenResult().getValue(), request.getSessionKey());
                    AuthSdk.getInstance().reportStatus(11);
                }
            } else {
                Logger2.logVerbose("requestSecurityPhone checkPreToken not validate");
                PreTokenCacheCleaner.clean();
                this.state = LoginState.REGISTER;
                this.runPreGetTokenNode();
            }
            BlockTracer2.exit(69049);
        }
    }

    public static LoginState setState(LoginController controller, LoginState newState) {
        controller.state = newState;
        return newState;
    }

    /**
     * The counter is set to 5 and every handler message and runnable is dropped, so no retry or
     * chained node runs after release. The context must be an Application for the cast, and the
     * holder is reset only after unregister has used it.
     */
    public void release() {
        BlockTracer2.enter(69052);
        this.retryCount = 5;
        this.mainHandler.removeCallbacksAndMessages(null);
        this.sessionManager.getRequest().setReleased(true);
        ActivityTracker.getInstance().unregister((Application) AppContextHolder.getContext());
        AppContextHolder.reset();
        BlockTracer2.exit(69052);
    }

    /**
     * Resets the counter to 1, which gives a new registration four scheduled retries (counts 1 to
     * 4) before schedulePreGetTokenRetry stops at 5.
     */
    public void startRegister(boolean useAdvance) {
        BlockTracer2.enter(69048);
        this.sessionManager.getRequest().getPreTokenResult().setTime(System.currentTimeMillis());
        this.state = LoginState.REGISTER;
        AuthMode mode = useAdvance ? AuthMode.Advance : AuthMode.Normal;
        this.sessionManager.getRequest().getPreTokenResult().setAuthMode(mode);
        this.retryCount = 1;
        this.runPreGetTokenNode();
        BlockTracer2.exit(69048);
    }

    /**
     * Records the result both in the auth state and as the auth node's state. The RequestSender is
     * released only on success.
     */
    public void onAuthCreated(boolean success) {
        BlockTracer2.enter(69060);
        Logger3.debug("controller receive auth created :" + success);
        this.sessionManager.getRequest().getAuthState().setAuthCreated(success);
        this.openAuthNode.state = success ? NodeState.SUCCESS : NodeState.FAILURE;
        if (success) {
            this.sessionManager.release();
        }
        BlockTracer2.exit(69060);
    }

    public String getOpAppKey() {
        BlockTracer2.enter(69062);
        String key = this.sessionManager.getRequest().getConfigStore().getOpAppKey();
        BlockTracer2.exit(69062);
        return key;
    }

    public String getSessionKey() {
        BlockTracer2.enter(69067);
        String key = this.sessionManager.getRequest().getSessionKey();
        BlockTracer2.exit(69067);
        return key;
    }

    /**
     * The session is initialised with the context before the config node runs, and INIT makes the
     * handler stop once the config succeeds.
     */
    public void initialize(Context context) {
        BlockTracer2.enter(69047);
        this.sessionManager.init(context);
        this.state = LoginState.INIT;
        this.runGetOpConfigNode();
        BlockTracer2.exit(69047);
    }

    /**
     * Upper-cases the operator before storing it; a null operator throws a NullPointerException
     * here.
     */
    public void setOperator(String operator) {
        BlockTracer2.enter(69053);
        this.sessionManager.getRequest().setOperator(operator.toUpperCase());
        BlockTracer2.exit(69053);
    }

    public void showDialog() {
        BlockTracer2.enter(69070);
        if (AppContextHolder.isMainThread()) {
            ListenerDispatcher.getInstance().setDebugAll(true);
            BlockTracer2.exit(69070);
            return;
        }
        this.mainHandler.post(new Runnable() {
            public void run() {
                BlockTracer2.enter(68881);
                ListenerDispatcher.getInstance().setDebugAll(true);
                BlockTracer2.exit(68881);
            }
        });
        BlockTracer2.exit(69070);
    }

    /**
     * The app key is masked in the log. Once three or more entries exist, each further add calls
     * finish(true) again.
     */
    public void addOpAppInfo(String op, String appId, String appKey, int expire) {
        BlockTracer2.enter(69054);
        ConfigStore configStore = this.sessionManager.getRequest().getConfigStore();
        configStore.add(op, appId, appKey, expire);
        Logger2.logWarn("addOpAppInfo: [ op: " + op + " appId: " + appId + " appKey: ***" + " expireTime: " + expire + " ]");
        if (configStore.getOpAppInfos().size() >= 3) {
            Logger3.debug("added more than 3 op info");
            configStore.finish(true);
        }
        BlockTracer2.exit(69054);
    }

    public void setAuthFlag(boolean authFlag) {
        BlockTracer2.enter(69057);
        this.sessionManager.getRequest().getAuthState().setAuthFlag(authFlag);
        BlockTracer2.exit(69057);
    }

    /**
     * Downgrades the node first, so a cleared result can no longer pass as a successful pre-token.
     */
    public void clearPreResultCache() {
        BlockTracer2.enter(69074);
        invalidatePreToken();
        this.sessionManager.getRequest().getPreTokenResult().clear();
        Logger3.debug("delete PreResult Cache succeed");
        BlockTracer2.exit(69074);
    }

    /**
     * With no entries added, nothing is finished; the config store is finished only when at least
     * one entry exists.
     */
    public void finishOpAppInfo() {
        BlockTracer2.enter(69055);
        ConfigStore configStore = this.sessionManager.getRequest().getConfigStore();
        if (configStore.getOpAppInfos().size() >= 1) {
            Logger3.debug("appOpAppInfoFinished and has added op info");
            configStore.finish(true);
        }
        BlockTracer2.exit(69055);
    }

    /**
     * On the main thread the dispatcher is updated at once; from other threads the change is
     * posted to the main handler.
     */
    public void setDialogVisible(final boolean visible) {
        BlockTracer2.enter(69058);
        if (AppContextHolder.isMainThread()) {
            ListenerDispatcher.getInstance().setEnabledAll(visible);
            BlockTracer2.exit(69058);
            return;
        }
        this.mainHandler.post(new Runnable() {
            public void run() {
                BlockTracer2.enter(68880);
                ListenerDispatcher.getInstance().setEnabledAll(visible);
                BlockTracer2.exit(68880);
            }
        });
        BlockTracer2.exit(69058);
    }

    /**
     * Builds an event from the signal, the session and the JSON object, and dispatches it with the
     * flag false.
     */
    public void submitRequest(JSONObject object, String signal) {
        BlockTracer2.enter(69068);
        AuthFlow.dispatch(this.sessionManager.getRequest(), EventNames.build(signal, this.sessionManager.getRequest(), object), false);
        BlockTracer2.exit(69068);
    }

    /**
     * Removing the pending runnable first keeps at most one retry queued. Posting at uptime plus
     * the delay works like a plain delay; for example, 30000 ms logs as 30 seconds. When the
     * current pre-token has succeeded, the delay is logged as its remaining lifetime.
     */
    public void schedulePreGetTokenRetry(long delayMillis) {
        BlockTracer2.enter(69069);
        if (this.retryCount >= 5) {
            Logger3.debug("preGetToken has executed 5 times");
            BlockTracer2.exit(69069);
            return;
        }
        this.mainHandler.removeCallbacks(this.retryRunnable);
        if (this.isPreTokenSuccess()) {
            Logger3.debug("预取号将在" + delayMillis / 1000L + "秒后失效，失效后自动开始第" + this.retryCount + "次重试");
        } else {
            Logger3.debug(delayMillis / 1000L + "秒后开始第" + this.retryCount + "次重试");
        }
        this.mainHandler.postAtTime(this.retryRunnable, SystemClock.uptimeMillis() + delayMillis);
        this.retryCount++;
        BlockTracer2.exit(69069);
    }

    /**
     * Does nothing unless the listener is ready. Status 200 reports success with the pre-token
     * value and session key. Any other status, or a missing or non-integer status (a
     * JSONException), goes to onFailed, and status 11 is reported on every path.
     */
    public void onSecurityPhoneCallback(final JSONObject jsonObject) {
        BlockTracer2.enter(69071);
        boolean listenerReady = AuthSdk.getInstance().isListenerReady();
        Logger2.logWarn("onReqSecPhoneCallback-> listenerReady : " + listenerReady + " jsonObject=" + jsonObject);
        if (listenerReady) {
            SecurityPhoneListener listener = AuthSdk.getInstance().getSecurityPhoneListener();
            try {
                int status = jsonObject.getInt("status");
                LoginSession request = sessionManager.getRequest();
                if (status == 200) {
                    BaseCallback callback = request.getPreTokenResult().getAuthMode() == AuthMode.Advance ? new AdvancePreTokenChecker() : new DefaultCallback();
                    callback.updateSimInfo(request);
                    Logger3.debug("提交 securityPhoneListener onSuccess");
                    listener.onSuccess(request.getPreTokenResult().getValue(), request.getSessionKey());
                } else {
                    Logger3.debug("提交 securityPhoneListener onFailed, status : " + status);
                    listener.onFailed(jsonObject);
                }
                AuthSdk.getInstance().reportStatus(11);
            } catch (JSONException error) {
                Logger3.debug("提交 securityPhoneListener onFailed, error : " + error.toString());
                listener.onFailed(jsonObject);
                AuthSdk.getInstance().reportStatus(11);
            }
        }
        BlockTracer2.exit(69071);
    }

    /**
     * Like the other UI calls, the message goes to every dispatcher listener, either directly on
     * the main thread or by posting to it.
     */
    public void showToast(final CharSequence message) {
        BlockTracer2.enter(69075);
        if (AppContextHolder.isMainThread()) {
            ListenerDispatcher.getInstance().messageAll(message);
            BlockTracer2.exit(69075);
            return;
        }
        this.mainHandler.post(new Runnable() {
            public void run() {
                BlockTracer2.enter(68887);
                ListenerDispatcher.getInstance().messageAll(message);
                BlockTracer2.exit(68887);
            }
        });
        BlockTracer2.exit(69075);
    }
}
