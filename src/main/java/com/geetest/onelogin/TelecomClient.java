/*
 * Obtains a carrier pre-login token for the session by one of two paths, chosen by config mode. In
 * mode "1" it checks the current network. On WIFI it asks the system for a cellular network and
 * sends PreAuthRequest over it once that network is available; on network types other than 2G and
 * 3G it sends the request directly; 2G and 3G are reported as failures. Any other mode calls the
 * CtAuth SDK and parses its JSON reply. Both paths store the access code, number and gwAuth in the
 * session's CtBean and finish through onSimTokenReady, and handleTokenResponse later turns the
 * stored gwAuth into the timer delay.
 */
package com.geetest.onelogin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 电信运营商客户端
 */
public class TelecomClient extends OperatorClient {


    // 构造函数
    public TelecomClient(LoginSession session) {
        super(session);
        // Carrier name used as the prefix of the result log lines below.
        carrierName = "\u7535\u4fe1";
    }


    @Override
    public void preGetToken() {
        BlockTracer2.enter(69570);
        // 获取 SDK 配置的超时时间
        final int timeout = SdkConfig.getInstance().getTimeout();

        // Mode "1" talks to the gateway through PreAuthRequest; any other mode hands the work to
        // the CtAuth SDK.
        if (session.getConfig().getMode().equals("1")) {
            // 根据当前网络类型决定是否需要切换到移动网络
            String currentNetworkName = NetworkTypeDetector.getNetworkTypeName(AppContextHolder.getContext());
            // Case order does not matter: "3G" and "2G" still reach their own cases, and every
            // other name falls to default. On WIFI the wait starts only with a SIM present,
            // airplane mode off and mobile data on; otherwise the branch ends with no request and
            // no report.
            switch (currentNetworkName) {
                case "WIFI":
                    Logger3.debug("当前网络环境为 WIFI");

                    // 检查是否有电话卡
                    if (NetworkUtils2.hasSimCard(AppContextHolder.getContext())) {

                        Logger3.debug("当前手机有电话卡");


                        if (!NetworkUtils2.isAirplaneModeOn(AppContextHolder.getContext())
                                && NetworkUtils2.isMobileDataEnabled(AppContextHolder.getContext())) {
                            Logger3.debug("当前手机有电话卡并且也有数据网络");
                            startNetworkWait(AppContextHolder.getContext(), timeout);
                        }
                    }
                    break;
                default:
                    Logger3.debug("当前网络环境为 4G 或其他");

                    // Clearing these means requestPreToken builds its request with a null network,
                    // and handleResult skips both release branches because nothing was requested
                    // from the system.
                    connectivityManager = null;
                    networkCallback = null;
                    network = null;
                    requestPreToken();
                    break;
                case "3G":
                    Logger3.warn("当前网络环境为 3G，电信不支持 3G 网络环境");
                    reportFailureWithMessage(session, "-40305", "CT does not support 3G network environment");
                    break;
                case "2G":
                    Logger3.warn("当前网络环境为 2G，电信不支持 2G 网络环境");
                    reportFailureWithMessage(session, "-40305", "CT does not support 2G network environment");
                    break;
            }

        } else {
            // init runs on every call, with the session's app id and key, before the pre-login
            // request.
            CtAuth.getInstance().init(AppContextHolder.getContext(), session.getConfig().getAppId(), session.getConfig().getAppKey(), new OneLoginTraceLoggerAdapter());
            // The same SdkConfig timeout fills all three CtSetting timeout arguments.
            CtSetting setting = new CtSetting(timeout, timeout, timeout);
            CtAuth.getInstance().requestPreLogin(setting, new ResultListener() {
                @Override
                public void onResult(String resp) {
                    BlockTracer2.enter(69434);
                    // A reply that arrives after the session timed out is only logged for timing;
                    // nothing is stored and nothing is reported.
                    boolean isTimeout = session.isTimedOut();
                    Logger2.logVerbose("preToken isTimeout=" + isTimeout);
                    MethodTimer.getInstance().logElapsed("PRE_GET_TOKEN:O");
                    if (!isTimeout) {
                        Logger3.debug(carrierName + "运营商预取号返回结果为: " + resp);
                        // 解析接口返回的结果
                        try {
                            // 解析获取取号码返回的结果
                            JSONObject rspObject = new JSONObject(resp);
                            // getInt, getJSONObject and getString throw JSONException when a key
                            // is missing, and the catch below turns that into -40301 carrying the
                            // raw response.
                            int result = rspObject.getInt("result");
                            session.setResultCode(result + "");
                            JSONObject data = rspObject.getJSONObject("data");
                            String token = data.getString("accessCode");
                            session.getCtBean().setAccessCode(token);
                            String number = data.getString("number");

                            // 网关授权码
                            String gwAuth = data.getString("gwAuth");
                            //设置网关授权码
                            session.getCtBean().setGwAuth(gwAuth);
                            // 判断返回的结果中是否有手机卡号
                            String numType = number.replaceAll(" ", "");
                            // Spaces are stripped first, so a number of " " counts as empty and
                            // goes to the failure path, while "1 2 3" is stored as "123".
                            if (!TextUtils.isEmpty(numType)) {
                                // 设置手机号
                                session.getCtBean().setNumber(numType);
                                // 保存原始响应
                                session.getCtBean().setResponse(resp);
                                // 回调
                                onSimTokenReady(session);
                            } else {
                                // 手机卡号为空,上报失败
                                reportFailureWithData(session, "-40301", rspObject, true);
                            }
                        } catch (Exception e) {
                            // 解析返回的结果失败错误上报
                            reportFailureWithMessage(session, "-40301", resp);
                        }
                    }
                    BlockTracer2.exit(69434);
                }
            });
        }
        BlockTracer2.exit(69570);
    }

