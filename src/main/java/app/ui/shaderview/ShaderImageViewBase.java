/*
 * Keeps the state and geometry for drawing a drawable's bitmap through a BitmapShader, leaving the
 * shape to subclasses. drawShader builds the shader lazily via updateShader and getSourceBitmap.
 * getSourceBitmap computes a centre-crop matrix for the area inside the border and passes the
 * result to the subclass's updateDrawMatrix. setDrawable invalidates the shader, onSizeChanged
 * recomputes the matrix for an existing one, and initAttributes loads border styling into
 * borderPaint.
 */
package app.ui.shaderview;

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

public abstract class ShaderImageViewBase {
	public int borderColor = Color.WHITE;
	/**
	 * In pixels; used both as the stroke width and as the inset of the image area on each side.
	 */
	public int borderWidth = 0;
	public float borderAlpha = 1.0f;
	public boolean square = false;
	/**
	 * Maps bitmap pixels to view pixels; written by getSourceBitmap and applied by subclasses in
	 * drawContent.
	 */
	public final Matrix shaderMatrix = new Matrix();
	public final Paint borderPaint = new Paint();
	public final Paint imagePaint;
	public Drawable drawable;
	public BitmapShader shader;
	public int viewWidth;
	public int viewHeight;

	public ShaderImageViewBase() {
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);

