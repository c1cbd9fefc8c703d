/*
 * Draws the prepared bitmap shader as a rounded rectangle, with an optional rounded stroke border.
 * The base class computes the centre-crop matrix and calls updateShaderBounds, which stores the
 * visible bitmap region and a corner radius measured in bitmap pixels. drawShape then draws the
 * border in view pixels and the image under the matrix. borderRect is only set by setSize, so
 * setSize must run before the border is drawn.
 */
package shaderimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.R;

public class RoundedShaderImage extends ShaderImageBase {

    public final RectF borderRect = new RectF();
    public final RectF shaderRect = new RectF();

    /**
     * Corner radius divided by the bitmap scale, so once the matrix scales it back the corners
     * measure radius view pixels.
     */
    public int roundRadius;

    public int radius = 0;

    @Override
    public void updateShaderBounds(
            int bitmapWidth,
            int bitmapHeight,
            float scaledWidth,
            float scaledHeight,
            float scaleFactor,
            float offsetX,
            float offsetY
    ) {
        BlockTracer2.enter(3163);
        // Offsets are zero or negative, so this trims the cropped margins; a 400x400 bitmap in a
        // 200x100 area has offsetY -100 and gets shaderRect 0,100,400,300.
        shaderRect.set(-offsetX, -offsetY, bitmapWidth + offsetX, bitmapHeight + offsetY);
        // With scaleFactor 0.5, a radius of 12 gives roundRadius 24.
        roundRadius = Math.round(radius / scaleFactor);
        BlockTracer2.exit(3163);
    }

    @Override
    public void drawShape(Canvas canvas, Paint paint, Paint borderPaint) {
        BlockTracer2.enter(3161);
        if (borderWidth > 0) {
            canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
        }
        // save and restore keep the matrix from affecting later drawing on the same canvas.
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRoundRect(shaderRect, roundRadius, roundRadius, paint);
        canvas.restore();
        BlockTracer2.exit(3161);
    }

    @Override
    public void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
        BlockTracer2.enter(3160);
        super.loadAttributes(context, attrs, defStyle);
        // Doubled because the stroke is centred on borderRect, which is inset by borderWidth; the
        // stroke then spans from the view edge to 2*borderWidth, and the image drawn afterwards
        // covers the inner half.
        borderPaint.setStrokeWidth(this.borderWidth * 2);
        if (attrs != null) {

            final TypedArray ta = context
                    .obtainStyledAttributes(attrs, R.styleable.ShaderImageView, defStyle, 0);

            radius = ta.getDimensionPixelSize(R.styleable.ShaderImageView_siRadius, radius);

            ta.recycle();
        }
        BlockTracer2.exit(3160);
    }

    @Override
    public void setSize(int width, int height) {
        BlockTracer2.enter(3162);
        super.setSize(width, height);
        borderRect.set(
                borderWidth,
                borderWidth,
                viewWidth - borderWidth,
                viewHeight - borderWidth
        );
        BlockTracer2.exit(3162);
    }

    @Override
    public void clearBounds() {
        BlockTracer2.enter(3164);
        shaderRect.set(0, 0, 0, 0);
        roundRadius = 0;
        BlockTracer2.exit(3164);
    }

    public final int getRadius() {
        return this.radius;
    }

    public final void setRadius(int radius) {
        this.radius = radius;
    }
}
