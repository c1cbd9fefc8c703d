// Stand-in for libpag's PAGImage (see PAGView): holds the bitmap that replaces an image layer.
package org.libpag;

import android.graphics.Bitmap;

public class PAGImage {
    private final Bitmap bitmap;

    private PAGImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static PAGImage FromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new PAGImage(bitmap);
    }

    public Bitmap bitmap() {
        return bitmap;
    }
}
