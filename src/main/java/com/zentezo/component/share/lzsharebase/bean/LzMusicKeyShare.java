/*
 * Music share payload built on LzTextKeyShare, adding a music URL and two thumbnail sources, a
 * Bitmap and a path.
 */
package com.zentezo.component.share.lzsharebase.bean;

import android.graphics.Bitmap;

public final class LzMusicKeyShare extends LzTextKeyShare {
    private String musicUrl;
    /**
     * Set independently of thumbPath; nothing here ties the two thumbnail fields together or
     * checks that either is present.
     */
    private Bitmap thumbBitmap;
    private String thumbPath;

    public final String getMusicUrl() {
        return this.musicUrl;
    }

    public final Bitmap getThumbBitmap() {
        return this.thumbBitmap;
    }

    public final String getThumbPath() {
        return this.thumbPath;
    }

    public final void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public final void setThumbBitmap(Bitmap bitmap) {
        this.thumbBitmap = bitmap;
    }

    public final void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
