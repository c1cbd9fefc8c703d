// Stand-in for ffmpeg-kit's ReturnCode (com.arthenica:ffmpeg-kit is not served): an FFmpeg exit value.
package com.arthenica.ffmpegkit;

public class ReturnCode {
    public static final int SUCCESS = 0;
    public static final int CANCEL = 255;

    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The name the app's converter calls for getValue. */
    public int a() {
        return getValue();
    }

    public static boolean isSuccess(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == SUCCESS;
    }

    /** The name the app's converter calls for isSuccess. */
    public static boolean b(ReturnCode returnCode) {
        return isSuccess(returnCode);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
