/*
 * Returns a copy of the bitmap, at the source's size, where only a rounded rectangle inset by
 * margin on every side is painted and everything else is left transparent. The rounded shape comes
 * from cornerRadii, which gives the radius only to the corners that cornerType names. equals,
 * hashCode and updateDiskCacheKey all use the same three fields: radius, margin and cornerType.
 * Glide's memory and disk caches therefore keep the results of differently configured instances
 * apart.
 */
package com.dorvinia.cylavik.library.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Rounds the chosen corners of an image with the given radius, inside a margin, in px.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, TOP, BOTTOM, LEFT, RIGHT
    }

    private static final String ID = "com.dorvinia.cylavik.library.glide.transformation.RoundedCornersTransformation";

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        this(context, radius, margin, CornerType.ALL);
    }

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The result uses the source's width and height; outWidth and outHeight play no part.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Alpha is forced on so the area outside the path stays transparent even when the source
        // bitmap had no alpha channel.
        bitmap.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source at its own coordinates, so each pixel inside the path is
        // the source pixel at the same position.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        // For example, margin 10 on a 100x80 image gives the rectangle 10,10 to 90,70, and the 10
        // px band around it stays transparent.
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin), cornerRadii(), Path.Direction.CW);
        new Canvas(bitmap).drawPath(path, paint);
        return bitmap;
    }

    /** x and y radius of the top-left, top-right, bottom-right and bottom-left corners. */
    private float[] cornerRadii() {
        boolean all = cornerType == CornerType.ALL;
        // A corner is rounded when the type is ALL, that corner alone, or either side it touches.
        // For example, TOP rounds top-left and top-right, and LEFT rounds top-left and
        // bottom-left.
        float tl = all || cornerType == CornerType.TOP_LEFT || cornerType == CornerType.TOP || cornerType == CornerType.LEFT ? radius : 0;
        float tr = all || cornerType == CornerType.TOP_RIGHT || cornerType == CornerType.TOP || cornerType == CornerType.RIGHT ? radius : 0;
        float br = all || cornerType == CornerType.BOTTOM_RIGHT || cornerType == CornerType.BOTTOM || cornerType == CornerType.RIGHT ? radius : 0;
        float bl = all || cornerType == CornerType.BOTTOM_LEFT || cornerType == CornerType.BOTTOM || cornerType == CornerType.LEFT ? radius : 0;
        // Path.addRoundRect reads x,y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. Equal x and y make each rounded corner circular.
        return new float[]{tl, tl, tr, tr, br, br, bl, bl};
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransformation)) return false;
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        return other.radius == radius && other.margin == margin && other.cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal instances hash alike. For example, radius
        // 8, margin 0 and ALL give ID.hashCode() + 80000.
        return ID.hashCode() + radius * 10000 + margin * 1000 + cornerType.ordinal() * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For example, this yields "...RoundedCornersTransformation(radius=8, margin=0,
        // cornerType=ALL)", so each configuration gets its own disk cache entries.
        messageDigest.update((ID + "(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType + ")").getBytes(StandardCharsets.UTF_8));
    }
}
