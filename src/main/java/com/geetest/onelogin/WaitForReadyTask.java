/*
 * Polls the shared OnePassSession state every 50 ms on the thread that runs it, until the state is
 * ready or timeout milliseconds pass. It then calls the callback with the stored AuthResult only
 * if the state became ready, and sets completed in either case.
 */
package com.geetest.onelogin;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

/**
 * 等待一键登录 sdk准备完成的任务
 */
public class WaitForReadyTask implements Runnable {

    private AuthResult ready;
    private ReadyCallback callback;
    private long timeout;
    private volatile boolean completed = false;
    private long startTime;
    private volatile boolean cancelled = false;

    public WaitForReadyTask(AuthResult ready, long timeout, ReadyCallback callback) {
        this.ready = ready;
        this.callback = callback;
        this.timeout = timeout;
    }

    private boolean isTimedOut() {
        BlockTracer2.enter(69614);
        long nowTime = System.currentTimeMillis();
        // With timeout 3000 and a start at t=1000, a check at t=4000 gives 3000 >= 3000 and counts
        // as timed out, while a timeout of 0 times out on the first check.
        boolean isTimedOut = nowTime - startTime >= timeout;
        BlockTracer2.exit(69614);
        return isTimedOut;
    }

    public void onReady(Boolean ready) {
        BlockTracer2.enter(69616);
        // A false ready skips the callback but still sets completed.
        if (ready && callback != null) {
            callback.onResult(this.ready);
        }
        completed = true;
        BlockTracer2.exit(69616);
    }

    @Override
    public void run() {
        BlockTracer2.enter(69615);
        if (isCancelled()) {
            BlockTracer2.exit(69615);
            return;
        }

        // startTime and completed are reset on each run, so the timeout is counted from the start
        // of that run.
        startTime = System.currentTimeMillis();
        completed = false;
        while (!OnePassSession.getInstance().getState().isReady() && !isTimedOut() ) {
            try {
                if (isCancelled()) {
                    BlockTracer2.exit(69615);
                    return;
                }
                // Interruption restores the flag and ends the loop like a cancel.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                BlockTracer2.exit(69615);
                return;
            } catch (Exception e) {
            }
        }
        // The state is read once more, so a session that becomes ready right at the timeout still
        // triggers the callback.
        onReady(OnePassSession.getInstance().getState().isReady());
        BlockTracer2.exit(69615);
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
