/*
 * Image share payload that adds one Bitmap, stored and returned as given, to what LzTextKeyShare
 * carries.
 */
package com.zentezo.component.share.lzsharebase.bean;

import android.graphics.Bitmap;

public final class LzImageKeyShare extends LzTextKeyShare {
    private Bitmap bitmap;

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
