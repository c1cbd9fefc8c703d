/*
 * Video share payload that adds a video URL and two thumbnail sources, a Bitmap and a path, to
 * LzTextKeyShare's fields.
 */
package com.zentezo.component.share.lzsharebase.bean;

import android.graphics.Bitmap;

public final class LzVideoKeyShare extends LzTextKeyShare {
    /**
     * Independent of thumbPath; setting one neither clears nor fills the other, and both may be
     * null.
     */
    private Bitmap thumbBitmap;
    private String thumbPath;
    private String videoUrl;

    public final Bitmap getThumbBitmap() {
        return this.thumbBitmap;
    }

    public final String getThumbPath() {
        return this.thumbPath;
    }

    public final String getVideoUrl() {
        return this.videoUrl;
    }

    public final void setThumbBitmap(Bitmap bitmap) {
        this.thumbBitmap = bitmap;
    }

    public final void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public final void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
