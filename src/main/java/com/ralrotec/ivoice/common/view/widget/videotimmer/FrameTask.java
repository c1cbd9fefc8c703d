/*
 * Applies one extracted thumbnail to the trimmer: it stores the bitmap at its index in the
 * adapter, then increments the trimmer's loaded-frame count, then asks the trimmer whether frame
 * loading can end.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer;

import android.graphics.Bitmap;

class FrameTask implements Runnable {
    private final VideoTrimmerView trimmer;
    private final Integer index;
    private final Bitmap bitmap;

    FrameTask(VideoTrimmerView trimmer, Integer index, Bitmap bitmap) {
        this.trimmer = trimmer;
        this.index = index;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        trimmer.frameAdapter.setThumbnail(index, bitmap);
        trimmer.loadedFrameCount++;
        trimmer.checkFrameLoadProgress();
    }
}
