/*
 * Glide transformation that tints a bitmap with a color filter and applies a RenderScript Gaussian
 * blur, optionally on a downscaled copy that is scaled back up. The constructors fold radius,
 * color and sampling into fields, and transform draws, blurs and rescales with them, while getId
 * turns the same values into the cache key. One RenderScript context is shared by all instances,
 * and blur work is serialized on the class monitor. Traced methods pair enter with exit, repeating
 * the exit before every return or rethrow.
 */
package com.ralrotec.ivoice.utils.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.renderscript.Allocation;
import android.renderscript.Allocation.MipmapControl;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.security.MessageDigest;

import app.common.AppContextHolder;

/**
 * glide高斯模糊转换
 */
public class BlurTransformation extends BitmapTransformation {

    /**
     * ScriptIntrinsicBlur accepts radii only in (0, 25], so larger requests become extra
     * downsampling.
     */
    public static final float DEFAULT_RADIUS = 25.0f;//默认模糊半径 [0 ~ 25]
    public static final float MAX_RADIUS = 25.0f;//最大模糊半径
    private static final float DEFAULT_SAMPLING = 1.0f;//默认模糊比率

    private static final String ID = "org.ligboy.glide.BlurTransformation";//缓存键前缀
    private static RenderScript sRenderScript;

    private Context mContext;
    private float mRadius; //模糊半径
    private float mSampling; //模糊比(越大模糊效果越明显)
    private int mColor; //蒙层颜色

    public BlurTransformation() {
        this(DEFAULT_RADIUS);
    }

    public BlurTransformation(float radius) {
        this(radius, 0);
    }

    public BlurTransformation(float radius, int color) {
        this(radius, color, DEFAULT_SAMPLING);
    }

    /**
     * Sampling is clamped to at least 1; a radius above 25 is capped and the excess moved into
     * sampling, e.g. radius 50 with sampling 1 gives radius 25 and sampling 2.
     */
    public BlurTransformation(float radius, int color, float sampling) {
        mContext = AppContextHolder.getContext();
        mSampling = Math.max(sampling, 1f);  //缩放比例必须大于等于1

        if (radius > MAX_RADIUS) {
            mSampling = Math.max(mSampling, radius / MAX_RADIUS);
            mRadius = MAX_RADIUS;
        } else {
            mRadius = radius;
        }
        mColor = color;
    }

    /**
     * Created lazily from the application context; synchronized so concurrent first calls build
     * only one.
     */
    private static synchronized RenderScript getRenderScript(Context context) {
        BlockTracer2.enter(19319);
        if (sRenderScript == null) {
            sRenderScript = RenderScript.create(context.getApplicationContext());
        }
        BlockTracer2.exit(19319);
        return sRenderScript;
    }

    public String getId() {
        BlockTracer2.enter(19321);
        String id =  ID + "-" + mRadius + "-" + mColor + "-" + mSampling;
        BlockTracer2.exit(19321);
        return id;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        BlockTracer2.enter(19320);
        // Since sampling is at least 1, this holds only at exactly 1: the blur runs at full size
        // and the bitmap is returned without rescaling.
        boolean justScale = mSampling <= 1f;//直接使用生成bitmap模式
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // E.g. a 400x300 source with sampling 2 gives 200x150; max(1, …) keeps a 1-pixel edge from
        // becoming 0.
        int scaledWidth = justScale ? width : Math.max(1, (int) (width / mSampling));
        int scaledHeight = justScale ? height : Math.max(1, (int) (height / mSampling));

        //先模糊上色模式
        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Config.ARGB_8888);

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        if (!justScale) {
            // Scaling by 1/sampling makes the full-size source drawn at 0,0 fill the smaller
            // bitmap exactly.
            canvas.scale(1 / mSampling, 1 / mSampling);
        }

        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_ATOP keeps each pixel's alpha and blends in the filter color by its alpha, so the
        // default color 0 leaves pixels unchanged.
        paint.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(toTransform, 0, 0, paint);

        try {
            synchronized (BlurTransformation.class) {
                //模糊  8位数据模式
                RenderScript rs = getRenderScript(mContext);
                Allocation input = Allocation.createFromBitmap(rs, bitmap, MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                Allocation output = Allocation.createTyped(rs, input.getType());
                // U8_4 matches ARGB_8888's four 8-bit channels; the result is copied back into the
                // same bitmap.
                ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));//建立rgba通道
                blur.setInput(input);
                blur.setRadius(mRadius);
                blur.forEach(output);
                output.copyTo(bitmap);

                input.destroy();
                output.destroy();
                blur.destroy();
            }
        } catch (Throwable e) {
            BlockTracer2.exit(19320);
            throw e;
        }

        if (justScale) {
            BlockTracer2.exit(19320);
            return bitmap;
        }

        //再缩放
        Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // The result has the source's size, and the small intermediate goes back to the pool.
        pool.put(bitmap);

        BlockTracer2.exit(19320);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        BlockTracer2.enter(19322);
        // Equal radius, color and sampling give the same key; any difference gives a new one.
        messageDigest.update(getId().getBytes());
        BlockTracer2.exit(19322);
    }
}
