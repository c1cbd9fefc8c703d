/*
 * Draws a two-thumb selector over a horizontal track and turns drags or programmatic times into a
 * selected time range at least minShootTime long. Each thumb has two normalized positions: a pixel
 * fraction of the track (normalizedMinValue/normalizedMaxValue) used for drawing and hit testing,
 * and a time fraction (normalizedMinTime/normalizedMaxTime) used for the reported milliseconds.
 * Touches flow from onTouchEvent through trackTouchEvent into calculateNormalizedValue, which
 * enforces the minimum span and end snapping, then into the normalized setters, whose invalidate
 * makes onDraw repaint bars, thumbs and labels. Programmatic times go through applySelectedTimes
 * and the "2" setters, which offset the thumbs so equal times leave them edge to edge.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ralrotec.ivoice.common.R;
import com.ralrotec.ivoice.utils.ToastUtils;
import com.dorvinia.cylavik.lzlogan.Logz;

import java.text.DecimalFormat;
import java.util.Locale;

import density.DensityUtils;

public class RangeSeekBarView extends View {
    /**
     * Vertical offset in pixels of the thumb bitmaps' top edge, set in the static block; the top
     * selection bar starts from it and the label leader lines end just above it.
     */
    public static final int THUMB_TOP;
    public static final int SMALL_PADDING;
    public static final String LOG_TAG = RangeSeekBarView.class.getSimpleName();
    // Minimum value of the range
    public double absoluteMinValue;
    /**
     * Replaced in initialize by copies scaled to 18 by 52 dp; the Full pair is drawn when the
     * whole range is selected, the Blue ones otherwise, and thumbRightBlueFull when the max thumb
     * is at 0.99 of the track or beyond.
     */
    public Bitmap thumbLeftFull;
    public Bitmap thumbRightFull;
    public Bitmap thumbLeftBlue;
    public Bitmap thumbRightBlue;
    public Bitmap thumbRightBlueFull;
    /**
     * Thumb width in pixels after scaling; the time scale is the effective width minus two of
     * these, since the min thumb extends right of its position and the max thumb left of it.
     */
    public int thumbWidth;
    public float thumbHalfWidth;
    public final float touchOffset = 0f;
    // Minimal width between the thumbs
    public double minShootWidth = 1.0;
    /**
     * Id of the pointer whose x drives the drag; set on ACTION_DOWN and moved by pointer down and
     * pointer up events.
     */
    public int activePointerId = INVALID_POINTER_ID;
    // Maximum value of the range
    public double absoluteMaxValue;
    /**
     * Shortest selectable span in milliseconds; calculateNormalizedValue converts it to
     * minShootWidth pixels and applySelectedTimes widens shorter requests to it.
     */
    public long minShootTime = 3000L;

    // Normalized values to 1 as the maximum value
    public double normalizedMinValue = 0d;
    /**
     * Pixel fractions are measured from the track start after trackLeftOffset: the min thumb's
     * left edge sits at its value and the max thumb's right edge at its value.
     */
    public double normalizedMaxValue = 1d;
    /**
     * Time fractions of the absolute range that getSelectedMinValue and getSelectedMaxValue turn
     * into milliseconds; kept apart from the pixel fractions because the thumbs' widths are
     * excluded from the time scale.
     */
    public double normalizedMinTime = 0d;
    public double normalizedMaxTime = 1d;
    // Should the widget notify the listener callback while the user is still dragging a thumb?
    public boolean notifyWhileDragging = false;

    /**
     * Thumb chosen on ACTION_DOWN; null means the gesture missed both thumbs, and it is cleared
     * again on ACTION_UP.
     */
    public Thumb pressedThumb;
    public int touchSlop;
    public float trackOffsetY;

    // Boolean to see if the user is currently dragging
    public boolean dragging;

    /**
     * X of the down event in view coordinates; ACTION_MOVE compares against it to decide when the
     * finger has passed touchSlop.
     */
    public float lastTouchX;
    public final Paint textPaint = new Paint();
    public final Paint timeBackgroundPaint = new Paint();
    public final Paint linePaint = new Paint();
    // selected times in seconds
    public long startSeconds = 0;
    /**
     * Whole seconds, truncated by setPositionsMs, so 2999 ms gives 2.
     */
    public long endSeconds = 0;
    // selected times in milliseconds
    public long startPositionMs = 0;
    /**
     * Milliseconds shown in the time labels; within this class only setPositionsMs and the
     * setSelected*Value2 methods write them, so dragging alone does not change the label text.
     */
    public long endPositionMs = 0;
    public float timeTextWidth = 0;
    public boolean touchDown;
    /**
     * Resolved during field initialization, which runs after the View constructor, so getContext()
     * is already available.
     */
    public int mainColor = getContext().getResources().getColor(R.color.color_msk_main);
    public boolean showMinText = false;
    public boolean showMaxText = false;
    public  Paint bitmapPaint;
    public  Paint barPaint;
    public  Paint maskPaint;
    /**
     * Pixels reserved at the left of the view; pixel computations subtract it so positions are
     * measured from the track start.
     */
    public int trackLeftOffset = DensityUtils.dp2px(52f);

    /**
     * Set by calculateNormalizedValue when the last drag position was held back to keep the
     * minimum span; reset at the start of every call.
     */
    public boolean limitReached ;

    public boolean toastShown = false;

    /**
     * Wall-clock time of the last minimum-duration toast, used to show it at most once per second.
     */
    public long lastToastTime =0;
    /**
     * How far short of the max thumb's position the selection bars stop when that thumb sits at
     * the track end.
     */
    public int thumbInset = DensityUtils.dp2px(16f);
    public OnRangeSeekBarChangeListener listener;

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public RangeSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The only constructor that sets the absolute range; it also calls initialize().
     */
    public RangeSeekBarView(Context context, long absoluteMinValue, long absoluteMaxValue) {
        // The absolute bounds are the millisecond range that the time fractions map onto; the
        // other constructors leave both at zero.
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        setFocusable(true);
        setFocusableInTouchMode(true);
        initialize();
    }

    /**
     * Track width in pixels from trackLeftOffset to the right edge of the view; padding is not
     * subtracted here.
     */
    private int getEffectiveWidth() {
        return getWidth() - trackLeftOffset;
    }

    /**
     * Pixels available for the time scale: the track minus one thumb width on each side.
     */
    private int getValueLength() {
        return getEffectiveWidth() - 2 * thumbWidth;
    }

    /**
     * Must run before the first draw or touch: it fills touchSlop, the scaled bitmaps, thumbWidth
     * and the paints onDraw uses.
     */
    public final void initialize() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        thumbLeftFull = BitmapFactory.decodeResource(getResources(), R.drawable.icon_video_thumb_handle_left_full);
        thumbRightFull = BitmapFactory.decodeResource(getResources(), R.drawable.icon_video_thumb_handle_right_full);
        thumbLeftBlue = BitmapFactory.decodeResource(getResources(), R.drawable.icon_video_thumb_handle_left_blue);
        thumbRightBlue = BitmapFactory.decodeResource(getResources(), R.drawable.icon_video_thumb_handle_right_blue);
        thumbRightBlueFull = BitmapFactory.decodeResource(getResources(), R.drawable.icon_video_thumb_handle_right_blue_full);

        // All five bitmaps are cropped and scaled with the left-full bitmap's size and matrix, so
        // each must be at least that size in pixels.
        int oldIconWidth = thumbLeftFull.getWidth();
        int oldIconHeight = thumbLeftFull.getHeight();
        int newIconWidth = DensityUtils.dp2px(18);
        int newIconHeight = DensityUtils.dp2px(52);
        float scaleWidth = newIconWidth * 1.0f / oldIconWidth;
        float scaleHeight = newIconHeight * 1.0f / oldIconHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        thumbLeftFull = Bitmap.createBitmap(thumbLeftFull, 0, 0, oldIconWidth, oldIconHeight,
                matrix, true);
        thumbRightFull = Bitmap.createBitmap(thumbRightFull, 0, 0, oldIconWidth, oldIconHeight,
                matrix, true);
        thumbLeftBlue = Bitmap.createBitmap(thumbLeftBlue, 0, 0, oldIconWidth, oldIconHeight,
                matrix, true);
        thumbRightBlue = Bitmap.createBitmap(thumbRightBlue, 0, 0, oldIconWidth, oldIconHeight,
                matrix, true);
        thumbRightBlueFull = Bitmap.createBitmap(thumbRightBlueFull, 0, 0, oldIconWidth, oldIconHeight,
                matrix, true);
        thumbWidth = newIconWidth;
        // Integer division, so an odd pixel width drops the half pixel before it is stored as a
        // float.
        thumbHalfWidth = newIconWidth / 2;

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(mainColor);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(0x00000000);
        textPaint.setStrokeWidth(3f);
        textPaint.setTextSize(DensityUtils.sp2px(getContext(), 12f));
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        timeBackgroundPaint.setAntiAlias(true);
        timeBackgroundPaint.setColor(0xFF44597B);
        timeBackgroundPaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        linePaint.setColor(0xFF44597B);
        linePaint.setStrokeWidth(DensityUtils.dpToPxFloat(0.5f));
        linePaint.setStyle(Paint.Style.STROKE);

        // Measured after the text size is set, since the label width depends on it and
        // drawTimeLabels uses the stored result.
        measureTimeTextWidth();
    }

    /** 将时间转换为左滑块的归一化位置 */
    public final double minTimeToNormalized(long minTime) {
        // Returns 0 when the range is empty or the track is no wider than two thumbs, keeping the
        // time scale positive for the formula below.
        if (0.0 == absoluteMaxValue - absoluteMinValue || getEffectiveWidth() <= thumbWidth * 2) {
            return 0.0;
        }
        double normalizedMin =timeToNormalized(minTime);
        int effWidth = getEffectiveWidth();
        // Spreads the time fraction over the time scale and expresses it as a fraction of the
        // whole track, so the min thumb ranges from 0 to width minus two thumbs. With width 400
        // px, thumbWidth 20 and fraction 0.5 this gives 0.5 * 360 / 400 = 0.45.
        double minNormalizedTemp = (normalizedMin * (effWidth - thumbWidth * 2) - 0.0)
                / (effWidth - 0.0F);
        return minNormalizedTemp;


    }

    public final void measureTimeTextWidth() {
        Rect bounds = new Rect();
        // Widest text formatTime produces below 100 minutes; measuring it once gives every label
        // background the same width.
        String maxTime = "99:59.99";
        textPaint.getTextBounds(maxTime, 0, maxTime.length(), bounds);
        int textPadding = DensityUtils.dp2px(4);
        timeTextWidth = bounds.width() + textPadding * 2;
    }

    /**
     * The argument is limitReached from before the latest calculateNormalizedValue call, so the
     * toast appears only when the limit is newly reached in this event, and at most once every
     * 1000 ms.
     */
    public final void showDurationHint(boolean reachedLimit) {
        if (limitReached && !reachedLimit) {
            long time = lastToastTime ;
            long nowTime = System.currentTimeMillis();
            if (nowTime - time > 1000){
                ToastUtils.showShortSafe(getContext(), getContext().getString(R.string.text_less_duration));
                 lastToastTime = nowTime;

            }
        }
        toastShown = limitReached;
    }

    public long getSelectedMinValue() {
        // Reported from the time fraction, not the pixel fraction, so thumb widths do not distort
        // the milliseconds.
        return normalizedToTime(normalizedMinTime);
    }

    public long getSelectedMaxValue() {
        return normalizedToTime(normalizedMaxTime);
    }

    public boolean hasValidWidth() {
        return getEffectiveWidth() > thumbWidth * 2;
    }


    /**
     * Draws the bars first so the thumbs paint over them, then both thumbs, then the labels. Bars
     * appear only when the selection is not the full track: a 5 dp strip at the thumb top and one
     * at the bottom of the view, from the min position to the max position, shortened by
     * thumbInset when the max thumb is at the end.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float startPixel = valueToPixel(normalizedMinValue);
        float endPixel = valueToPixel(normalizedMaxValue);
        boolean fullRange = isFullRange();

        // 绘制裁剪区域
        if(!fullRange){
            if(!isMaxAtEnd()){
            canvas.drawRect(startPixel, trackOffsetY + THUMB_TOP, endPixel, trackOffsetY + THUMB_TOP +DensityUtils.dp2px(5), barPaint);
            canvas.drawRect(startPixel, getHeight()-DensityUtils.dp2px(5), endPixel, getHeight(), barPaint);
            }else {
                canvas.drawRect(startPixel, trackOffsetY + THUMB_TOP, endPixel-thumbInset, trackOffsetY + THUMB_TOP +DensityUtils.dp2px(5), barPaint);
                canvas.drawRect(startPixel, getHeight()-DensityUtils.dp2px(5), endPixel-thumbInset, getHeight(), barPaint);
            }
        }

        drawThumb(valueToPixel(normalizedMinValue),fullRange, canvas, true);
        // 绘制最大值滑块
        drawThumb(valueToPixel(normalizedMaxValue),fullRange, canvas, false);

        // 绘制时间
        drawTimeLabels(canvas);
    }

    /**
     * Picks the bitmap from fullRange, the side and the max position, and draws the min thumb to
     * the right of x and the max thumb to the left of x, so both lie inside the selection.
     */
    public final void drawThumb(float x,boolean fullRange, Canvas canvas, boolean left) {

        Bitmap bitmap;
        if(fullRange){
            if (left) {
                bitmap = thumbLeftFull;
            } else {
                bitmap =thumbRightFull;
            }
        }else {
            if (left) {
                bitmap = thumbLeftBlue;
            } else {
                if (normalizedMaxValue >= 0.99) {
                    bitmap = thumbRightBlueFull;
                } else {
                    bitmap = thumbRightBlue;
                }

            }
        }
        canvas.drawBitmap(
                bitmap,
                x - (left ? 0 : thumbWidth),
                THUMB_TOP,
                bitmapPaint
        );
    }

    /**
     * Each label is a rounded background at the top of the view with its text centred on a thumb's
     * inner edge and a vertical line down to just above the thumb. When both show and their
     * backgrounds plus background_margin would overlap, each moves away by half the overlap: a 60
     * px label, 4 px margin and edges at 100 and 140 give overlap 130 + 4 - 110 = 24, so the min
     * label moves 12 left and the max label 12 right, leaving a 4 px gap.
     */
    public final void drawTimeLabels(Canvas canvas) {
        if (!showMinText && !showMaxText) {
            return;
        }

        final int paddingY =  DensityUtils.dp2px(2);
        final int lineGap =  DensityUtils.dp2px(2);
        final float radius =  DensityUtils.dp2px(4);
        final float textWidth = timeTextWidth;
        final float background_margin = DensityUtils.dp2px(4);
        final Paint.FontMetrics metrics = textPaint.getFontMetrics();
        final float textContentHeight = metrics.descent - metrics.ascent;
        final float backgroundHeight = textContentHeight + paddingY * 2f;

        final float timeTop = 0f;
        final float timeBottom = timeTop + backgroundHeight;
        final float lineTop = timeBottom + lineGap;
        final float lineBottom = THUMB_TOP - lineGap;

        final float thumbLeftX = valueToPixel(normalizedMinValue) ;
        // The min thumb spans x to x + thumbWidth, so this is its right, inner edge.
        final float thumbLeftCenterX = thumbLeftX + thumbWidth;
        final float thumbRightX = valueToPixel(normalizedMaxValue) ;
        // The max thumb is drawn from x - thumbWidth, so this is its left, inner edge.
        final float thumbRightCenterX = thumbRightX - thumbWidth ;
        final float halfTextWidth = textWidth / 2f;

        float minBgLeft = thumbLeftCenterX - halfTextWidth;
        float minBgRight =thumbLeftCenterX + halfTextWidth;
        float maxBgLeft = thumbRightCenterX - halfTextWidth;
        float maxBgRight = thumbRightCenterX + halfTextWidth;

        float offsetX = 0f, offsetY = 0f;
        if (showMinText && showMaxText) {
            float overlap = minBgRight + background_margin - maxBgLeft;
            if (overlap > 0) {
                // offsetX shifts the min label and offsetY shifts the max label; both are
                // horizontal shifts.
                offsetX = -overlap / 2f;
                offsetY = overlap / 2f;
            }
        }

        if (showMinText){
            String start = formatTime(startPositionMs);

            RectF startBg = new RectF( minBgLeft + offsetX, timeTop, minBgRight + offsetX, timeBottom);
            canvas.drawRoundRect(startBg, radius, radius, timeBackgroundPaint);
            // The leader line stays on the thumb edge even when the background and text are
            // shifted.
            canvas.drawLine(thumbLeftCenterX , lineTop, thumbLeftCenterX , lineBottom, linePaint);
            // Baseline placed so the text's ascent starts paddingY below the background top.
            canvas.drawText(start, thumbLeftCenterX + offsetX,  timeTop + paddingY - metrics.ascent, textPaint);
        }
        if(showMaxText){
            String end = formatTime(endPositionMs);
            RectF endBg = new RectF( maxBgLeft + offsetY, timeTop, maxBgRight + offsetY, timeBottom);
            canvas.drawRoundRect(endBg, radius, radius, timeBackgroundPaint);
            canvas.drawLine(thumbRightCenterX, lineTop, thumbRightCenterX, lineBottom, linePaint);
            canvas.drawText(end, thumbRightCenterX + offsetY,  timeTop + paddingY - metrics.ascent, textPaint);
        }

    }

    /**
     * Falls back to 300 by 120 px only when the parent sets no limit on a dimension; for exact and
     * at-most specs it takes the full offered size.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 300;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }

        int height = 120;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Expects the Bundle written by onSaveInstanceState; only the four fractions come back, not
     * the absolute range or label milliseconds.
     */
    @Override
    public void onRestoreInstanceState(Parcelable parcel) {
        Bundle bundle = (Bundle)parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        this.normalizedMinValue = bundle.getDouble("MIN");
        this.normalizedMaxValue = bundle.getDouble("MAX");
        this.normalizedMinTime = bundle.getDouble("MIN_TIME");
        this.normalizedMaxTime = bundle.getDouble("MAX_TIME");
    }

    /**
     * Stores the parent's state under SUPER plus the pixel and time fractions of both thumbs.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", this.normalizedMinValue);
        bundle.putDouble("MAX", this.normalizedMaxValue);
        bundle.putDouble("MIN_TIME", this.normalizedMinTime);
        bundle.putDouble("MAX_TIME", this.normalizedMaxTime);
        return bundle;
    }

    /**
     * Events go to View's default handling while touchDown is set, for multi-finger events, or
     * when absoluteMaxValue is not above minShootTime; a disabled view consumes nothing. Otherwise
     * every event is consumed and drives the pressed thumb.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.touchDown) {
            return super.onTouchEvent(ev);
        } else if (ev.getPointerCount() > 1) {
            return super.onTouchEvent(ev);
        } else if (!this.isEnabled()) {
            return false;
        } else if (this.absoluteMaxValue <= (double)this.minShootTime) {
            return super.onTouchEvent(ev);
        } else {
            int index;
            switch(ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // With one pointer this is that pointer's id; the index is looked up again
                    // because ids and indices can differ.
                    this.activePointerId = ev.getPointerId(ev.getPointerCount() - 1);
                    index = ev.findPointerIndex(this.activePointerId);
                    this.lastTouchX = ev.getX(index);
                    this.pressedThumb = this.getThumbAt(this.lastTouchX);
                    if (this.pressedThumb == null) {
                        return super.onTouchEvent(ev);
                    }

                    this.setPressed(true);
                    this.startDragging();
                    // Moves the pressed thumb to the touch point at once, before the action 0
                    // notification.
                    this.trackTouchEvent(ev);
                    // Stops a scrolling parent from taking over the gesture while a thumb is held.
                    this.disallowParentIntercept();
                    if (this.listener != null) {
                        this.listener.onRangeSeekBarValuesChanged(this, this.getSelectedMinValue(), this.getSelectedMaxValue(), 0, true, this.pressedThumb);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // When not dragging, the release still runs one tracking step so the thumb
                    // ends at the lift-off position.
                    if (this.dragging) {
                        this.trackTouchEvent(ev);
                        this.stopDragging();
                        this.setPressed(false);
                    } else {
                        this.startDragging();
                        this.trackTouchEvent(ev);
                        this.stopDragging();
                    }

                    this.invalidate();
                    // Action 1 marks the end of a gesture and is sent even if no thumb moved.
                    if (this.listener != null) {
                        this.listener.onRangeSeekBarValuesChanged(this, this.getSelectedMinValue(), this.getSelectedMaxValue(), 1, true, this.pressedThumb);
                    }

                    // Clears per-gesture state so the next down starts fresh.
                    this.toastShown = false;
                    this.pressedThumb = null;
                   break;

                case MotionEvent.ACTION_MOVE:
                    if (this.pressedThumb != null) {
                        if (this.dragging) {
                            this.trackTouchEvent(ev);
                        } else {
                            index = ev.findPointerIndex(this.activePointerId);
                            float x = ev.getX(index);
                            // Dragging begins only after the finger moves more than the system
                            // touch slop from the down position.
                            if (Math.abs(x - this.lastTouchX) > (float)this.touchSlop) {
                                this.setPressed(true);
                                Log.e(LOG_TAG, "没有拖住最大最小值");
                                this.invalidate();
                                this.startDragging();
                                this.trackTouchEvent(ev);
                                this.disallowParentIntercept();
                            }
                        }

                        // Action 2 is sent on each move only when notifyWhileDragging is set.
                        if (this.notifyWhileDragging && this.listener != null) {
                            this.listener.onRangeSeekBarValuesChanged(this, this.getSelectedMinValue(), this.getSelectedMaxValue(), 2, true, this.pressedThumb);
                        }
                    }
                    break;
                // Stops dragging without notifying the listener; positions already applied during
                // the moves stay.
                case MotionEvent.ACTION_CANCEL:
                    if (this.dragging) {
                        this.stopDragging();
                        this.setPressed(false);
                    }

                    this.invalidate();
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_HOVER_MOVE:
                default:
                    break;
                // The newest finger becomes the active pointer, though trackTouchEvent ignores
                // events carrying more than one pointer.
                case MotionEvent.ACTION_POINTER_DOWN:
                    index = ev.getPointerCount() - 1;
                    this.lastTouchX = ev.getX(index);
                    this.activePointerId = ev.getPointerId(index);
                    this.invalidate();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    this.onPointerUp(ev);
                    this.invalidate();
            }

            return true;
        }
    }

    public final void disallowParentIntercept() {
        if (this.getParent() != null) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }

    }

    public final void onPointerUp(MotionEvent event) {
        // The lifted pointer's index is encoded in the action bits; if it was the active one, the
        // other of the first two pointers takes over.
        int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == this.activePointerId) {
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            this.lastTouchX = event.getX(newPointerIndex);
            this.activePointerId = event.getPointerId(newPointerIndex);
        }

    }

    public void startDragging() {
        this.dragging = true;
    }

    public void stopDragging() {
        this.dragging = false;
    }

    /**
     * A thumb is hit when the touch lies within thumbHalfWidth * 2, one thumb width, of its
     * position; null means neither. When both are hit, the side of the track midpoint the touch
     * falls on decides.
     */
    public final Thumb getThumbAt(float touchX) {
        boolean minThumb = this.isTouchingValue(touchX, this.normalizedMinValue, 2.0);
        boolean maxThumb = this.isTouchingValue(touchX, this.normalizedMaxValue, 2.0);
        if (minThumb && maxThumb) {
            return (touchX - trackLeftOffset) / getEffectiveWidth() > 0.5f ? Thumb.MIN : Thumb.MAX;
        } else if (minThumb) {
            return Thumb.MIN;
        } else {
            return maxThumb ? Thumb.MAX : null;
        }
    }


    public final boolean isTouchingValue(float x, double value, double factor) {
        float pixelValue = this.valueToPixel(value);
        return Math.abs(x - pixelValue) <= this.thumbHalfWidth * factor;
    }


    /**
     * Like isTouchingValue but measured from one thumb width right of the value, the min thumb's
     * inner edge.
     */
    public final boolean isTouchingValueEnd(float x, double value, double factor) {
        float pixelValue = this.valueToPixel(value);
        return Math.abs(x - pixelValue-thumbWidth) <= this.thumbHalfWidth * factor;
    }

    /**
     * Maps a pixel fraction to view x: 0 is the track start after trackLeftOffset and left
     * padding, 1 is the right edge minus right padding.
     */
    public final float valueToPixel(double value) {
        return (float) (trackLeftOffset + getPaddingLeft() + value * (getWidth() - trackLeftOffset - getPaddingLeft() - getPaddingRight()));
    }

    /**
     * Linear map from a time fraction to milliseconds, truncated toward zero by the long cast.
     */
    public final long normalizedToTime(double value) {
        return (long)(this.absoluteMinValue + value * (this.absoluteMaxValue - this.absoluteMinValue));
    }

    /**
     * Inverse of normalizedToTime; an empty range gives 0 instead of dividing by zero, and times
     * outside the range are not clamped.
     */
    public final double timeToNormalized(long time) {
        return 0.0 == this.absoluteMaxValue - this.absoluteMinValue ? 0.0 : (double)(time - this.absoluteMinValue) / (this.absoluteMaxValue - this.absoluteMinValue);
    }

    /** 将时间转换为右滑块的归一化位置 */
    public final double maxTimeToNormalized(long time) {
        // Adds two thumb widths to the spread time, so the max thumb ranges from 2 * thumbWidth to
        // the full width. With width 400, thumbWidth 20 and fraction 0.5 this is (180 + 40) / 400
        // = 0.55; against the 0.45 from minTimeToNormalized, the thumbs meet edge to edge at 200
        // px.
        if (0.0 == absoluteMaxValue - absoluteMinValue || getEffectiveWidth() <= thumbWidth * 2) {
            return 0.0;
        }
        double normalizedMin =timeToNormalized(time);
        int effWidth = getEffectiveWidth();
        double minNormalizedTemp = (normalizedMin * (effWidth - thumbWidth * 2)
                + thumbWidth * 2 - 0.0)
                / (effWidth - 0.0F);
        return minNormalizedTemp;

    }

    /**
     * Converts a touch x into a new pixel fraction for the thumb given by thumbIndex (0 for min,
     * otherwise max) and updates that thumb's time fraction as a side effect. It keeps the thumbs
     * at least minShootWidth pixels of time apart, sets limitReached when it holds a thumb back,
     * and snaps a thumb to its track end when the touch is within two thirds of a thumb width of
     * it. Work is done in pixels from the track start and divided by the effective width at the
     * end.
     */
    public final double calculateNormalizedValue(float touchX, int thumbIndex) {
        int width = getEffectiveWidth();
        if (width <= 0) return 0.0;

        // Reset here so trackTouchEvent can compare against the value from before this call.
        limitReached = false;
        // 手指位置
        double touchPos = touchX - trackLeftOffset;
        // ================== 滑块安全区（保证最小时长） ==================
        float startPixel = valueToPixel(normalizedMinValue);
        float endPixel = valueToPixel(normalizedMaxValue);
        double timeSpan = (absoluteMaxValue - absoluteMinValue);
        // Minimum duration in pixels of the time scale: a 60000 ms range, minShootTime 3000 and
        // 360 px of time scale give 18 px.
        double minShoot = (double) minShootTime / timeSpan * (width-thumbWidth*2);

        // Ranges over five minutes keep four decimals; shorter ones use Math.round(x + 0.5), which
        // goes up to the next whole pixel even when x is whole, so 18 becomes 19.
        if (absoluteMaxValue > 5*60*1000) {
            DecimalFormat df = new DecimalFormat("0.0000");
            String formatted = df.format(minShoot);
            minShootWidth = Double.parseDouble(formatted);
        } else {
            minShootWidth = Math.round(minShoot + 0.5);
        }
        int trackLeft = trackLeftOffset;

        // ================== 左滑块 ==================
        if (thumbIndex == 0) {

            // A touch within a quarter thumb width of the min thumb's inner edge leaves it where
            // it is.
            if (isTouchingValueEnd(touchX, normalizedMinValue, 0.5)) {
                return normalizedMinValue;
            }

            // 安全边界（相对滑动范围）
            double leftSafe = startPixel - trackLeft;            // 左边界
            // Distance from the max thumb's right edge to the track end, floored at 0 on the next
            // line.
            double rightEndRaw = width - (endPixel - trackLeft); // 右边界
            double rightEnd = rightEndRaw >= 0 ? rightEndRaw : 0;
            // Furthest the min thumb may go: time scale minus the space right of the max thumb
            // minus the minimum span. With 360 px of time scale, the max thumb at the end and
            // minShootWidth 19 this is 341, leaving the inner edges at 361 and 380, 19 px apart.
            double maxRealEnd = getValueLength() - (rightEnd+minShootWidth) ;

              if (touchPos > leftSafe) {
                touchPos = leftSafe + (touchPos - leftSafe);

                }
                else if (touchPos <= leftSafe) {
                touchPos = leftSafe - (leftSafe - touchPos);

                }
            // Beyond that point the thumb is held at maxRealEnd and its time becomes the max time
            // minus the minimum duration, clamped to 0..1.
            if (touchPos > maxRealEnd) {
                limitReached = true;
                normalizedMinTime = normalizedMaxTime -minShootTime/(absoluteMaxValue-absoluteMinValue);
                normalizedMinTime = Math.min(1, Math.max(0, normalizedMinTime));

                touchPos = maxRealEnd;
                double value = (touchPos - 0.0) / (width - 0.0f);
                return Math.min(1, Math.max(0, value));
            }
            // Touches nearer than two thirds of a thumb width to the start snap to 0; the time
            // fraction divides by the time scale, the pixel fraction by the whole track.
            double v = (touchPos < thumbWidth*2 / 3) ? 0 : touchPos;
            normalizedMinTime = (v - 0.0) / (width - thumbWidth*2);
            normalizedMinTime = Math.min(1, Math.max(0, normalizedMinTime));

            double value = (v - 0.0) / (width - 0.0f);
            return Math.min(1, Math.max(0, value));
        }

        // ================== 右滑块 ==================
        else {
            // A touch within a quarter thumb width of the max thumb's position leaves it
            // unchanged.
            if (isTouchingValue(touchX, normalizedMaxValue, 0.5)) {
                return normalizedMaxValue;
            }

            double leftStartEnd = (startPixel - trackLeft) + minShootWidth;
            double rightEnd = endPixel - trackLeft;

            // Time scale left to the right of the min thumb plus the minimum span.
            double leftMinPos =  getValueLength() - leftStartEnd;

            if (touchPos > rightEnd) {
                touchPos = rightEnd + (touchPos - rightEnd);

            } else if (touchPos <= rightEnd) {
                touchPos = rightEnd - (rightEnd - touchPos);
            }
            // Same as touchPos < minPos + minShootWidth + 2 * thumbWidth: with the min thumb at
            // 100, thumbWidth 20, minShootWidth 19 and width 400, leftMinPos is 241 and the max
            // thumb cannot go below 159.
            if (width - touchPos > leftMinPos) {
                limitReached = true;
                // Time becomes the min time plus the minimum duration, clamped, while the pixel
                // position is held at that floor.
                normalizedMaxTime = normalizedMinTime +minShootTime/(absoluteMaxValue-absoluteMinValue);
                normalizedMaxTime = Math.min(1, Math.max(0, normalizedMaxTime));
                touchPos = width - leftMinPos;

                double value = (touchPos - 0.0) / (width - 0.0f);
                return Math.min(1, Math.max(0, value));
            }

            double d = width - touchPos;
            double v = touchPos;
            // 靠近右端时吸附到末尾
            if (d < thumbWidth*2 / 3) {
                // Near the end both distance and position snap, so the pixel fraction becomes
                // exactly 1 and isMaxAtEnd's equality test holds.
                d = 0;
                v = width;
            }
            // Counts the distance from the end on the time scale, matching maxTimeToNormalized:
            // position v gives 1 - (width - v) / (width - 2 * thumbWidth).
            normalizedMaxTime = 1 - (d - 0.0) / (width - thumbWidth*2);
            normalizedMaxTime = Math.min(1, Math.max(0, normalizedMaxTime));

            double value = (v - 0.0) / (width - 0.0f);
            return Math.min(1, Math.max(0, value));
        }
    }

    /**
     * Exact comparisons; the snapping in calculateNormalizedValue and the setter clamps yield
     * exactly 0 and 1 at the ends.
     */
    public final boolean isFullRange() {
        return normalizedMinValue == 0 && normalizedMaxValue == 1;
    }

    public final boolean  isMaxAtEnd() {
        return normalizedMaxValue == 1;
    }


    public final void trackTouchEvent(MotionEvent event) {
        // Multi-pointer events are ignored so a second finger never moves a thumb.
        if (event.getPointerCount() > 1) return;

        Log.e(LOG_TAG, "trackTouchEvent: " + event.getAction() + " x: " + event.getX());

        int pointerIndex = event.findPointerIndex(activePointerId);
        float x;
        // If reading the active pointer's x throws, the event is dropped without moving any thumb.
        try {
            x = event.getX(pointerIndex);
        } catch (Exception e) {
            return;
        }

        // Captured before calculateNormalizedValue resets limitReached, so showDurationHint can
        // tell whether the limit was newly reached.
        boolean wasLimitReached = limitReached;

        if (Thumb.MIN.equals(pressedThumb)) {
            double newValue = calculateNormalizedValue(x, 0);
            setNormalizedMinValue(newValue);
        }
        else if (Thumb.MAX.equals(pressedThumb)) {
            double newValue = calculateNormalizedValue(x, 1);
            setNormalizedMaxValue(newValue);
        }

        showDurationHint(wasLimitReached);
    }

    /**
     * While true, onTouchEvent hands every event to View's default handling and no thumb moves.
     */
    public void setTouchDown(boolean touchDown) {
        this.touchDown = touchDown;
    }

    public void setMinShootTime(long minShootTime) {
        this.minShootTime = minShootTime;
    }

    /**
     * Clamps to 0..1 and never past the max thumb; the time fraction is left as is.
     */
    public void setNormalizedMinValue(double value) {
        this.normalizedMinValue = Math.max(0.0, Math.min(1.0, Math.min(value, this.normalizedMaxValue)));
        this.invalidate();
    }
    /**
     * Same clamp as setNormalizedMinValue, and also recomputes the time fraction when the track is
     * wider than two thumbs, keeping the denominator positive.
     */
    public void setNormalizedMinValue2(double value){
        this.normalizedMinValue = Math.max(0.0, Math.min(1.0, Math.min(value, this.normalizedMaxValue)));
        int width = getEffectiveWidth();
        if (width > thumbWidth*2) {
            normalizedMinTime = (normalizedMinValue * (width - 0.0f) + 0.0-thumbWidth) / (width - thumbWidth*2);
            normalizedMinTime = Math.max(0, Math.min(1, normalizedMinTime));
        }
        this.invalidate();

    }


    /**
     * Clamps to 0..1 and never below the min thumb.
     */
    public void setNormalizedMaxValue(double value) {
        this.normalizedMaxValue = Math.max(0.0, Math.min(1.0, Math.max(value, this.normalizedMinValue)));
        this.invalidate();
    }

    public void setNormalizedMaxValue2(double value) {
        this.normalizedMaxValue = Math.max(0, Math.min(1, Math.max(value, this.normalizedMinValue)));

        int width = getEffectiveWidth();
        if (width > thumbWidth*2) {
            normalizedMaxTime = (normalizedMaxValue * (width - 0.0f) + 0.0-thumbWidth) / (width - thumbWidth*2);
            normalizedMaxTime = Math.max(0, Math.min(1, normalizedMaxTime));
        }

        this.invalidate();
    }


    /**
     * Uses the raw time fraction as the pixel fraction and changes neither the time fraction nor
     * startPositionMs.
     */
    public void setSelectedMinValue(long value) {
        if (0.0 == this.absoluteMaxValue - this.absoluteMinValue) {
            this.setNormalizedMinValue(0.0);
        } else {
            this.setNormalizedMinValue(this.timeToNormalized(value));
        }

    }

    /**
     * Places the thumb through minTimeToNormalized, then overwrites the time fraction with the
     * exact fraction of the requested time and records it as the label value.
     */
    public void setSelectedMinValue2(long value) {
        if (0.0 == this.absoluteMaxValue - this.absoluteMinValue) {
            this.setNormalizedMinValue2(0.0);
        } else {
            this.setNormalizedMinValue2(this.minTimeToNormalized(value));
        }
        normalizedMinTime = this.timeToNormalized(value);
        this.startPositionMs = value;
    }

    public void setSelectedMaxValue(long value) {
        if (0.0 == this.absoluteMaxValue - this.absoluteMinValue) {
            this.setNormalizedMaxValue(1.0);
        } else {
            this.setNormalizedMaxValue(this.timeToNormalized(value));
        }

    }

    /**
     * Counterpart of setSelectedMinValue2 for the max thumb; an empty range puts it at the track
     * end.
     */
    public void setSelectedMaxValue2(long value) {
        if (0.0 == this.absoluteMaxValue - this.absoluteMinValue) {
            this.setNormalizedMaxValue2(1.0);
        } else {
            this.setNormalizedMaxValue2(maxTimeToNormalized(value));
        }
        normalizedMaxTime =this.timeToNormalized(value);
        this.endPositionMs = value;
    }

    public void setShowTimeText(boolean show) {
        setTimeTextVisibility(show, show);
    }

    /**
     * Invalidates only when a flag actually changes.
     */
    public void setTimeTextVisibility(boolean showMin, boolean showMax) {
        if (showMinText != showMin || showMaxText != showMax) {
            showMinText = showMin;
            showMaxText = showMax;
            invalidate();
        }
    }

    public void setSelectedTimes(long leftMs, long rightMs) {
        applySelectedTimes(leftMs, rightMs, true);
    }

    /**
     * Clamps the requested times to the absolute range and widens a span shorter than
     * minShootTime, extending the end when it fits and otherwise pulling the start back. For a 0
     * to 10000 ms range, minShootTime 3000 and a request of 8500 to 9000, the end cannot reach
     * 11500, so the result is 6000 to 9000.
     */
    public void applySelectedTimes(long leftMs, long rightMs, boolean notifyListener) {
        if (absoluteMaxValue <= absoluteMinValue) return;

        long leftBoundary = (long)absoluteMinValue;
        long rightBoundary = (long)absoluteMaxValue;

        long leftTime = Math.max(leftBoundary, leftMs);
        long rightTime = Math.min(rightBoundary, rightMs);

        long minShootMs = minShootTime;

        if (rightTime - leftTime < minShootMs) {
            if (leftTime + minShootMs <= rightBoundary) {
                rightTime = leftTime + minShootMs;
            } else {
                leftTime = rightTime - minShootMs;
            }
        }

        // The min setter clamps to the current max, so the max thumb is placed first.
        setSelectedMaxValue2(rightTime);
        setSelectedMinValue2(leftTime);

        setPositionsMs(leftTime, rightTime);
        Logz.tag("sjy2").d("setSliderPosition:normalizedMinValue=" + normalizedMinValue + "normalizedMaxValue=" + normalizedMaxValue + "mStartPositionMs=" + startPositionMs);
        invalidate();

        // Sends action 0 then action 1 with fromUser false, the pair a tap produces, both naming
        // Thumb.MIN.
        if (notifyListener && listener != null) {
            listener.onRangeSeekBarValuesChanged(this, leftTime, rightTime, 0, false, Thumb.MIN);
            listener.onRangeSeekBarValuesChanged(this, leftTime, rightTime, 1, false, Thumb.MIN);
        }
    }

    public void setPositionsMs(long startMs, long endMs) {
        startPositionMs = startMs;
        endPositionMs = endMs;
        startSeconds = startMs / 1000;
        endSeconds = endMs / 1000;
    }

    /**
     * Formats minutes, seconds and hundredths with two-digit padding: 83456 ms gives 01:23.45.
     * Minutes are not wrapped, so 100 minutes or more exceeds the measured label width.
     */
    public final String formatTime(long timeMs) {
        long totalMs = timeMs;
        long totalSeconds = totalMs / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        long cent = (totalMs % 1000) / 10;
        return String.format(Locale.getDefault(), "%02d:%02d.%02d", minutes, seconds, cent);
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Initial value of activePointerId before any down event.
     */
    private static final int INVALID_POINTER_ID = 255;
    public enum Thumb {
        MIN,
        MAX;

        Thumb() {
        }
    }

    /**
     * Receives the selected times in milliseconds; action is 0 on down, 1 on up and 2 while
     * moving, and fromUser is false for applySelectedTimes.
     */
    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBarView seekBar, long minValue, long maxValue, int action, boolean fromUser, Thumb thumb);
    }

    static {
        // Pixel sizes computed once, when the class is loaded.
        SMALL_PADDING = DensityUtils.dp2px(17);
        THUMB_TOP = DensityUtils.dp2px(30);
    }
}
