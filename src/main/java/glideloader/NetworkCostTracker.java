/*
 * Keeps one lazily created, process-wide tracker. It picks a worker thread count from the current
 * network type code and the CPU count, and reports a stored average cost.
 */
package glideloader;

import android.content.Context;

import com.zentezo.component.basetool.network.NetworkUtils;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import ni.ErrorReporter;

/**
 * 监控网络情况，可自适应线程数
 */
public class NetworkCostTracker {
    public long costAvg;

    public volatile static NetworkCostTracker instance;

    public static NetworkCostTracker getInstance() {
        BlockTracer2.enter(19257);
        // Double-checked locking: because the field is volatile, an instance built inside the lock
        // is fully visible to threads that skip the lock.
        if (instance == null) {
            try {
                synchronized (NetworkCostTracker.class) {
                    if (instance == null) {
                        instance = new NetworkCostTracker();
                    }
                }
            } catch (Throwable throwable) {
                // close the trace before the error propagates
                BlockTracer2.exit(19257);
                throw throwable;
            }
        }
        BlockTracer2.exit(19257);
        return instance;
    }

    /***当前线程数
     */
    public int getThreadCount(Context context) {
        BlockTracer2.enter(19260);
       int network =  NetworkUtils.getNetworkTypeCode(context);
        int cpuNum = 3;
        // Network type codes 1 and 2 keep the floor of 3. Any other code uses the processor count,
        // still no lower than 3: for example, 8 cores give 8 and 2 cores give 3.
        if (network != 1 && network != 2) {
            cpuNum = Runtime.getRuntime().availableProcessors();
            if (cpuNum < 3) {
                cpuNum = 3;
            }
        }
           BlockTracer2.exit(19260);
        return cpuNum;
    }

    /***平均耗时
     */
    public long getCostAvg() {
        BlockTracer2.enter(19258);
        // Logs the value on every read before returning it.
        ErrorReporter.log("getCost costAvg=%s",costAvg);
        BlockTracer2.exit(19258);
        return costAvg;
    }
}
