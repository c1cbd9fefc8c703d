/*
 * An abstract image view that hands its drawing to a ShaderImageViewBase helper, which the
 * subclass supplies through createShader. The helper is made on first use, and that first use is
 * inside the constructor. In Java this runs before the subclass's own field initializers, so
 * createShader must not rely on them. Every way of setting an image passes the view's resulting
 * drawable to the helper, and size changes are passed on as well. onDraw lets the helper draw
 * first.
 */
package com.ralrotec.ivoice.common.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.shaderview.ShaderImageViewBase;

/**
 * An image view that draws its image through the shape that createShader returns; it falls back
 * to the plain image while the shape cannot draw.
 */
public abstract class ShaderImageView extends AppCompatImageView {
    private ShaderImageViewBase shaderHelper;

    public ShaderImageView(Context context) {
        this(context, null);
    }

    public ShaderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShaderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getShaderHelper().initAttributes(context, attrs, defStyle);
        getShaderHelper().setDrawable(getDrawable());
    }

    public abstract ShaderImageViewBase createShader();

    protected ShaderImageViewBase getShaderHelper() {
        if (shaderHelper == null) {
            shaderHelper = createShader();
        }
        return shaderHelper;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When the helper asks for a square, both sides shrink to the smaller measured one; for
        // example, 200x120 becomes 120x120.
        if (getShaderHelper().isSquare()) {
            int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(side, side);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The drawable is read back from the view, so the helper gets the drawable ImageView
        // wrapped the bitmap in.
        getShaderHelper().setDrawable(getDrawable());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        getShaderHelper().setDrawable(getDrawable());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        getShaderHelper().setDrawable(getDrawable());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getShaderHelper().onSizeChanged(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!getShaderHelper().drawShader(canvas)) {
            super.onDraw(canvas);
        }
    }
}