		imagePaint = new Paint();
		imagePaint.setAntiAlias(true);
	}

	public boolean drawShader(Canvas canvas) {
		BlockTracer2.enter(18960);
		if (shader == null) {
			updateShader();
		}
		// updateShader leaves the shader null when there is no usable bitmap, and a zero size also
		// blocks drawing; false tells the caller nothing was drawn.
		if (shader == null || viewWidth <= 0 || viewHeight <= 0) {
			BlockTracer2.exit(18960);
			return false;
		}
		imagePaint.setAntiAlias(true);
		drawContent(canvas, imagePaint, borderPaint);
		// Installed after drawContent, so it affects only later drawing on this canvas.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		BlockTracer2.exit(18960);
		return true;
	}

	public abstract void drawContent(Canvas canvas, Paint imagePaint, Paint borderPaint);

	public void updateShader() {
		BlockTracer2.enter(18964);
		// getSourceBitmap also refreshes shaderMatrix and the subclass shape, so the geometry is
		// set before the shader is created.
		final Bitmap bitmap = getSourceBitmap();
		if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
			BlockTracer2.exit(18964);
			return;
		}

		// CLAMP repeats edge pixels for any area outside the bitmap.
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		imagePaint.setShader(shader);
		BlockTracer2.exit(18964);
	}

	public Bitmap getSourceBitmap() {
		BlockTracer2.enter(18962);
		Bitmap bitmap = getDrawableBitmap();
		if (bitmap == null) {
			resetShape();
			BlockTracer2.exit(18962);
			return null;
		}

		final int bitmapWidth = bitmap.getWidth();
		final int bitmapHeight = bitmap.getHeight();
		if (bitmapWidth <= 0 || bitmapHeight <= 0) {
			resetShape();
			BlockTracer2.exit(18962);
			return null;
		}

		// Example: a 200 px view with a 4 px border leaves 192.
		final float availableWidth = Math.round(viewWidth - 2f * borderWidth);
		final float availableHeight = Math.round(viewHeight - 2f * borderWidth);

		final float scaleX;
		final float scaleY;
		final float shiftX;
		final float shiftY;
		// Cross-multiplying compares aspect ratios without division: a 100x50 bitmap in 200x200
		// gives 20000 > 10000, so it scales by height (4) and shiftX = round((50 - 100) / 2) =
		// -25, cropping the sides.
		if (bitmapWidth * availableHeight > availableWidth * bitmapHeight) {
			scaleX = scaleY = availableHeight / bitmapHeight;
			shiftX = Math.round((availableWidth / scaleX - bitmapWidth) / 2f);
			shiftY = 0;
		} else {
			// A taller or equal-ratio bitmap scales by width and is centred vertically; equal
			// ratios give a shift of 0.
			scaleX = scaleY = availableWidth / bitmapWidth;
			shiftX = 0;
			shiftY = Math.round((availableHeight / scaleY - bitmapHeight) / 2f);
		}

		shaderMatrix.setScale(scaleX, scaleY);
		shaderMatrix.preTranslate(shiftX, shiftY);
		// The result maps a point p to scale * (p + shift) + border, so bitmap x = 25 in that
		// example lands at 4 * 0 + 4 = 4 with a 4 px border.
		shaderMatrix.postTranslate(borderWidth, borderWidth);

		updateDrawMatrix(bitmapWidth, bitmapHeight, availableWidth, availableHeight, scaleX, shiftX, shiftY);
		BlockTracer2.exit(18962);
		return bitmap;
	}

	public Bitmap getDrawableBitmap() {
		BlockTracer2.enter(18965);
		// Drawables other than BitmapDrawable yield null, so no shader is built and nothing is
		// drawn.
		if (drawable == null || !(drawable instanceof BitmapDrawable)) {
			BlockTracer2.exit(18965);
			return null;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		BlockTracer2.exit(18965);
		return bitmap;
	}

	public abstract void updateDrawMatrix(int bitmapWidth, int bitmapHeight, float availableWidth, float availableHeight,
			float scaleXY, float tX, float tY);

	public abstract void resetShape();

	public void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		BlockTracer2.enter(18959);
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShaderImageView, defStyle, 0);

			borderColor = typedArray.getColor(R.styleable.ShaderImageView_siBorderColor, borderColor);
			borderWidth = typedArray.getDimensionPixelSize(R.styleable.ShaderImageView_siBorderWidth, borderWidth);
			borderAlpha = typedArray.getFloat(R.styleable.ShaderImageView_siBorderAlpha, borderAlpha);
			square = typedArray.getBoolean(R.styleable.ShaderImageView_siSquare, square);

			typedArray.recycle();
		}

		borderPaint.setColor(borderColor);
		// intValue truncates: alpha 0.5 gives 127.
		borderPaint.setAlpha(Float.valueOf(255 * borderAlpha).intValue());
		borderPaint.setStrokeWidth(borderWidth);
		BlockTracer2.exit(18959);
	}

	public void onSizeChanged(int w, int h) {
		BlockTracer2.enter(18961);
		if (viewWidth == w && viewHeight == h) {
			BlockTracer2.exit(18961);
			return;
		}
		viewWidth = w;
		viewHeight = h;
		if (isSquare()) {
			viewWidth = viewHeight = Math.min(w, h);
		}

		// Without a shader the matrix is computed on the next drawShader instead.
		if (shader != null) {
			getSourceBitmap(); // updates the matrix
		}
		BlockTracer2.exit(18961);
	}

	public final void setDrawable(Drawable d) {
		BlockTracer2.enter(18963);
		this.drawable = d;
		// Removing the old shader from the paint forces the next drawShader to rebuild from the
		// new drawable.
		shader = null;
		imagePaint.setShader(null);
		BlockTracer2.exit(18963);
	}

	public final void setBorderColor(int color) {
		BlockTracer2.enter(18966);
		borderColor = color;
		if (borderPaint != null) {
			borderPaint.setColor(color);
		}
		BlockTracer2.exit(18966);
	}

	public final int getBorderWidth() {
		return borderWidth;
	}

	public final void setBorderWidth(int width) {
		BlockTracer2.enter(18967);
		borderWidth = width;
		if (borderPaint != null) {
			borderPaint.setStrokeWidth(width);
		}
		BlockTracer2.exit(18967);
	}

	public final float getBorderAlpha() {
		return borderAlpha;
	}

	public final void setBorderAlpha(float alpha) {
		BlockTracer2.enter(18968);
		borderAlpha = alpha;
		if (borderPaint != null) {
			borderPaint.setAlpha(Float.valueOf(255 * alpha).intValue());
		}
		BlockTracer2.exit(18968);
	}

	public final boolean isSquare() {
		return square;
	}

	public final void setSquare(boolean square) {
		this.square = square;
	}
}
