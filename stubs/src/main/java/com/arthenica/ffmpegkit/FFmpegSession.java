// Stand-in for ffmpeg-kit's FFmpegSession (com.arthenica:ffmpeg-kit is not served): one FFmpeg run,
// with its return code, its console output and the failure's stack trace.
package com.arthenica.ffmpegkit;

public class FFmpegSession {
    private final long sessionId;
    private final String command;
    volatile ReturnCode returnCode;
    volatile String output;
    volatile String failStackTrace;
    volatile Process process;
    /** The arguments as executeWithArguments(Async) was given them; null for a command line. */
    String[] arguments;

    FFmpegSession(long sessionId, String command) {
        this.sessionId = sessionId;
        this.command = command;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getCommand() {
        return command;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getOutput() {
        return output;
    }

    public String getFailStackTrace() {
        return failStackTrace;
    }

    /** The names the app's converter calls for getFailStackTrace, getOutput and getReturnCode. */
    public String j() {
        return getFailStackTrace();
    }

    public String l() {
        return getOutput();
    }

    public ReturnCode m() {
        return getReturnCode();
    }
}
