/*
 * Text view that loads an icon font from assets and can draw a circle behind its glyphs, either as
 * a ring or filled, from stroke color and width attributes. onDraw paints the circle first and
 * then the text over it; setStrokeColor changes the color and redraws. Alpha shows both states:
 * disabled views stay at 0.2 and ignore presses, while enabled ones drop to 0.5 while pressed.
 */
package com.zentezo.component.share.lzsharesdk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zentezo.component.share.lzsharesdk.R;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

/**
 * 自动塞字体的控件
 *
 */

public class ShareIconFontTextView extends AppCompatTextView {

    private Paint strokePaint; // 描边画笔

    private int strokeColor; // 描边色

    private int strokeWidth; // 描边宽

    public ShareIconFontTextView(Context context) {
        this(context, null);
    }

    public ShareIconFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareIconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Each instance creates the typeface before reading attributes, so its text always renders
        // in the icon font.
        Typeface iconTypeFace = Typeface.createFromAsset(context.getAssets(), "iconfont/cylavik.ttf");
        this.setTypeface(iconTypeFace);

        // The color defaults to TRANSPARENT, which onDraw treats as no circle; the width defaults
        // to 0.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.lz_shareIconFontTextView, defStyleAttr, 0);
        strokeColor = array.getColor(R.styleable.lz_shareIconFontTextView_if_strokeColor, Color.TRANSPARENT);
        strokeWidth = array.getDimensionPixelSize(R.styleable.lz_shareIconFontTextView_if_strokeWidth, 0);
        array.recycle();
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true); // 消除锯齿
    }

    @Override
    public void onDraw(Canvas canvas) {
        BlockTracer2.enter(18782);
        if (strokeColor != Color.TRANSPARENT) { // 绘制描边
            int centerX = getWidth() / 2 ;
            // centerY reuses centerX, so the circle centre is (w/2, w/2), which is the view's
            // middle only when it is square.
            int centerY = centerX;
            // Color.TRANSPARENT is 0, so this tests for a nonzero width: only then does the paint
            // switch to a ring of that width. With width 0 it keeps its default FILL and draws a
            // solid disc.
            if (strokeWidth != Color.TRANSPARENT) {
                strokePaint.setStyle(Paint.Style.STROKE);// 绘制空心圆
                strokePaint.setStrokeWidth(strokeWidth);
            }
            strokePaint.setColor(strokeColor);

            // The radius is inset by half the stroke so the ring's outer edge meets the view edge:
            // width 100 px and stroke 4 give centre 50 and radius 48, with the ring spanning 46 to
            // 50.
            if (strokeWidth != -1)
                canvas.drawCircle(centerX, centerY, getWidth() *1.0f / 2 - strokeWidth * 1.0f / 2, strokePaint);
            else
                canvas.drawCircle(centerX, centerY, getWidth() * 1.0f / 2, strokePaint);
        }
        super.onDraw(canvas);
        BlockTracer2.exit(18782);
    }

    @Override
    public void setEnabled(boolean enabled) {
        BlockTracer2.enter(18781);
        super.setEnabled(enabled);
        if (enabled)
            this.setAlpha(1f);
        else
            this.setAlpha(0.2f);
        BlockTracer2.exit(18781);
    }

    @Override
    public void setPressed(boolean pressed) {
        BlockTracer2.enter(18780);
        super.setPressed(pressed);
        // Returning here keeps the 0.2 alpha that setEnabled gave a disabled view from being
        // overridden by press feedback.
        if (!isEnabled()) {
            BlockTracer2.exit(18780);
            return;
        }

        if (pressed)
            this.setAlpha(0.5f);
        else
            this.setAlpha(1f);
        BlockTracer2.exit(18780);
    }

    /**
     * 设置描边色
     *
     * @param strokeColor 描边色编码
     */
    public void setStrokeColor(int strokeColor) {
        BlockTracer2.enter(18779);
        this.strokeColor = strokeColor;
        // invalidate reruns onDraw; passing TRANSPARENT removes the circle.
        invalidate();
        BlockTracer2.exit(18779);
    }


}