    @Override
    public void handleTokenResponse() {
        BlockTracer2.enter(69571);
        // The delay is zeroed first, so if parsing below throws, the timer keeps 0 rather than an
        // older expiry.
        session.getTimer().setDelay(0);
        String resp = session.getCtBean().getResponse();
        Logger3.debug(carrierName + "运营商取号返回结果为: " + resp);
        try {
            // Only mode "0" parses the stored raw response again for the result code; the mode "1"
            // path sets the code in handleResult, stores no raw response, and has already replaced
            // an empty gwAuth with "0000" before parseExpiry reads it.
            if (session.getConfig().getMode().equals("0")) {
                // 解析接口返回的结果
                JSONObject rspObject = new JSONObject(resp);
                // 响应结果状态码
                int result = rspObject.getInt("result");
                // 设置响应结果状态码
                session.setResultCode(result + "");
            }

            // 拿到一键登录认证的失效时间
            session.getTimer().setDelay(parseExpiry(session.getCtBean().getGwAuth()));
            onSimTokenReady(session);
        } catch (Exception e) {
            // 取号请求响应结果解析失败
            reportFailure(session, "-40302", resp);
        }
        // Elapsed time is logged after both success and the -40302 failure.
        MethodTimer.getInstance().logElapsed("requestToken");
        BlockTracer2.exit(69571);
    }


