package com.dianping.logan.protocol;

/**
 * One record handed to Logan's log store: its text and where and when it was written.
 */
public class LogzLmmapProto {
    public int threadId;
    public String content;
    public String threadName;
    public long time;
    public int flag;
    public boolean isMain;
}
