/*
 * Fetches network probe tasks from a server, keeps them in a persisted list, and runs ping and
 * HTTP(S) probes on a worker queue, reporting the statistics as EVENT_NET_CHECK events.
 * Construction starts a thread that waits two minutes and, if the app is in the foreground, calls
 * getTaskAndStart. That method starts the NetCheckThread, restores the list stored under
 * "net_check", and requests one more task; the continuation appends and persists that task, then
 * calls doCheck. doCheck removes each entry from the list and storage before dispatching it by
 * protocol to the handlers. The handlers queue test tasks on probeThread, whose callbacks feed
 * reportDelayStats or reportHttpStats. The list and the MMKV store are shared by all these steps,
 * and probes are queued only while probeThread is alive.
 */
package com.zentezo.component.quasafen.probe;

import android.content.Context;
import android.text.TextUtils;

import app.mmkv.MmkvStore;

import app.target.NetCheckThread;
import app.target.PingRunnable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zentezo.component.basetool.common.AppStateWatcher;
import com.zentezo.component.basetool.env.Environments;
import com.zentezo.component.basetool.network.NetworkUtils;
import com.zentezo.component.quasafen.ping.Ping;
import com.zentezo.component.quasafen.ping.PingResult;
import com.zentezo.component.quasafen.probe.module.CheckList;
import com.zentezo.component.quasafen.probe.module.TaskStatus;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.tencent.mmkv.MMKV;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import net.alletec.HttpPackage;
import net.alletec.HttpResult2;
import net.alletec.ProbeListener;
import net.alletec.ProbeTask;

import dordatro.ProbeReceipt;

import okhttp3.HttpUrl;

import quasafen.report.QuasaFenLogger;
import quasafen.report.StatsReporter;

public class NetCheckManager {
    /**
     * Event name used for every statistic this class reports, whether it goes through reportEvent
     * or straight to StatsReporter.
     */
    public final String EVENT_NAME = "EVENT_NET_CHECK";
    public final String logTag = "probe.NetCheckManager";
    /**
     * getApiHost uses the same literal hosts as these two fields, so change both places together.
     */
    public final String defaultHost = "netcheck.example";
    public final String towerHost = "netcheck-test.example";
    /**
     * Used both as the first ping argument in testPing and as the count in each HTTP probe config,
     * so changing it affects both kinds of probe.
     */
    public final int probeCount = 20;
    public final long defaultTimeoutMs = 1000;
    public Context context;
    public ApiManager apiManager; // 发请求
    public MMKV storage;          // 持久化工具
    /**
     * Holds ProbeReceipt entries. getTaskAndStart replaces this list object with the one restored
     * from storage.
     */
    public CopyOnWriteArrayList netCheckList = new CopyOnWriteArrayList(); // 线程安全存储
    public NetCheckThread probeThread;                                     // 任务队列工作组
    /**
     * disableHtmlEscaping keeps characters such as < and = literal in the JSON written to storage.
     */
    public Gson gson = new GsonBuilder().disableHtmlEscaping().create(); // 用于json转换
    /**
     * Host override from the constructor. getApiHost falls back to the default host when it is
     * null or empty, and ignores it in the "towerEnv" environment.
     */
    public String customHost;
    /**
     * Replaced by the constructor argument and sent as the deviceId query parameter of the task
     * request.
     */
    public String deviceId = "";
    // 唯一构造器
    public NetCheckManager(Context context, String deviceId, String customHost) {
        // The MMKV store is opened before the background thread starts, so storage is already set
        // when the delayed start reads it. Every construction starts a new thread, so each
        // instance schedules its own delayed start.
        this.context = context;
        this.apiManager = new ApiManager(context);  // 初始化apiManager
        this.customHost = customHost;
        storage = MmkvStore.openDefaultStore(this.context);
        this.deviceId = deviceId;
        // checkRunnable is set by an instance field initializer, which Java runs before the
        // constructor body, so it is non-null when this thread starts.
        new Thread(checkRunnable,"quasafen-netcheck").start();
    }

    public Runnable checkRunnable = () -> {runDelayedStart();};

