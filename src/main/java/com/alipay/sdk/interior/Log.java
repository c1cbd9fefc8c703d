/*
 * Registers a line callback with AnimationHelper and offers a forced report, throttled by the
 * seconds-since-boot value kept in lastReportSec.
 */
package com.alipay.sdk.interior;

import android.content.Context;
import android.os.SystemClock;

import com.alipay.sdk.modules.report.ActivityStackManager;
import com.alipay.sdk.modules.record.InviteRecord;
import com.alipay.sdk.modules.logging.AnimationHelper;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class Log {
    public static long lastReportSec;

    public static void setupLogCallback(ISdkLogCallback callback) {
        BlockTracer2.enter(58940);
        AnimationHelper.setLogCallback(callback);
        BlockTracer2.exit(58940);
    }

    public static boolean forcedLogReport(Context context) {
        BlockTracer2.enter(58941);
        try {
            // Runs on every call, including calls the throttle then refuses.
            InviteRecord.getInstance().init(context);
            long now = SystemClock.elapsedRealtime() / 1000L;
            // report at most once every 600 seconds
            if (now - lastReportSec < 600L) {
                BlockTracer2.exit(58941);
                return false;
            }

            // Set before reporting, so a report that throws still starts a new 600-second window.
            lastReportSec = now;
            ActivityStackManager.report(context);
        } catch (Exception e) {
            AnimationHelper.logException(e);
            BlockTracer2.exit(58941);
            return false;
        }
        BlockTracer2.exit(58941);
        return true;
    }

    public interface ISdkLogCallback {
        void onLogLine(String line);
    }
}