    /**
     * Sends PreAuthRequest bound to the network field and handles the CtBean it returns. That
     * field holds the cellular network from startNetworkWait on the WIFI path and is null on the
     * direct path.
     */
    public void requestPreToken() {
        BlockTracer2.enter(69572);
        PreAuthRequest request = PreAuthRequest.create(AppContextHolder.getContext(),
                session, network);
        HttpClient.getInstance().execute(request, new ResultCallback() {
            @Override
            public void onResult(int resultCode, String resultData, Object data) {
                BlockTracer2.enter(69467);
                handleResult(resultCode, resultData, (CtBean) data);
                BlockTracer2.exit(69467);
            }

            public void handleResult(int resultCode, String resultData, CtBean data) {
                BlockTracer2.enter(69466);
                // The cellular request is released before the timeout check, so it is dropped even
                // when the result is ignored. With a registered callback, unregistering ends the
                // requestNetwork request; with only a manager, the legacy HIPRI feature is stopped
                // through reflection.
                if (connectivityManager != null && networkCallback != null) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                } else if (connectivityManager != null) {
                    ConnectivityReflector.stopUsingNetworkFeature(connectivityManager, ConnectivityManager.TYPE_MOBILE,
                            "enableHIPRI");
                }

                boolean isTimeout = session.isTimedOut();
                MethodTimer.getInstance().logElapsed("PRE_GET_TOKEN:O");
                if (!isTimeout) {
                    Logger3.debug(carrierName + "运营商预取号返回结果为: " + data.toString());

                    // 解析返回的结果
                    try {
                        // 解析获取取号码返回的结果
                        session.setResultCode(resultCode + "");
                        session.getCtBean().setAccessCode(data.getAccessCode());
                        session.getCtBean().setNumber(data.getNumber());
                        // An empty gwAuth is stored as "0000", so parseExpiry in
                        // handleTokenResponse always receives a non-empty value on this path.
                        String gwAuth = data.getGwAuth();
                        //设置网关授权码
                        session.getCtBean().setGwAuth(TextUtils.isEmpty(gwAuth) ? "0000" : gwAuth);
                        onSimTokenReady(session);

                    } catch (Exception e) {
                        // 解析返回的结果失败错误上报
                        reportFailureWithMessage(session, "-40301", resultData);
                    }
                }
                BlockTracer2.exit(69466);
            }
        });
        BlockTracer2.exit(69572);
    }

    /**
     * Shared between the timer thread and the network callback; connected, connectTimeout and
     * waitingForNetwork are decided inside synchronized blocks on this instance, so only one side
     * wins the race.
     */
    private ScheduledExecutorService timeoutExecutor;
    private boolean connected = false;
    private boolean connectTimeout = false;
    /**
     * Set together in onAvailable so handleResult can release the network, and set to null on the
     * direct path.
     */
    public ConnectivityManager connectivityManager;
    public ConnectivityManager.NetworkCallback networkCallback;
    public Network network;

    private boolean waitingForNetwork;


    /**
     * Races a cellular network request against a timer of timeout milliseconds, and whichever side
     * takes the lock first decides the outcome. The timer marks connectTimeout if the network is
     * not yet connected. onAvailable goes ahead only while still waiting and not timed out, so the
     * session gets at most one of the -20205 report or a requestPreToken call. With timeout 5000,
     * a network that becomes available at 1200 ms cancels the timer, and one that arrives after
     * 5000 ms is ignored.
     */
    private void startNetworkWait(Context context, long timeout) {
        BlockTracer2.enter(69563);
        // 标记正在等待移动网络
        waitingForNetwork = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 创建定时任务线程池
            final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1, ThreadFactories.getThreadFactory());
            timeoutExecutor = executor;
            // A one-element array lets the timer Runnable read a callback assigned after it was
            // scheduled, since captured locals must be effectively final.
            final ConnectivityManager.NetworkCallback[] pendingCallback = new ConnectivityManager.NetworkCallback[1];
            // 创建定时任务
            timeoutExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    BlockTracer2.enter(69444);
                    // 到时仍未连上移动网络则视为超时
                    boolean timedOut;
                    ConnectivityManager.NetworkCallback registered;
                    synchronized (TelecomClient.this) {
                        timedOut = !connected;
                        if (timedOut) {
                            connectTimeout = true;
                        }
                        // Read under the same lock the registration uses, so a callback registered
                        // before the timer fires is seen here and unregistered.
                        registered = pendingCallback[0];
                    }
                    if (timedOut) {
                        Logger3.debug("scheduledExecutorService-->isConnectTimeout: " + connectTimeout);
                        Logger3.warn("check network timeout or no money");
                        if (registered != null) {
                            connectivityManager.unregisterNetworkCallback(registered);
                        }
                        reportFailureWithMessage(session, "-20205", "check network timeout or no money");
                    }
                    // The executor shuts itself down after its single task, whether or not the
                    // wait timed out.
                    executor.shutdown();
                    BlockTracer2.exit(69444);
                }
            }, timeout, TimeUnit.MILLISECONDS);

            // 请求移动网络
            NetworkRequest request = new NetworkRequest.Builder()
                    // 需要具备访问互联网的能力
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    // 使用蜂窝移动网络
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .build();
            // If onAvailable runs again, waitingForNetwork is already false after the first
            // winning call, so the later call does nothing.
            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(Network network) {
                    BlockTracer2.enter(69461);
                    super.onAvailable(network);
                    {
                        // 获取网络信息
                        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                        // 日志
                        Logger2.logWarn("onAvailable-->network: " + network + ", networkInfo: " + networkInfo);
                        Logger3.debug("onAvailable-->isConnectTimeout: " + connectTimeout);
                        // 判断是否等待网络
                        boolean won;
                        synchronized (TelecomClient.this) {
                            won = waitingForNetwork && !connectTimeout;
                            if (won) {
                                waitingForNetwork = false;
                                connected = true;
                            }
                        }
                        // Only the winning call cancels the pending timeout task, records this
                        // network and callback for requestPreToken and handleResult, and sends the
                        // request.
                        if (won) {
                            // 判断定时任务线程池是否终止
                            if (timeoutExecutor != null && !timeoutExecutor.isShutdown()) {
                                // 停止定时任务
                                timeoutExecutor.shutdownNow();
                            }
                            // 不再等待移动网络
                            waitingForNetwork = false;
                            // 设置已连接
                            connected = true;
                            // 连接管理器
                            TelecomClient.this.connectivityManager = connectivityManager;
                            TelecomClient.this.networkCallback = this;
                            //网络
                            TelecomClient.this.network = network;
                            // 通过移动网络预取号
                            requestPreToken();
                        }
                        BlockTracer2.exit(69461);
                    }
                }
            };
            if (connectivityManager != null) {
                // requestNetwork keeps the cellular network up until the callback is unregistered
                // in handleResult or when the wait times out.
                synchronized (TelecomClient.this) {
                    // Registration and publishing to pendingCallback happen under the same lock
                    // the timer reads it with.
                    connectivityManager.requestNetwork(request, networkCallback);
                    pendingCallback[0] = networkCallback;
                }
            } else {
                // ConnectivityManager 不可用
                if (timeoutExecutor != null && !timeoutExecutor.isShutdown()) {
                    // Without a ConnectivityManager nothing can be requested, so the timer is
                    // cancelled and -20203 is reported at once.
                    timeoutExecutor.shutdownNow();
                }
                Logger3.warn("ConnectivityManager is not exist");
                reportFailureWithMessage(session, "-20203", "ConnectivityManager is not exist");
            }
        } catch (Exception e) {
            // Any exception during setup, such as a SecurityException from requestNetwork when the
            // app lacks the permission, cancels the timer and reports -20204 with the exception
            // text.
            Logger3.warn("wifiToIntent error: " + e.toString());
            // 请求移动网络失败，停止定时任务
            if (timeoutExecutor != null && !timeoutExecutor.isShutdown()) {
                timeoutExecutor.shutdownNow();
            }
            // 上报请求移动网络时的错误
            reportFailureWithMessage(session, "-20204", "wifiToIntent error: " + e.toString());
        }
        BlockTracer2.exit(69563);
    }
}
