package com.dianping.logan;

/** Told of each step of the log core (cmd) and how it ended (code). */
public interface LoganProtocolStatus {
    void loganProtocolStatus(String cmd, int code);
}
