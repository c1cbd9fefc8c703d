/*
 * Holds the state shared by shader-drawn images: the source drawable, the view size, border
 * settings, and a BitmapShader painted through a matrix that centre-crops the bitmap inside the
 * border. drawShader builds the shader lazily through updateShader and prepareBitmap, which
 * computes the matrix and passes the crop geometry to the subclass hook updateShaderBounds;
 * drawShape then paints. setDrawable drops the shader so the next draw rebuilds it, and setSize
 * recomputes only the matrix when a shader already exists. Without a bitmap-backed drawable the
 * subclass clearBounds runs and nothing is drawn.
 */
package shaderimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.R;

public abstract class ShaderImageBase {

    public int borderColor = Color.WHITE;

    public int borderWidth = 0;
    public float borderAlpha = 1f;
    public boolean square = false;

    /**
     * Maps bitmap pixels to view pixels: each point p becomes scale*(p+offset)+borderWidth.
     */
    public final Matrix matrix = new Matrix();

    public Drawable drawable;

    public int viewWidth;
    public int viewHeight;

    /**
     * Null until the first draw with a usable bitmap, and again after setDrawable.
     */
    public BitmapShader shader;

    public final Paint borderPaint = new Paint();

    public final Paint shaderPaint;

    public ShaderImageBase() {
        super();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);

