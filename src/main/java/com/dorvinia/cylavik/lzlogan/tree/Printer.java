package com.dorvinia.cylavik.lzlogan.tree;

/**
 * the log print interface
 */
public interface Printer {

    /**
     * @param priority log level {@link android.util.Log#ASSERT}...
     * @param tag the log tag
     * @param log the log msg
     * @param thread the thread's name
     */
    void printLog(int priority, long time, boolean isMainThread, long threadId, String tag, String log, String thread);

}