    /**
     * Runs on the thread started by the constructor. If the sleep is interrupted, the stack trace
     * is printed and the foreground check happens at once. Boolean.TRUE.equals treats a null
     * isForeground as background; in that case nothing is fetched and nothing retries.
     */
    private void runDelayedStart(){
        BlockTracer2.enter(23519);
        try {
            Thread.sleep(120 * 1000); // 延迟2分钟
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (Boolean.TRUE.equals(AppStateWatcher.isForeground)) {
            getTaskAndStart();
        }
        BlockTracer2.exit(23519);
    }

    /**
     * Synchronized so that concurrent callers create and start at most one probe thread. The order
     * is: start the worker, restore the persisted list, then ask the server for one more task. The
     * callback calls doCheck whether or not a task arrived, so restored tasks still run when the
     * fetch yields nothing.
     */
    public synchronized void getTaskAndStart() {
        BlockTracer2.enter(23503);
        if (probeThread == null) {
            probeThread = new NetCheckThread();
        }
        if (!probeThread.isRunning()) {
            probeThread.start();           // 启动线程
        }
        QuasaFenLogger.logInfo(logTag, "getTaskAndStart() " + "deviceId:" + deviceId);

        // Gson returns null for an empty string. On a first run with nothing stored, the initial
        // empty list is therefore kept.
        CheckList checkList = gson.fromJson(storage.getString("net_check", ""), CheckList.class);
        if (checkList != null) {
            // The restored list replaces the current one instead of being merged, so entries held
            // only in the old list object are dropped from memory.
            this.netCheckList = checkList.netCheckList;
        }

        QuasaFenLogger.logInfo(logTag, "getTaskAndStart() [init] check list.size:" + this.netCheckList.size());

        try {
            // Scheme and host come from getApiScheme and getApiHost, so in "towerEnv" the
            // request goes over http to the test host. The stored "receipt" is read as an empty
            // string when absent.
            HttpUrl request = new HttpUrl.Builder()
                    .scheme(getApiScheme())
                    .host(getApiHost())
                    .addPathSegments("snoop_client/get_snoop")
                    .addQueryParameter("deviceId", deviceId)
                    .addQueryParameter("networkType", String.valueOf(NetworkUtils.getNetworkTypeCode(context)))
                    .addQueryParameter("receipt", storage.getString("receipt", ""))
                    .build();
            // The continuation is where the fetched task joins the list. Only a non-null
            // ProbeReceipt is kept; any other result value takes the else branch.
            apiManager.apiGetNetCheckTask(request.toString(), new Continuation() {
                //Object res网络请求最后的结果
                @Override
                public void resumeWith(Object res) {
                    BlockTracer2.enter(23331);
                    //判断响应结果不空且类型是ProbeReceipt
                    if (res != null && res instanceof ProbeReceipt) {
                        ProbeReceipt netCheckBean = (ProbeReceipt) res;

                        //添加打印log
                        QuasaFenLogger.logInfo(logTag, String.format("[getNetCheckTask from server]:%s ",netCheckBean));
                        //把解析好的netCheckBean存在netCheckList后
                        netCheckList.add(netCheckBean);
                        QuasaFenLogger.logInfo(
                                logTag, "getTaskAndStart() add to list size:" + getNetCheckList(NetCheckManager.this).size());
                        //新建一个CheckList对象，然后把netCheckList放进这个对象里
                        CheckList localList = new CheckList();
                        localList.netCheckList = getNetCheckList(NetCheckManager.this); // 利用localList存储

                        // Persists the whole list, restored entries included, so the new task
                        // survives a restart that happens before doCheck removes it.
                        storage.putString("net_check", getGson(NetCheckManager.this).toJson(localList));
                    } else {
                        QuasaFenLogger.logInfo(logTag, "getTaskAndStart() apiGetNetCheckTask response is null");
                    }

                    doCheckFor(NetCheckManager.this);
                    BlockTracer2.exit(23331);
                }
                //CoroutineContext 是对协程执行环境的引用
                @Override
                public CoroutineContext getContext() {
                    return EmptyCoroutineContext.INSTANCE;
                }
            });
        } catch (Exception e) {
            // If the exception comes from building the URL, the continuation never runs and
            // doCheck is not called, so restored tasks wait for the next getTaskAndStart.
            QuasaFenLogger.logThrowable(logTag, e);
        }
        BlockTracer2.exit(23503);
    }

    /**
     * Consumes the list: each entry is removed and storage rewritten before the entry is handled.
     * A dispatched task is no longer stored, so a later restore will not run it again, and expired
     * tasks are dropped without running. The for-each over a CopyOnWriteArrayList walks a
     * snapshot, which is why removing inside the loop does not throw. Each removal writes storage
     * once, so n entries cause n writes.
     */
    public final void doCheck() {
        BlockTracer2.enter(23506);
        // The field is read once here, so the loop keeps walking this list even if getTaskAndStart
        // swaps the field meanwhile. removeTask is still given the current field, which may then
        // be a different list.
        CopyOnWriteArrayList<ProbeReceipt> netCheckList = this.netCheckList;
        QuasaFenLogger.logInfo(logTag, "doCheck() [doCheck]");
        for (ProbeReceipt netCheckBean : netCheckList) {
            removeTask(this.netCheckList, netCheckBean); // 先从任务列表中删除该任务
            if (netCheckBean != null && netCheckBean.getProbe() != null) {
                // 已过期任务
                if (netCheckBean.getExpiredTime() <= System.currentTimeMillis()) {
                    QuasaFenLogger.logInfo(logTag, netCheckBean.toString() + "times up");
                    continue; // 直接开始下一个循环
                }

                // A zero or negative interval becomes 1000. testPing passes it on as an int, and
                // the HTTP probe configs receive it unchanged.
                if (netCheckBean.getProbe().getInterval() <= 0) {
                    // default 1 * 1000
                    netCheckBean.getProbe().setInterval(1000);
                }
                // 协议分发，http、https、tcp
                String protocol = netCheckBean.getProbe().getProtocol();
                // Any other non-null protocol matches no case, so its entry, already removed, is
                // discarded without being probed.
                switch (protocol) {
                    case "http": handleHttp(netCheckBean); break;
                    case "https": handleHttps(netCheckBean); break;
                    case "tcp": handleTcp(netCheckBean); break;
                }
            } else {
                QuasaFenLogger.logWarn(logTag, "start() netCheckBean or probe is null");
            }
        }
        BlockTracer2.exit(23506);
    }

    /**
     * The "towerEnv" environment switches to plain http; every other environment value gives
     * https.
     */
    public final String getApiScheme() {
        BlockTracer2.enter(23504);
        String env = Environments.getEnv(this.context);
        String scheme = "https";
        if (env.equals("towerEnv")) {
            scheme = "http";
        }
        QuasaFenLogger.logDebug(logTag, "getApiScheme() scheme=" + scheme);
        BlockTracer2.exit(23504);
        return scheme;
    }

    /**
     * Precedence: "towerEnv" always wins, then a non-empty customHost, then the default. Example:
     * a customHost of "a.example" is used outside "towerEnv" but replaced by the test host inside
     * it. A null customHost outside "towerEnv" gives the default host.
     */
    public final String getApiHost() {
        BlockTracer2.enter(23505);
        String env = Environments.getEnv(this.context);
        String host = this.customHost;
        if (host == null || host.isEmpty()) {
            host = "netcheck.example";
        }
        if (env.equals("towerEnv")) {
            host = "netcheck-test.example";
        }
        QuasaFenLogger.logDebug(logTag, "getApiHost() host=" + host + ",env=" + env);
        BlockTracer2.exit(23505);
        return host;
    }

    /**
     * The CheckList wraps the same list object, not a copy, so the JSON written afterwards already
     * lacks the removed entry. Removing an entry that is absent still rewrites storage.
     */
    public final void removeTask(CopyOnWriteArrayList<ProbeReceipt> netCheckList, ProbeReceipt netCheckBean) {
        BlockTracer2.enter(23507);
        CheckList checkList = new CheckList();
        checkList.netCheckList = netCheckList;
        netCheckList.remove(netCheckBean);
        this.storage.putString("net_check", this.gson.toJson(checkList));
        BlockTracer2.exit(23507);
    }


    /**
     * Runs each named task in list order. A name listed twice queues its probe twice, and unknown
     * names are ignored. Unlike handleTcp, a null task list leaves storage untouched.
     */
    public final void handleHttp(ProbeReceipt netCheckBean) {
        BlockTracer2.enter(23508);
        QuasaFenLogger.logInfo(logTag, "handleHttp() [handleHttp]");
        ProbeReceipt.ProbeHost probe = netCheckBean.getProbe();
        List<String> tasks = probe.getTasks();
        if (tasks == null) {
            QuasaFenLogger.logWarn(logTag, "handleHttp() tasks is null");
            BlockTracer2.exit(23508);
            return;
        }
        for (String task : tasks) {
            switch (task) {
                case "http_request":
                    testHttp(probe);
                    break;
                case "ping":
                    testPing(probe);
                    break;
                default:
                    break;
            }
        }
        BlockTracer2.exit(23508);
    }

    /**
     * Same as handleHttp, except that "http_request" goes to testHttps, which reports with type
     * "https".
     */
    public final void handleHttps(ProbeReceipt netCheckBean) {
        BlockTracer2.enter(23509);
        QuasaFenLogger.logInfo(logTag, "handleHttps() [handleHttps]");
        ProbeReceipt.ProbeHost probe = netCheckBean.getProbe();
        List<String> tasks = probe.getTasks();
        if (tasks == null) {
            QuasaFenLogger.logWarn(logTag, "handleHttps() tasks is null");
            BlockTracer2.exit(23509);
            return;
        }
        for (String task : tasks) {
            switch (task) {
                case "http_request":
                    testHttps(probe);
                    break;
                case "ping":
                    testPing(probe);
                    break;
                default:
                    break;
            }
        }
        BlockTracer2.exit(23509);
    }

    /**
     * Only "ping" does work; "download" and "tcp_request" are accepted and ignored. Coming from
     * doCheck, the entry is already removed, so removeTask on a null task list only rewrites
     * storage.
     */
    public final void handleTcp(ProbeReceipt netCheckBean) {
        BlockTracer2.enter(23510);
        QuasaFenLogger.logInfo(logTag, "handleTcp() [handleTcp]");
        ProbeReceipt.ProbeHost probe = netCheckBean.getProbe();
        List<String> tasks = probe.getTasks();
        if (tasks == null) {
            QuasaFenLogger.logWarn(logTag, "handleHttp() tasks is null");
            removeTask(this.netCheckList, netCheckBean);
            BlockTracer2.exit(23510);
            return;
        }

        for (String task : tasks) {
            switch (task) {
                case "ping":
                    testPing(probe);
                    break;
                case "download":
                    break;  // ignore
                case "tcp_request":
                    break; // ignore
            }
        }
        BlockTracer2.exit(23510);
    }

    // 上报日志
    public final void reportEvent(HashMap<String, Object> hash) {
        // Sends the map as given. reportHttpStats uses this path, while reportDelayStats calls
        // StatsReporter directly with the same event name.
        BlockTracer2.enter(23512);
        StatsReporter.INSTANCE.reportStatistic(this.EVENT_NAME, hash);
        BlockTracer2.exit(23512);
    }

    /**
     * ping 探测 host
     *
     * @param probe 探测配置
     */
    public synchronized void testPing(ProbeReceipt.ProbeHost probe) {
        // Shares this instance's lock with testHttp, testHttps and getTaskAndStart, so queuing
        // calls do not interleave; the ping itself runs later on probeThread, outside this lock.
        // When probeThread is missing or not alive, the ping is dropped without a log line.
        BlockTracer2.enter(23511);
        if (probe == null || TextUtils.isEmpty(probe.getHost())) {
            QuasaFenLogger.logWarn(logTag, "testPing() probe or host is null !");
            BlockTracer2.exit(23511);
            return;
        }
        String host = probe.getHost();
        QuasaFenLogger.logInfo(logTag,"[testPing]begin host：" + host);
        Ping ping = new Ping();
        if (probeThread != null && probeThread.isAlive()) {
            PingRunnable pingRunnable = new PingRunnable() {
                @Override
                public void run() {
                    BlockTracer2.enter(23406);
                    // The interval is narrowed to int here. When the call comes from doCheck, it
                    // is at least 1000.
                    PingResult pingResult =
                            ping.ping(probeCount, (int) probe.getInterval(), 1L, host, 50, 56);
                    QuasaFenLogger.logInfo(logTag,
                            String.format("[testPing]PingCallback ping result:%s",pingResult == null ? "null" : pingResult.toString()));
                    // max delay
                    float maxDelay = 0.0F;
                    // min delay
                    float minDelay = 0.0F;
                    // mean delay
                    float meanDelay = 0.0F;
                    // median delay
                    float tp_50_delay = 0.0F;
                    // tp25 delay
                    float tp_25_delay = 0.0F;
                    // tp75 delay
                    float tp_75_delay = 0.0F;
                    // delay jitter
                    float stddev = 0.0F;
                    float loss = 0.0F;
                    // A null ping result is still reported, with every metric left at 0, so a row
                    // of zeros can mean no result.
                    if (pingResult != null) {
                        maxDelay = pingResult.getMax();
                        minDelay = pingResult.getMin();
                        meanDelay = pingResult.getAvg();
                        tp_50_delay = pingResult.getMedianDelay();
                        tp_25_delay = pingResult.getTp25Delay();
                        tp_75_delay = pingResult.getTp75Delay();
                        stddev = pingResult.getStddev();
                        loss = pingResult.getLoss();
                    }
                    // Reports through the static helper with this manager passed explicitly; this
                    // happens when probeThread executes the runnable, not on the caller's thread.
                    dispatchDelayStats(NetCheckManager.this, "ping", probe.getId(),
                            probe.getHost(), probe.getProtocol(), probe.getVendor(),
                            probe.getResourceType(), maxDelay, minDelay, meanDelay,
                            tp_50_delay, tp_25_delay, tp_75_delay, stddev,
                            loss);
                    BlockTracer2.exit(23406);
                }
            };
            // Only queues the runnable; testPing returns before the ping starts.
            this.probeThread.addTask(pingRunnable);
            QuasaFenLogger.logInfo(this.logTag, "[testPing]add task ping target: " + host);
        }
        BlockTracer2.exit(23511);
    }

    /**
     * Static forwarder to reportDelayStats on the given manager; it adds only a trace block around
     * the call.
     */
    public static void dispatchDelayStats(NetCheckManager that, String type, Long id, String host, String protocol, String vendor, String resourceType, float maxDelay,
                            float minDelay, float meanDelay, float tp50Delay, float tp25Delay, float tp75Delay, float delayJitter, float loss) {
        BlockTracer2.enter(23524);
        that.reportDelayStats(type, id, host, protocol, vendor, resourceType, maxDelay, minDelay,
                meanDelay, tp50Delay, tp25Delay, tp75Delay, delayJitter, loss);
        BlockTracer2.exit(23524);
    }

    /**
     * Static forwarder to reportHttpStats. res must be non-null, because reportHttpStats reads its
     * packages and counters.
     */
    public static void dispatchHttpStats(NetCheckManager that, String type, ProbeReceipt.ProbeHost host, HttpResult2 res) {
        BlockTracer2.enter(23526);
        that.reportHttpStats(type, host, res);
        BlockTracer2.exit(23526);
    }

    // http 请求封装
    public synchronized void testHttp(ProbeReceipt.ProbeHost probe) {
        // Requires a non-empty getApiHost, not getHost as testPing does. The task is configured
        // with the api host, probeCount and the entry's interval. Only a non-null result with
        // TASK_STATUS_SUCCESSFUL is reported; other outcomes are just logged. If probeThread is
        // not alive, the task is neither queued nor logged.
        BlockTracer2.enter(23514);
        if (probe == null || TextUtils.isEmpty(probe.getApiHost())) {
            QuasaFenLogger.logWarn(logTag, "testHttp() probe or host is null !");
            BlockTracer2.exit(23514);
            return;
        }
        // 封装为任务
        final ProbeTask probeTask = new ProbeTask(
                new ProbeTask.ProbeConfig(probe.getApiHost(), probeCount, probe.getInterval()), new ProbeListener() {
                    @Override
                    public void onResult(HttpResult2 res, TaskStatus status) {
                        BlockTracer2.enter(23425);
                        QuasaFenLogger.logInfo(logTag,
                                String.format("HttpCallback [status]:%s [res]:%s", status.name(),res == null ? "null" : res.toString()));
                        // 上报任务结果
                        if (res != null && status == TaskStatus.TASK_STATUS_SUCCESSFUL) {
                            dispatchHttpStats(NetCheckManager.this, "http", probe, res);
                        }
                        BlockTracer2.exit(23425);
                    }
                });

        // The boolean from addTask is only logged, and a rejected task is not retried.
        if (probeThread != null &&probeThread.isAlive()) {
            boolean success = probeThread.addTask(probeTask);
            QuasaFenLogger.logInfo(logTag,"testHttp() [add task http]: "+probeTask.getConfig().getHost()+" res:"+success);
        }
        BlockTracer2.exit(23514);
    }

    /**
     * Same as testHttp, except that results are reported with type "https".
     */
    public synchronized void testHttps(ProbeReceipt.ProbeHost probe) {
        BlockTracer2.enter(23515);
        if (probe == null || TextUtils.isEmpty(probe.getApiHost())) {
            QuasaFenLogger.logWarn(logTag, "testHttps() probe or host is null !");
            BlockTracer2.exit(23515);
            return;
        }
        // 封装为任务
        final ProbeTask probeTask = new ProbeTask(
                new ProbeTask.ProbeConfig(probe.getApiHost(), probeCount, probe.getInterval()),new ProbeListener() {
            @Override
            public void onResult(HttpResult2 res, TaskStatus status) {
                BlockTracer2.enter(23429);
                QuasaFenLogger.logInfo(logTag,
                        String.format("HttpsCallback [status]:%s [res]:%s", status.name(),res == null ? "null" : res.toString()));
                // 上报任务结果
                if (res != null && status == TaskStatus.TASK_STATUS_SUCCESSFUL) {
                    dispatchHttpStats(NetCheckManager.this, "https", probe, res);
                }
                BlockTracer2.exit(23429);
            }
        });
        if (probeThread != null && probeThread.isAlive()) {
            boolean success = probeThread.addTask(probeTask);
            QuasaFenLogger.logInfo(logTag,"testHttps() [add task https]: "+probeTask.getConfig().getHost()+" res:"+success);
        }
        BlockTracer2.exit(23515);
    }

    /**
     * 针对网络测试结果的上报
     *
     * @param type         类型 ping http https tcp
     * @param maxDelay     最大延迟
     * @param minDelay     最小延迟
     * @param meanDelay    平均延迟
     * @param tp50Delay    中位延迟
     * @param tp25Delay    p25 延迟
     * @param tp75Delay    p75 延迟
     * @param delayJitter  标准差
     * @param loss         丢包率
     */
    public final void reportDelayStats(String type, Long id, String host, String protocol, String vendor, String resourceType,
                                  float maxDelay, float minDelay, float meanDelay, float tp50Delay, float tp25Delay,
                                  float tp75Delay, float delayJitter, float loss) {

        BlockTracer2.enter(23513);

        // Delay values are boxed as Float, and the casts change nothing because the parameters are
        // already float. id may be null and is stored as null in the map.
        HashMap<String, Object> hash = new HashMap<String, Object>();
        hash.put("task", type);
        hash.put("id", id);
        hash.put("host", host);
        hash.put("protocol", protocol);
        hash.put("vendor", vendor);
        hash.put("resource_type", resourceType);
        hash.put("max_delay", (float) maxDelay);
        hash.put("min_delay", (float) minDelay);
        hash.put("mean_delay", (float) meanDelay);
        hash.put("median_delay", (float) tp50Delay);
        hash.put("tp25_delay", (float) tp25Delay);
        hash.put("tp75_delay", (float) tp75Delay);
        hash.put("delay_jitter", (float) delayJitter);
        hash.put("loss", (float) loss);
        StatsReporter.INSTANCE.reportStatistic(this.EVENT_NAME, hash);

        BlockTracer2.exit(23513);
    }

    /**
     * Unlike reportDelayStats, rates and costs go into the map as strings, formatted with two
     * decimals and HALF_UP: 0.875 becomes "0.88" and 12.3 becomes "12.30". Counts stay numeric,
     * and keep_alive becomes 1 or 0. The pattern takes its decimal separator from the default
     * locale.
     */
    public final void reportHttpStats(String type, ProbeReceipt.ProbeHost probe, HttpResult2 res) {
        BlockTracer2.enter(23517);
        HashMap<String, Object> hash = new HashMap<>();
        final DecimalFormat decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);

        hash.put("task", type);
        hash.put("id", probe.getId());
        hash.put("protocol", probe.getProtocol());
        hash.put("vendor", probe.getVendor());
        hash.put("host", probe.getApiHost());
        hash.put("resource_type", probe.getResourceType());
        //每次使用的cdn都通过这里设置为cdn_ip
        hash.put("cdn_ip",pickCdnIp(res.getPackages()));
        hash.put("conn_success_cnt", res.getConnSuccessCount());
        hash.put("conn_fail_cnt", res.getConnFailCount());
        hash.put("conn_success_rate", decimalFormat.format(res.getConnSuccessRate()));
        hash.put("conn_reuse_rate", decimalFormat.format(res.getReuseRate()));
        hash.put("req_success_cnt", res.getReqSuccessCount());
        hash.put("req_fail_cnt", res.getReqFailCount());
        hash.put("req_success_rate", decimalFormat.format(res.getReqSuccessRate()));


        hash.put("dns_cost", decimalFormat.format(res.getDnsCostAvg()));
        hash.put("tp25_dns_cost", decimalFormat.format(res.getDnsCostTp25()));
        hash.put("median_dns_cost", decimalFormat.format(res.getDnsCostTp50()));
        hash.put("tp75_dns_cost", decimalFormat.format(res.getDnsCostTp75()));

        hash.put("tcp_conn_cost", decimalFormat.format(res.getConnCostAvg()));
        hash.put("tp25_tcp_conn_cost", decimalFormat.format(res.getConnCostTp25()));
        hash.put("median_tcp_conn_cost", decimalFormat.format(res.getConnCostTp50()));
        hash.put("tp75_tcp_conn_cost", decimalFormat.format(res.getConnCostTp75()));

        hash.put("ssl_cost", decimalFormat.format(res.getSslCostAvg()));
        hash.put("tp25_ssl_cost", decimalFormat.format(res.getSslCostTp25()));
        hash.put("median_ssl_cost", decimalFormat.format(res.getSslCostTp50()));
        hash.put("tp75_ssl_cost", decimalFormat.format(res.getSslCostTp75()));

        hash.put("total_cost", decimalFormat.format(res.getReqCostAvg()));
        hash.put("tp25_total_cost", decimalFormat.format(res.getReqCostTp25()));
        hash.put("median_total_cost", decimalFormat.format(res.getReqCostTp50()));
        hash.put("tp75_total_cost", decimalFormat.format(res.getReqCostTp75()));

        hash.put("keep_alive", res.isKeepAlive()?1:0);
        reportEvent(hash);

        BlockTracer2.exit(23517);
    }

