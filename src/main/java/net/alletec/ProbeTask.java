/*
 * Runs an HTTP probe against a configured host up to two times and reports each attempt's
 * packages, wrapped in an HttpResult2, to the listener. An empty host ends the run at once with an
 * unknown-host status and a null result.
 */
package net.alletec;

import android.os.SystemClock;
import android.text.TextUtils;

import app.target.PingRunnable;
import com.zentezo.component.quasafen.probe.module.TaskStatus;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import quasafen.report.QuasaFenLogger;

import java.util.List;

public class ProbeTask implements PingRunnable {
    public ProbeConfig config;
    public ProbeListener listener;
    /**
     * Upper bound on attempts; the real count is the smaller of this and the config's count.
     */
    public final int maxAttempts = 2;//一次探测，重试测试总数
    public HttpTask command;
    /**
     * Changes only the status reported after each attempt; nothing here ends the loop early.
     */
    public boolean stopped = false;

    public ProbeTask(ProbeConfig config, ProbeListener listener) {
        if (config == null) {
            throw new NullPointerException("config is null");
        }
        this.config = config;
        this.listener = listener;
    }

    public ProbeConfig getConfig() {
        return config;
    }

    @Override
    public void run() {
        BlockTracer2.enter(23612);
        long commandInvokeStartTime = SystemClock.elapsedRealtime();
        String host = config.getHost();
        if (TextUtils.isEmpty(host)) {
            if (listener != null) {
                listener.onResult(null, TaskStatus.TASK_STATUS_ERROR_UNKNOW_HOST);
            }
        } else {
            // With count 5: min(2, 5) = 2 attempts, each given ceil(5 / 2.0) = 3 probes; count 1
            // gives one attempt of 1 probe, and a count of 0 or less gives no attempt and no
            // callback.
            for (int attempt = 0; attempt < Math.min(maxAttempts, ProbeConfig.getCount(config)); attempt++) {
                // The last argument is true from the second attempt on, matching the keep-alive
                // flag set on that attempt's result.
                command = new HttpTask(host, (int) Math.ceil(ProbeConfig.getCount(config) / 2.0), ProbeConfig.getTimeout(config), attempt > 0);
                List packageInfoList = command.runProbes();
                HttpResult2 result = new HttpResult2(host);
                result.addPackages(packageInfoList);
                result.setKeepAlive(attempt > 0);

                //一次探测完成，针对server执行结果处理
                QuasaFenLogger.logInfo("probe", "run() [command invoke time]:" + (SystemClock.elapsedRealtime() - commandInvokeStartTime) + " ms");
                if (listener != null) {
                    listener.onResult(result, !stopped ? TaskStatus.TASK_STATUS_SUCCESSFUL : TaskStatus.TASK_STATUS_USER_STOP);
                }
            }
        }
        BlockTracer2.exit(23612);
    }

    /**
     * Holds the host, the probe count and the timeout; the static getters read these fields from
     * the config passed in.
     */
    public static class ProbeConfig {
        public String host;
        public int count;
        public long timeout;

        public ProbeConfig(String host, int count, long timeout) {
            this.host = host;
            this.count = count;
            this.timeout = timeout;
        }

        public String getHost() {
            return host;
        }

        public static int getCount(ProbeConfig config) {
            return config.count;
        }

        public static long getTimeout(ProbeConfig config) {
            return config.timeout;
        }
    }

}
