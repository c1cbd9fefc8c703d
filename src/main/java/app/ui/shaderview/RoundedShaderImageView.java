/*
 * Draws the shader bitmap as a rounded rectangle with an optional rounded border. updateDrawMatrix
 * stores the visible bitmap region and a corner radius in bitmap units. drawContent draws these
 * through shaderMatrix, then draws the border in view units. computeRadius clamps cornerRadius to
 * half the shorter side for both.
 */
package app.ui.shaderview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.R;

public class RoundedShaderImageView extends ShaderImageViewBase {
	public final RectF innerBounds = new RectF();
	public final RectF outerBounds = new RectF();

	public int cornerRadius = 0;

	public int clipRadius;

	@Override
	public void updateDrawMatrix(int bitmapWidth, int bitmapHeight, float availableWidth, float availableHeight,
			float scaleXY, float tX, float tY) {
		BlockTracer2.enter(18955);
		// Negative shifts from the centre crop shrink this to the visible region: a 100x50 bitmap
		// with tX -25 gives (25, 0, 75, 50).
		outerBounds.set(-tX, -tY, bitmapWidth + tX, bitmapHeight + tY);

		float radius = computeRadius(availableWidth, availableHeight, 0f);
		// The rect is drawn under shaderMatrix, so the radius is divided by the scale: 20 px at
		// scale 4 becomes 5.
		clipRadius = Math.round(radius / scaleXY);
		BlockTracer2.exit(18955);
	}

	@Override
	public void drawContent(Canvas canvas, Paint imagePaint, Paint borderPaint) {
		BlockTracer2.enter(18953);
		// Save and restore keep the matrix off the border drawn afterwards.
		canvas.save();
		canvas.concat(shaderMatrix);
		canvas.drawRoundRect(outerBounds, clipRadius, clipRadius, imagePaint);
		canvas.restore();

		// the border is drawn over the image edge, inset by half the stroke width
		if (borderWidth > 0 && borderPaint.getAlpha() > 0) {
			final float stroke = borderWidth / 2f;
			innerBounds.set(stroke, stroke, viewWidth - stroke, viewHeight - stroke);
			// Subtracting the half stroke keeps the stroke's outer edge on cornerRadius: radius 20
			// with a 4 px border gives 18.
			final float radius = computeRadius(innerBounds.width(), innerBounds.height(), stroke);
			canvas.drawRoundRect(innerBounds, radius, radius, borderPaint);
		}
		BlockTracer2.exit(18953);
	}

	@Override
	public void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		BlockTracer2.enter(18952);
		super.initAttributes(context, attrs, defStyle);

		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShaderImageView, defStyle, 0);

			cornerRadius = typedArray.getDimensionPixelSize(R.styleable.ShaderImageView_siRadius, cornerRadius);
			typedArray.recycle();
		}
		BlockTracer2.exit(18952);
	}

	@Override
	public void onSizeChanged(int w, int h) {
		BlockTracer2.enter(18954);
		super.onSizeChanged(w, h);

		innerBounds.set(borderWidth, borderWidth, viewWidth - borderWidth, viewHeight - borderWidth);
		BlockTracer2.exit(18954);
	}

	@Override
	public void resetShape() {
		BlockTracer2.enter(18956);
		outerBounds.set(0.f, 0.f, 0.f, 0.f);
		clipRadius = 0;
		BlockTracer2.exit(18956);
	}

	public final float computeRadius(float viewWidth, float viewHeight, float inset) {
		BlockTracer2.enter(18957);
		// Example: cornerRadius 30 on a 40x100 area gives 20; cornerRadius 1 with inset 2 clamps
		// to 0.
		final float radius = Math.min(viewWidth, viewHeight) / 2f;
		final float adjustedCorners = cornerRadius - inset;
		final float result = Math.max(0f, Math.min(adjustedCorners, radius));
		BlockTracer2.exit(18957);
		return result;
	}

	public final int getCornerRadius() {
		return cornerRadius;
	}

	public final void setCornerRadius(int radius) {
		cornerRadius = radius;
	}
}
