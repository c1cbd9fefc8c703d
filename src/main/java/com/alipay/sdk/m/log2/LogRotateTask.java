package com.alipay.sdk.m.log2;

public class LogRotateTask implements Runnable {

    public final LogFileManager manager;

    public LogRotateTask(LogFileManager manager) {
        this.manager = manager;
    }

    /**
     * Every exception is caught so that an upload or I/O failure is written through Logger
     * instead of ending the thread uncaught.
     */
    @Override
    public void run() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64465);
        try {
            LogFileManager.uploadAndPrune(manager);
        } catch (Exception e) {
            Logger.logException(e);
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64465);
    }
}
