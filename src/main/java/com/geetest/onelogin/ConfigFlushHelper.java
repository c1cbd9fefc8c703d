/*
 * Holds helpers that act on a LoginSession: testing whether its recorded start time has outlived
 * the configured maximum age, and cancelling its scheduled flush-config and timer futures. The
 * volatile state field makes writes from one thread visible to reads on others.
 */
package com.geetest.onelogin;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

public abstract class ConfigFlushHelper {
    public volatile NodeState state = NodeState.EMPTY;

    /**
     * A session is expired if the clock reads earlier than its start, or if its age exceeds the
     * maximum age minus 2 seconds. With max age 600 and a start at 1000, now 1599 gives 599 > 598,
     * so it is expired.
     */
    public boolean isExpired(LoginSession loginSession) {
        BlockTracer2.enter(74802);
        long startSeconds = loginSession.getTimeRecord().getTimestampSeconds();
        long nowSeconds = System.currentTimeMillis() / 1000;
        if (nowSeconds < startSeconds) {
            BlockTracer2.exit(74802);
            return true;
        } else if (nowSeconds - startSeconds > loginSession.getExpiryConfig().getMaxAgeSeconds() - 2) {
            BlockTracer2.exit(74802);
            return true;
        } else {
            BlockTracer2.exit(74802);
            return false;
        }
    }

    public void stopFlushTask(LoginSession loginSession) {
        BlockTracer2.enter(74801);
        Future<?> flushTask = loginSession.getFlushConfigFuture();
        if (flushTask != null && !flushTask.isCancelled()) {
            Logger3.debug("stopFlushConfigTask");
            flushTask.cancel(true);
            // Only the flush future is cleared from the session after cancelling. cancelTimer
            // leaves the cancelled timer future stored.
            loginSession.setFlushConfigFuture((ScheduledFuture) null);
        }
        BlockTracer2.exit(74801);
    }

    public void cancelTimer(LoginSession loginSession) {
        BlockTracer2.enter(74800);
        Future<?> timerTask = loginSession.getTimerFuture();
        if (timerTask != null && !timerTask.isCancelled()) {
            timerTask.cancel(true);
        }
        BlockTracer2.exit(74800);
    }
}
