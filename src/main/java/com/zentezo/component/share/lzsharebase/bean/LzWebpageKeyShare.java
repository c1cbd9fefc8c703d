/*
 * Webpage share payload that adds a page URL and two thumbnail sources, a Bitmap and a path, to
 * LzTextKeyShare's fields.
 */
package com.zentezo.component.share.lzsharebase.bean;

import android.graphics.Bitmap;

public final class LzWebpageKeyShare extends LzTextKeyShare {
    /**
     * Independent of thumbPath; setting one neither clears nor fills the other, and both may be
     * null.
     */
    private Bitmap thumbBitmap;
    private String thumbPath;
    private String webpageUrl;

    public final Bitmap getThumbBitmap() {
        return this.thumbBitmap;
    }

    public final String getThumbPath() {
        return this.thumbPath;
    }

    public final String getWebpageUrl() {
        return this.webpageUrl;
    }

    public final void setThumbBitmap(Bitmap bitmap) {
        this.thumbBitmap = bitmap;
    }

    public final void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public final void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
