/*
 * Draws a playhead marker: a drawable bar centred horizontally near the bottom of the view and,
 * when enabled, a time label at the top with a rounded background and a thin vertical line beneath
 * it. initPaints runs from the constructor, creates the paints and measures one fixed label width
 * that every later onDraw reuses. Callers push state through setShowTimeText and setCurrentTimeMs,
 * which invalidate only when something visible changes, and onDraw formats currentTimeMs afresh on
 * each draw.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ralrotec.ivoice.common.R;

import java.util.Locale;


import density.DensityUtils;

/**
 * 指示view（带时间显示）
 */
public class PositionIconView extends View {

    public Drawable iconDrawable;
    public Paint textPaint;
    public Paint backgroundPaint;
    public Paint linePaint;
    public int iconWidth;
    public int iconHeight;
    public int labelWidth;
    /**
     * Starts false, so a new view draws only the icon until setShowTimeText(true) is called.
     */
    public boolean showTimeText = false;
    public long currentTimeMs = 0;

    public PositionIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PositionIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Runs once from the constructor; measureLabelWidth must come after textPaint is configured
     * because it measures with that paint's text size.
     */
    public final void initPaints() {
        iconWidth = DensityUtils.dpToPx(4);
        iconHeight = DensityUtils.dpToPx(46);
        iconDrawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_clip_position);
        
        // 文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(3);
        textPaint.setTextSize(DensityUtils.spToPx(getContext(), 12));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        
        // 背景画笔
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0xFF44597B);
        backgroundPaint.setStyle(Paint.Style.FILL);
        
        // 线条画笔（0.5dp）
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFF44597B);
        linePaint.setStrokeWidth(DensityUtils.dpToPxFloat(0.5f));
        linePaint.setStyle(Paint.Style.STROKE);
        
        // 预计算标签宽度（基于 "99:59.99" 格式）
        measureLabelWidth();
    }

    /**
     * 预计算标签宽度（基于 "99:59.99" 格式）
     * 在 initPaints() 中调用，构造时只调用一次
     */
    public final void measureLabelWidth() {
        Rect bounds = new Rect();
        // Measures a sample of the expected time text once so the label keeps a constant width
        // while the digits change; 8 is the length of the sample string.
        textPaint.getTextBounds("99:59.99", 0, 8, bounds);
        int horizontalPadding = DensityUtils.dpToPx(4);
        labelWidth = bounds.width() + horizontalPadding * 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // 绘制图标
        int iconLeft = (width - iconWidth) / 2;
        int iconRight = iconLeft + iconWidth;
        // Anchors the icon's bottom edge 3dp above the view's bottom, so the icon extends upward
        // from there whatever the view height.
        int iconTop = height - iconHeight - DensityUtils.dpToPx(3);
        int iconBottom = iconTop + iconHeight;

        if (iconDrawable != null) {
            iconDrawable.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            iconDrawable.draw(canvas);
        }

        // 绘制时间文字（如果需要显示）
        if (showTimeText) {
            drawTimeLabel(canvas, width);
        }
    }

    /**
     * 绘制时间标签（背景圆角矩形 + 文字）
     */
    public final void drawTimeLabel(Canvas canvas, int viewWidth) {
        String timeText = formatTime(currentTimeMs);

        Rect textBounds = new Rect();
        textPaint.getTextBounds(timeText, 0, timeText.length(), textBounds);

        Paint.FontMetrics fm = textPaint.getFontMetrics();

        // 位置计算（固定宽度，居中）
        int lineHeight = DensityUtils.dpToPx(30);
        float centerX = viewWidth / 2f;

        int verticalPadding = DensityUtils.dpToPx(2);
        int lineVerticalPadding = DensityUtils.dpToPx(2);
        float cornerRadius = DensityUtils.dpToPx(4);

        // 使用预计算的固定宽度，而不是根据展示的时间动态计算
        float bgWidth = labelWidth;
        
        // Height is the font's ascent-to-descent span plus 2dp above and below, independent of the
        // actual digits, so the box does not jump as the text changes.
        float bgHeight = fm.descent - fm.ascent + (verticalPadding * 2);
        float bgLeft = centerX - bgWidth / 2f;
        float bgRight = centerX + bgWidth / 2f;
        float bgTop = 0;
        float bgBottom = bgTop + bgHeight;

        RectF bgRect = new RectF(bgLeft, bgTop, bgRight, bgBottom);
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, backgroundPaint);
        
        // 绘制居中竖线
        // 竖线从背景框底部向下延伸到距离顶部 lineHeight(30dp) 的位置
        float lineTop = bgBottom + lineVerticalPadding;
        // The line ends 2dp above the 30dp mark measured from the view's top, not from the label,
        // so the line gets shorter as the label gets taller.
        float lineBottom =(float) lineHeight - lineVerticalPadding;
        canvas.drawLine(centerX, lineTop, centerX, lineBottom, linePaint);

        // fm.ascent is negative, so subtracting it moves the baseline down by the ascent height,
        // leaving verticalPadding between the box top and the tallest glyphs.
        float textY = bgTop + verticalPadding - fm.ascent;
        canvas.drawText(timeText, centerX, textY, textPaint);
    }

    /**
     * 格式化时间（毫秒 → mm:ss.百分秒，补零）
     */
    public final String formatTime(long timeMs) {
        // Example: 125,678 ms gives totalSeconds 125, minutes 2, seconds 5 and hundredths 67,
        // formatted as 02:05.67; minutes are not wrapped at 60, so 3,725,000 ms gives 62:05.00.
        long totalSeconds = timeMs / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        long ms = (timeMs % 1000) / 10;

        return String.format(Locale.getDefault(), "%02d:%02d.%02d", minutes, seconds, ms);
    }

    /**
     * 设置是否显示时间文字
     */
    public void setShowTimeText(boolean show) {
        // Skipping an unchanged value avoids a redundant redraw.
        if (this.showTimeText != show) {
            this.showTimeText = show;
            invalidate();
        }
    }

    /**
     * 更新时间显示
     */
    public void setCurrentTimeMs(long timeMs) {
        if (this.currentTimeMs != timeMs) {
            this.currentTimeMs = timeMs;
            // While the label is hidden the new time is only stored; it appears on the first draw
            // after the label is shown.
            if (showTimeText) {
                invalidate();
            }
        }
    }

    /**
     * 获取当前时间
     */
    public long getCurrentTimeMs() {
        return currentTimeMs;
    }
}
