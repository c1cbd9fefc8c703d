// Stand-in for ffmpeg-kit's LogCallback (com.arthenica:ffmpeg-kit is not served).
package com.arthenica.ffmpegkit;

public interface LogCallback {
    void apply(String message);
}