    /**
     * 从后往前取第一个带 ip 的包，作为上报的 cdn ip
     */
    public final String pickCdnIp(List<HttpPackage> packages){
        // Scans from the end, so the last package with an ip wins. Example: with three packages
        // where only the first two have an ip, the second one's ip is returned. A null list, an
        // empty list, or packages that all lack an ip give an empty string.
        BlockTracer2.enter(23518);
        if (packages != null) {
            for (int index = packages.size() -1; index >=0; index--) {
                HttpPackage pkg = packages.get(index);
                if (!TextUtils.isEmpty(pkg.ip)){
                    String retCdn = pkg.ip;
                    BlockTracer2.exit(23518);
                    return retCdn;
                }
            }
        }
        BlockTracer2.exit(23518);
        return "";
    }


    /**
     * Static accessors used from the anonymous Continuation in getTaskAndStart.
     */
    public static CopyOnWriteArrayList getNetCheckList(NetCheckManager manager) {
        return manager.netCheckList;
    }

    public static Gson getGson(NetCheckManager manager) {
        return manager.gson;
    }

    public static MMKV getStorage(NetCheckManager manager) {
        return manager.storage;
    }

    /**
     * Runs doCheck on the caller's thread, which in getTaskAndStart is the one resuming the
     * continuation.
     */
    public static void doCheckFor(NetCheckManager manager) {
        BlockTracer2.enter(23521);
        manager.doCheck();
        BlockTracer2.exit(23521);
    }
}