        shaderPaint = new Paint();
        shaderPaint.setAntiAlias(true);
    }

    public Bitmap prepareBitmap() {
        BlockTracer2.enter(3169);
        final Bitmap source = getDrawableBitmap();
        // Covers both a null drawable and any drawable that is not a BitmapDrawable.
        if (source == null) {
            clearBounds();
            BlockTracer2.exit(3169);
            return null;
        }

        final int width = source.getWidth();
        final int height = source.getHeight();
        if (width <= 0 || height <= 0) {
            clearBounds();
            BlockTracer2.exit(3169);
            return null;
        }

        // Size of the area left inside the border on both sides; a 200x100 view with borderWidth 0
        // gives 200 by 100.
        final float scaledWidth = Math.round(viewWidth - 2 * borderWidth);
        final float scaledHeight = Math.round(viewHeight - 2 * borderWidth);

        // Centre-crop the bitmap into the area inside the border.
        float xScale;
        float yScale;
        float dx = 0;
        float dy = 0;
        // True when the bitmap is relatively wider than the target: it is scaled to the height and
        // a negative dx cuts equal amounts from left and right. Otherwise it is scaled to the
        // width and trimmed top and bottom; a 400x400 bitmap into 200x100 takes the else branch
        // with scale 0.5 and dy round((200-400)*0.5) = -100.
        if (width * scaledHeight > scaledWidth * height) {
            xScale = yScale = scaledHeight / (float)height;
            dx = Math.round((scaledWidth / xScale - width) * 0.5f);
        } else {
            xScale = yScale = scaledWidth / (float)width;
            dy = Math.round((scaledHeight / yScale - height) * 0.5f);
        }

        // preTranslate applies the centring offset in bitmap pixels before scaling, and
        // postTranslate moves the scaled result past the border in view pixels.
        matrix.setScale(xScale, yScale);
        matrix.preTranslate(dx, dy);
        matrix.postTranslate(borderWidth, borderWidth);

        updateShaderBounds(width, height, scaledWidth, scaledHeight, xScale, dx, dy);

        BlockTracer2.exit(3169);
        return source;

    }

    public abstract void updateShaderBounds(
            int bitmapWidth,
            int bitmapHeight,
            float scaledWidth,
            float scaledHeight,
            float scaleFactor,
            float offsetX,
            float offsetY
    );

    public void updateShader() {
        BlockTracer2.enter(3171);
        final Bitmap bitmap = prepareBitmap();
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // CLAMP repeats the edge pixels outside the bitmap.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shaderPaint.setShader(shader);
        }
        BlockTracer2.exit(3171);
    }

    public abstract void clearBounds();

    public Bitmap getDrawableBitmap() {
        BlockTracer2.enter(3172);
        Bitmap result = null;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                result = ((BitmapDrawable)drawable).getBitmap();
            }
        }
        BlockTracer2.exit(3172);
        return result;
    }

    public void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
        BlockTracer2.enter(3166);
        if (attrs != null) {

            final TypedArray ta = context
                    .obtainStyledAttributes(attrs, R.styleable.ShaderImageView, defStyle, 0);

            borderColor = ta.getColor(R.styleable.ShaderImageView_siBorderColor, borderColor);
            borderWidth = ta.getDimensionPixelSize(
                    R.styleable.ShaderImageView_siBorderWidth,
                    borderWidth
            );
            borderAlpha = ta.getFloat(R.styleable.ShaderImageView_siBorderAlpha, borderAlpha);
            square = ta.getBoolean(R.styleable.ShaderImageView_siSquare, square);

            ta.recycle();
        }


        // Runs even when attrs is null, so the border paint always reflects the current fields.
        borderPaint.setColor(this.borderColor);
        // Alpha from 0 to 1 becomes 0 to 255 by truncation, so 0.5 gives 127.
        borderPaint.setAlpha(Float.valueOf(this.borderAlpha * 255).intValue());
        borderPaint.setStrokeWidth(this.borderWidth);
        BlockTracer2.exit(3166);

    }

    public boolean drawShader(Canvas canvas) {
        BlockTracer2.enter(3167);
        // Built on the first draw, or again after setDrawable has cleared it.
        if (shader == null) {
            updateShader();
        }
        // Returns false when nothing was drawn: there is no usable bitmap or the view size is not
        // yet positive.
        if (shader == null || viewWidth <= 0 || viewHeight <= 0) {
            BlockTracer2.exit(3167);
            return false;
        }
        shaderPaint.setAntiAlias(true);
        drawShape(canvas, shaderPaint, borderPaint);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(
                0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
        ));
        BlockTracer2.exit(3167);
        return true;
    }

    public abstract void drawShape(Canvas canvas, Paint paint, Paint borderPaint);

    public final void setDrawable(Drawable drawable) {
        BlockTracer2.enter(3170);
        this.drawable = drawable;
        // Both references are cleared so the next drawShader rebuilds the shader from the new
        // drawable.
        shader = null;
        shaderPaint.setShader(null);
        BlockTracer2.exit(3170);
    }

    public void setSize(int width, int height) {
        BlockTracer2.enter(3168);
        // An unchanged size skips recomputing the matrix.
        if (viewWidth == width && viewHeight == height) {
            BlockTracer2.exit(3168);
            return;
        }
        viewWidth = width;
        viewHeight = height;
        if (isSquare()) {
            // Square mode uses the shorter side for both dimensions, so 300x200 becomes 200x200.
            viewWidth = viewHeight = Math.min(width, height);
        }

        // The existing shader keeps its bitmap, so only the matrix and the subclass bounds need
        // recomputing; without a shader, the next drawShader builds both.
        if (shader != null) {
            prepareBitmap();
        }
        BlockTracer2.exit(3168);
    }

    public final float getBorderAlpha() {
        return this.borderAlpha;
    }

    public final int getBorderWidth() {
        return this.borderWidth;
    }

    public final boolean isSquare() {
        return this.square;
    }

    public final void setBorderAlpha(float borderAlpha) {
        BlockTracer2.enter(3175);
        this.borderAlpha = borderAlpha;
        if (borderPaint != null) {
            borderPaint.setAlpha(Float.valueOf(borderAlpha * 255).intValue());
        }
        BlockTracer2.exit(3175);
    }

    public final void setBorderColor(int borderColor) {
        BlockTracer2.enter(3173);
        this.borderColor = borderColor;
        if (borderPaint != null) {
            borderPaint.setColor(borderColor);
        }
        BlockTracer2.exit(3173);
    }

    public final void setBorderWidth(int borderWidth) {
        BlockTracer2.enter(3174);
        this.borderWidth = borderWidth;
        if (borderPaint != null) {
            borderPaint.setStrokeWidth(borderWidth);
        }
        BlockTracer2.exit(3174);
    }

    public final void setSquare(boolean value) {
        this.square = value;
    }
}
