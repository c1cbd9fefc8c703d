// Stand-in for ffmpeg-kit's Statistics (com.arthenica:ffmpeg-kit is not served): progress of a run.
package com.arthenica.ffmpegkit;

public class Statistics {
    private final long sessionId;
    private final double time;

    public Statistics(long sessionId, double time) {
        this.sessionId = sessionId;
        this.time = time;
    }

    public long getSessionId() {
        return sessionId;
    }

    /** Milliseconds of media processed so far. */
    public double getTime() {
        return time;
    }

    /** The name the app's converter calls for getTime. */
    public double a() {
        return getTime();
    }
}
