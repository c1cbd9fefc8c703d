/*
 * Draws a horizontal seek bar whose thumb the user can drag, and reports changes through a
 * listener. The constructor reads styled attributes into fields and builds the paints and
 * gradients. onSizeChanged then lays out the track rectangles and thumb positions, and loads the
 * thumb bitmaps. onDraw paints the track in one of two ways: as a single hard-edged gradient when
 * the primary and secondary colors match, or else as a background, a secondary fill and a primary
 * fill. Touch events and the setters update progress, clamp it to 0..max, redraw and notify the
 * listener, while the pressed flag switches drawing to the thicker drag rectangles.
 */
package com.ralrotec.ivoice.works.views.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.works.R;
import density.DensityUtils;

public class LzProgressBarViewV2 extends View {
    /**
     * Primary value, kept in 0..max by the touch handler and setProgress.
     */
    public float progress;
    /**
     * Secondary value in the same units as progress; it is only drawn when the secondary color
     * differs from the line color.
     */
    public float second_progress;
    /**
     * Upper bound of progress; it divides progress to give the drawn fraction.
     */
    public float max;
    // X of the last down event
    public float down_x = 0.0f;

    /**
     * Track length in pixels, set in onSizeChanged and zero until the first size is known.
     */
    public int lineWidth;

    // Bitmap resource process
    public int thumbWidth;
    /**
     * Thumb size in pixels; in image mode onSizeChanged overwrites it with the loaded bitmap's
     * size.
     */
    public int thumbHeight;
    public int pressed_thumbWidth;
    public int pressed_thumbHeight;


    /**
     * Image mode uses thumbLeft as the bitmap's left edge, while solid mode uses it as the
     * unclamped center X.
     */
    public float thumbLeft;
    /**
     * Center of the solid thumb after clamping to minThumbX..maxThumbX.
     */
    public float thumbX;
    /**
     * Vertical center of the solid thumb: the view's middle for centered gravity, or its bottom
     * edge otherwise.
     */
    public float thumbY;
    /**
     * Set to lineRect's left and right ends in onSizeChanged.
     */
    public float maxThumbX, minThumbX;


    // Paint
    public Paint progressPaint;
    /**
     * Created only when the primary and secondary colors differ, because only that drawing branch
     * uses it.
     */
    public Paint backgroundPaint;
    public Paint thumbPaint;

    /**
     * Both bitmaps are used only in thumb mode 1.
     */
    public Bitmap thumbBitmap; //thumb bitmap
    public Bitmap pressedThumbBitmap; //pressed thumb bitmap
    /**
     * Top Y of the normal thumb bitmap; pressedThumbTop is the same for the pressed bitmap.
     */
    public float thumbTop;
    public float pressedThumbTop;

    // Rectangle Region
    public RectF lineRect; //lineRect
    /**
     * Copies of the two line rectangles whose right edges onDraw moves to the filled length; they
     * are created in onSizeChanged.
     */
    public RectF progressRect;//progressRect
    public RectF dragProgressRect;//dragProgressRect
    public RectF dragLineRect; //line rect while pressed


    // Color
    public int backgroundColor;//背景区域
    /**
     * When this equals secondColor, onDraw takes the single-gradient branch.
     */
    public int progressColor;//进度区域
    public int secondColor;//第二进度区域
    // Shader
    public LinearGradient progressGradient;//进度区域
    public LinearGradient thumbGradient;
    public LinearGradient lineGradient;
    public LinearGradient largeThumbGradient;



    /**
     * Cached size, compared in onSizeChanged so the layout is recomputed only when the size really
     * changes.
     */
    public int viewWidth;
    public int viewHeight;

    //radius for round corner(圆角半径)
    public float radius;
    //radius for thumb，        default is 10px（LzProgressBarView_lz_pb_thumb_radius）
    public float thumbRadius;

    //leftpadding,rightpadding - for line
    public int leftpadding, rightpadding;
    //actual lineheight,second lineheight,max linewidth - for line
    public int lineheight, second_lineheight, max_lineWidth;
    //align mode for line
    public int lineGravity;
    //thumb mode - 0:thumb with solid color;1:thumb with custom image;2:no thumb
    public int thumbMode = 2;
    //resource id for thumb
    public int thumbResId;

    /**
     * True between a down event and the following up or cancel; it selects the thicker drag
     * rectangles and the pressed thumb.
     */
    public boolean pressed = false;
    public Context context;

    // Store the offset between the thumb position and the touched point
    public float offset = 0.0f;

    // Flag indicating the touch has moved
    public boolean touchFlag = false;

    // Seek enabled flag
    public boolean isSeekEnabled = true;


    /**
     * Receives start, change and stop callbacks; it may be null, and each call site checks for
     * that.
     */
    public SeekBarListener listener;

    public LzProgressBarViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every attribute is read here before the view is measured, so anything that depends on size
     * waits for onSizeChanged.
     */
    public LzProgressBarViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Load scaled bitmap from resource
     *
     * @param res       Resources reference
     * @param resID     Resource id of thumb
     * @param newWidth  Width of the bitmap
     * @param newHeight Height of the bitmap
     *
     * @return Bitmap of thumb
     */
    public static Bitmap loadScaledBitmap(Resources res, int resID, int newWidth, int newHeight)
    {
        // Each enter has an exit with the same id, and any early return calls exit before
        // returning.
        BlockTracer2.enter(13137);
        Drawable bmpThumb = res.getDrawable(resID);

        // Opaque drawables get RGB_565, which has no alpha channel; all others get ARGB_8888 so
        // transparent pixels survive.
        Bitmap bitmap = Bitmap.createBitmap(newWidth, newHeight, bmpThumb.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the target size scales the drawable while it is drawn onto the new
        // bitmap.
        bmpThumb.setBounds(0, 0, newWidth, newHeight);
        bmpThumb.draw(canvas);
        BlockTracer2.exit(13137);
        return bitmap;
    }
    public static Bitmap drawableToBitmap(Drawable drawable) {
        BlockTracer2.enter(13139);

        // The drawable needs a positive intrinsic size, because createBitmap rejects zero or
        // negative dimensions.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);

        drawable.draw(canvas);

        BlockTracer2.exit(13139);
        return bitmap;

    }
    public static Bitmap loadBitmap(Resources res, int resID)
    {
        BlockTracer2.enter(13138);
        Bitmap bitmap = drawableToBitmap(res.getDrawable(resID));
        BlockTracer2.exit(13138);
        return bitmap;
    }

    /**
     * Init attributes for progressBar
     *
     * @param context  Context reference
     * @param attrs    Attributes AttributeSet reference
     * @param defStyle Style resource
     */
    public void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        BlockTracer2.enter(13140);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.LzProgressBarView);

        // Defaults: max 100, progress 0, and a secondary value equal to the initial progress.
        max = mTypedArray.getFloat(R.styleable.LzProgressBarView_lz_pb_max_progress, 100.0f);
        progress = mTypedArray.getFloat(R.styleable.LzProgressBarView_lz_pb_progress, 0.0f);
        second_progress = mTypedArray.getFloat(R.styleable.LzProgressBarView_lz_pb_second_progress, progress);
        radius = mTypedArray.getDimensionPixelOffset(R.styleable.LzProgressBarView_lz_pb_line_radius, 0);

        //get leftpadding,rightpadding and line's width
        leftpadding = mTypedArray.getDimensionPixelOffset(R.styleable.LzProgressBarView_lz_pb_line_left_paddingLeft, 0);
        rightpadding = mTypedArray.getDimensionPixelOffset(R.styleable.LzProgressBarView_lz_pb_line_left_paddingRight, 0);
        max_lineWidth = mTypedArray.getDimensionPixelOffset(R.styleable.LzProgressBarView_lz_pb_line_width, 0);

        //get actual lineheight and second lineheight
        lineheight = mTypedArray.getDimensionPixelOffset(R.styleable.LzProgressBarView_lz_pb_line_height, 10);
        // The pressed track is twice as thick as the normal one; for example a 10px line becomes
        // 20px while dragging.
        second_lineheight = lineheight * 2;
        // Only the value 0 centers the line; every other value aligns it to the bottom in
        // onSizeChanged.
        lineGravity = mTypedArray.getInt(R.styleable.LzProgressBarView_lz_pb_line_gravity, 0);//0 is center;1 is bottom
        backgroundColor = mTypedArray.getColor(R.styleable.LzProgressBarView_lz_pb_background_color, Color.parseColor("#FFFFFF"));
        progressColor = mTypedArray.getColor(R.styleable.LzProgressBarView_lz_pb_line_color, Color.LTGRAY);//进度区域颜色(including second progress)
        secondColor = mTypedArray.getColor(R.styleable.LzProgressBarView_lz_pb_second_line_color, progressColor);//第二进度区域颜色

        //get thumb's bitmap id and bitmap size and mode
        thumbWidth = mTypedArray.getDimensionPixelOffset(R.styleable.LzProgressBarView_lz_pb_thumb_width, 0);
        thumbHeight = mTypedArray.getDimensionPixelOffset(R.styleable.LzProgressBarView_lz_pb_thumb_height, 0);
        // A solid thumb keeps its size while pressed; a thumb image sets its pressed size in onSizeChanged.
        pressed_thumbWidth = thumbWidth;
        pressed_thumbHeight = thumbHeight;
        thumbResId = mTypedArray.getResourceId(R.styleable.LzProgressBarView_lz_pb_thumb, 0);// default is can't find!
        thumbMode = mTypedArray.getInt(R.styleable.LzProgressBarView_lz_pb_thumb_mode, thumbMode);
        isSeekEnabled = mTypedArray.getBoolean(R.styleable.LzProgressBarView_lz_pb_seek_enable, true);

        thumbRadius = mTypedArray.getDimensionPixelOffset(R.styleable.LzProgressBarView_lz_pb_thumb_radius, 10);
        int mThumbColor = mTypedArray.getColor(R.styleable.LzProgressBarView_lz_pb_thumb_color, Color.LTGRAY);

        mTypedArray.recycle();

        //初始化 Paint
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);//抗锯齿

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        // Solid-color mode is the only mode that takes the thumb color from the attributes.
        if (thumbMode == 0) {
            thumbPaint.setColor(mThumbColor);
        }

        if (progressColor != secondColor) {
            backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setColor(backgroundColor);
        }

        //init Rect
        lineRect = new RectF();
        dragLineRect = new RectF();

        //init Shader
        updateGradients();
        BlockTracer2.exit(13140);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        BlockTracer2.enter(13146);
        // Called on every event so that a scrolling parent does not take over a horizontal drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean handled = super.dispatchTouchEvent(event);
        BlockTracer2.exit(13146);
        return handled;
    }

    /**
     * Update the gradients of different parts
     */
    public final void updateGradients() {
        BlockTracer2.enter(13141);
        // A max of zero would divide by zero, so in that case the progress gradient keeps its
        // previous value.
        if (max != 0) {
            float p = progress / max;
            //线性渐变
            float start = 0.0f;
            // Spans X from 0 to the filled length and Y over 10dp, blending a fixed start color
            // into progressColor.
            progressGradient = new LinearGradient(start, 0.0f, lineWidth * p, DensityUtils.dpToPx(10.0f), Color.parseColor("#204EFF"), progressColor, Shader.TileMode.CLAMP);
        }

        // Both stops use progressColor, so the thumb shaders paint a single flat color.
        thumbGradient = new LinearGradient(0, 0, thumbWidth, thumbHeight,
                progressColor,
                progressColor,
                Shader.TileMode.CLAMP);
        largeThumbGradient = new LinearGradient(0, 0, pressed_thumbWidth, pressed_thumbHeight,
                progressColor,
                progressColor,
                Shader.TileMode.CLAMP);
        BlockTracer2.exit(13141);
    }

    /**
     * Get max progress value
     *
     * @return Max progress value
     */
    public float getMax() {
        return max;
    }

    /**
     * Get current progress value
     *
     * @return Current progress value
     */
    public float getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        BlockTracer2.enter(13145);
        super.onDraw(canvas);
        // Image mode reloads a missing or recycled bitmap at its natural size; with no resource id
        // the whole draw is skipped.
        if (thumbMode == 1) {
            if (thumbBitmap == null || thumbBitmap.isRecycled()) {
                if (thumbResId <= 0) {
                    BlockTracer2.exit(13145);
                    return;
                }
                thumbBitmap = BitmapFactory.decodeResource(getResources(), thumbResId);
            }
        }
        // A negative progress is stored back as 0 before it is turned into a fraction of max.
        float progressPer = (progress < 0.0f) ? 0.0f : progress;
        progress = progressPer;
        progressPer = progressPer / max;
        // Both colors are equal, so the track is drawn as one gradient with stops only 0.001
        // apart, which gives a sharp edge. For example, with progress 30 of 100, stops at 0.3 and
        // 0.301, lineRect.left 20 and lineWidth 200, the progress color fills x 20..80 and the
        // background color fills the rest.
        if (progressColor == secondColor) {
            lineGradient = new LinearGradient(lineRect.left,
                    0.0f,
                    lineRect.left + lineWidth,
                    0.0f,
                    new int[]{progressColor,backgroundColor},
                    new float[]{
                            progressPer,
                            progressPer+0.001f
                    },
                    Shader.TileMode.CLAMP);
            progressPaint.setShader(lineGradient);
            canvas.drawRoundRect(lineRect, radius, radius, progressPaint);

        } else {
            // The secondary fill is never shorter than the primary one.
            float per = (second_progress < progress) ? progress : second_progress;
            if (pressed) {
                canvas.drawRoundRect(dragLineRect, radius, radius, backgroundPaint);
            } else {
                canvas.drawRoundRect(lineRect, radius, radius, backgroundPaint);
            }
            // Clamped to 0..1 so the fill cannot run past either end of the track.
            per = Math.max(0.0f, Math.min(1.0f, per / max));
            progressRect.right = progressRect.left + lineWidth * per;
            dragProgressRect.right = dragProgressRect.left + lineWidth * per;
            progressPaint.setShader(null);
            progressPaint.setColor(secondColor);

            // The secondary fill is drawn first, so the primary fill drawn below paints over its
            // left part.
            if (pressed) {
                canvas.drawRect(dragProgressRect, progressPaint);
            } else {
                canvas.drawRect(progressRect, progressPaint);
            }

            progressPer = Math.max(0.0f, Math.min(1.0f, progressPer));
            progressRect.right = progressRect.left + lineWidth * progressPer;
            dragProgressRect.right = dragProgressRect.left + lineWidth * progressPer;
            // This fallback applies only when updateGradients never built the progress gradient,
            // as happens while max is zero.
            if (progressGradient == null) {
                progressGradient = new LinearGradient(0.0f, 0.0f, progressRect.right, progressRect.bottom,
                        Color.TRANSPARENT,
                        progressColor,
                        Shader.TileMode.CLAMP);
            }
            progressPaint.setShader(progressGradient);
            progressPaint.setColor(progressColor);
            if (pressed) {
                canvas.drawRect(dragProgressRect, progressPaint);
            } else {
                canvas.drawRect(progressRect, progressPaint);
            }

        }

        // Mode 2 draws no thumb at all.
        if (thumbMode != 2) {
            if (!pressed) {
                if (thumbMode == 1) {
                    // Centers the bitmap on the fill end. For example, left 20, width 200,
                    // fraction 0.5 and a thumb 16 wide give 112.
                    thumbLeft = lineRect.left + lineWidth * progressPer - thumbWidth / 2.0f;
                    // At or before the start, or at zero progress, the bitmap sits 4dp to the left
                    // of the line.
                    if (thumbLeft <= lineRect.left || progress <= 0.0f) {
                        thumbLeft = lineRect.left - DensityUtils.dipToPx(context, 4.0f);
                    }
                    // Past the end, or at max, the bitmap's right edge sits 4dp beyond the line's
                    // end.
                    if (thumbLeft + thumbWidth > lineRect.right || progress >= max) {
                        thumbLeft = lineRect.right - thumbWidth + DensityUtils.dipToPx(context, 4.0f);

                    }
                    canvas.drawBitmap(thumbBitmap, thumbLeft, thumbTop, thumbPaint);
                } else {
                    // Solid mode measures from dragLineRect's left, then clamps the center to the
                    // ends of lineRect.
                    thumbLeft = dragLineRect.left + lineWidth * progressPer;
                    thumbX = thumbLeft;
                    thumbX = (thumbX <= minThumbX || progress <= 0.0f) ? minThumbX : thumbX;
                    thumbX = thumbX >= maxThumbX || progress >= max ? maxThumbX : thumbX;
                    if (thumbGradient == null) {
                        thumbGradient = new LinearGradient(0.0f, 0.0f,
                                thumbWidth,
                                thumbHeight,
                                Color.TRANSPARENT,
                                progressColor,
                                Shader.TileMode.CLAMP);
                    }
                    thumbPaint.setShader(thumbGradient);
                    // A rounded rectangle with 1dp corners, centered on thumbX and thumbY.
                    canvas.drawRoundRect(thumbX - thumbWidth / 2.0f, thumbY - thumbHeight / 2.0f, thumbX + thumbWidth / 2.0f, thumbY + thumbHeight / 2.0f, DensityUtils.dpToPx(1.0f), DensityUtils.dpToPx(1.0f), thumbPaint);
                }
            } else {
                if (thumbMode == 1) {
                    // Same placement as above, but with the pressed size and the pressed bitmap.
                    thumbLeft = lineRect.left + lineWidth * progressPer - pressed_thumbWidth / 2.0f;
                    if (thumbLeft <= lineRect.left || progress <= 0.0f) {
                        thumbLeft = lineRect.left - DensityUtils.dipToPx(context, 4.0f);
                    }
                    if (thumbLeft + pressed_thumbWidth > lineRect.right || progress >= max) {
                        thumbLeft = lineRect.right - pressed_thumbWidth + DensityUtils.dipToPx(context, 4.0f);
                    }
                    canvas.drawBitmap(pressedThumbBitmap,thumbLeft, pressedThumbTop, thumbPaint);
                } else {
                    thumbLeft = dragLineRect.left + lineWidth * progressPer;
                    thumbX = thumbLeft;
                    thumbX = (thumbX <= minThumbX || progress <= 0.0f) ? minThumbX : thumbX;
                    thumbX = thumbX >= maxThumbX || progress >= max ? maxThumbX : thumbX;
                    if (thumbGradient == null) {
                        thumbGradient = new LinearGradient(0.0f, 0.0f,
                                pressed_thumbWidth,
                                pressed_thumbHeight,
                                Color.TRANSPARENT,
                                progressColor,
                                Shader.TileMode.CLAMP);
                    }
                    thumbPaint.setShader(thumbGradient);
                    canvas.drawRoundRect(thumbX - pressed_thumbWidth / 2.0f, thumbY - pressed_thumbHeight / 2.0f, thumbX + pressed_thumbWidth / 2.0f, thumbY + pressed_thumbHeight / 2.0f, DensityUtils.dpToPx(1.0f), DensityUtils.dpToPx(1.0f), thumbPaint);
                }
            }
        }
        BlockTracer2.exit(13145);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        BlockTracer2.enter(13144);
        super.onLayout(changed, left, top, right, bottom);
        // Also updated here, so a later onSizeChanged compares against the laid-out width.
        viewWidth = getWidth();
        BlockTracer2.exit(13144);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        BlockTracer2.enter(13143);
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != viewWidth || h != viewHeight) {
            viewWidth = w;
            viewHeight = h;
            // Only image mode with a thumb resource loads bitmaps, and only when none is present
            // or the current one is recycled.
            if (thumbMode == 1 && thumbResId > 0) {
                if (thumbBitmap == null || thumbBitmap.isRecycled()) {
                    if (thumbWidth > 0 && thumbHeight > 0) {
                        // With an explicit size, the normal thumb is scaled to that size and the
                        // pressed thumb to 14dp square; without one, both use their natural size.
                        thumbBitmap = loadScaledBitmap(getResources(), thumbResId, thumbWidth, thumbHeight);
                        pressedThumbBitmap = loadScaledBitmap(getResources(), thumbResId, DensityUtils.dpToPx(14.0f), DensityUtils.dpToPx(14.0f));
                    } else {
                        thumbBitmap = loadBitmap(getResources(), thumbResId);
                        pressedThumbBitmap = loadBitmap(getResources(), thumbResId);

                    }
                    // The sizes are replaced with the actual bitmap sizes, so the later placement
                    // uses the real dimensions.
                    thumbWidth = thumbBitmap.getWidth();
                    thumbHeight = thumbBitmap.getHeight();
                    pressed_thumbWidth = pressedThumbBitmap.getWidth();
                    pressed_thumbHeight = pressedThumbBitmap.getHeight();
                }
            }
            //update line's horizontal rect
            if (max_lineWidth > 0) {
                // A view narrower than the maximum uses its full width for the track.
                if (viewWidth <= max_lineWidth) {//the lineWidth is maxWidth
                    lineRect.left = 0;
                    lineRect.right = viewWidth;

                    dragLineRect.left = 0;
                    dragLineRect.right = viewWidth;
                    lineWidth = (int)(lineRect.right - lineRect.left);
                } else { //use the max_lineWidth,but must surround the max_lineWidth in the View;So calculate the margin
                    // Otherwise the track is centered. For example, a view 300 wide with a maximum
                    // of 200 gives left 50 and right 250.
                    lineWidth = max_lineWidth;
                    //get the left and right margin
                    lineRect.left = (viewWidth - lineWidth) / 2;
                    lineRect.right = lineRect.left + lineWidth;

                    dragLineRect.left = (viewWidth - lineWidth) / 2;// set min value

                    dragLineRect.right = lineRect.left + lineWidth;// set max value
                }
            } else {//max_lineWidth==0,use the leftpadding,rightpadding
                // With no maximum width, the paddings are inset from both edges; for example, a
                // view 300 wide with paddings 10 and 20 gives 10..280 and a width of 270.
                lineRect.left = leftpadding;
                lineRect.right = viewWidth - rightpadding;

                dragLineRect.left = leftpadding;
                dragLineRect.right = viewWidth - rightpadding;
                lineWidth = (int)(lineRect.right - lineRect.left);
            }

            //update line's vertical rect,and calculate the thumb's top
            if (lineGravity == 0) {//align:center
                // For example, with a view height of 40 and a line height of 10, lineRect spans
                // 15..25 and dragLineRect spans 10..30.
                lineRect.top = (viewHeight - lineheight) / 2;
                lineRect.bottom = lineRect.top + lineheight;

                dragLineRect.top = (viewHeight - second_lineheight) / 2;
                dragLineRect.bottom = dragLineRect.top + second_lineheight;

                thumbTop = (viewHeight - thumbHeight) / 2.0f;
                pressedThumbTop = (viewHeight - pressed_thumbHeight) / 2.0f;

                thumbY = viewHeight / 2.0f;
            } else {//align:bottom
                // Bottom gravity puts the line and the thumb bitmaps flush with the bottom edge.
                lineRect.top = viewHeight - lineheight;
                lineRect.bottom = viewHeight;

                dragLineRect.top = viewHeight - second_lineheight;
                dragLineRect.bottom = viewHeight;

                thumbTop = viewHeight - thumbHeight;
                pressedThumbTop = viewHeight - pressed_thumbHeight;

                thumbY = viewHeight;
            }

            maxThumbX = lineRect.right;
            minThumbX = lineRect.left;
            //initRect
            progressRect = new RectF(lineRect);
            dragProgressRect = new RectF(dragLineRect);

        }
        BlockTracer2.exit(13143);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        BlockTracer2.enter(13147);

        // Returning false while disabled lets other views handle the gesture.
        if (!isSeekEnabled) {
            BlockTracer2.exit(13147);
            return false;
        }
        float screenX;
        screenX = event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                if (progress < 0.0f) {
                    progress = 0.0f;
                }
                if (progress > max) {
                    progress = max;
                }
                // Stores the gap between the thumb and the finger, so dragging keeps that gap and
                // the thumb does not jump. For example, left 20, width 200, progress 50 of 100 and
                // a touch at 130 give an offset of -10.
                offset = lineRect.left + lineWidth * progress / max - screenX;
                updateGradients();
                if (listener != null) {
                    listener.onProgressChanged(this, progress, true);
                }
                pressed = true;
                touchFlag = false;
                down_x = screenX;

                invalidate();

                break;
            case MotionEvent.ACTION_MOVE:
                // touchFlag becomes true once the finger leaves the X of the down event, and it is
                // later reported on stop.
                if (!touchFlag && screenX != down_x) {
                    touchFlag = true;
                }
                //the screenX is the local X of view
                float p = ((screenX + offset) - lineRect.left) * max / lineWidth;
                progress = p;
                if (progress < 0.0f) {
                    progress = 0.0f;
                }
                if (progress > max) {
                    progress = max;
                }


                updateGradients();
                invalidate();

                if (listener != null) {
                    listener.onProgressChanged(this, progress, true);
                }

                break;

            // Both up and cancel end the drag and pass touchFlag, telling the listener whether the
            // finger moved.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();

                if (listener != null) {
                    listener.onStopTrackingTouch(this, touchFlag);
                }
                break;
            default:
                break;
        }
        BlockTracer2.exit(13147);
        // Returning true claims the gesture, so the later move and up events arrive here.
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        BlockTracer2.enter(13148);
        super.setEnabled(enabled);

        // Disabling the view also blocks seeking in onTouchEvent.
        this.isSeekEnabled = enabled;
        BlockTracer2.exit(13148);
    }

    /**
     * Set max progress
     *
     * @param max_value Max value
     */
    public void setMax(float max_value) {
        BlockTracer2.enter(13149);
        // Only stores the value and redraws; progress is clamped against the new max at the next
        // setProgress or touch.
        max = max_value;
        invalidate();
        BlockTracer2.exit(13149);
    }
    public void setOnSeekBarChangeListener(SeekBarListener listener){
        this.listener = listener;
    }

    /**
     * Set progress
     *
     * @param value Progress value
     */
    public void setProgress(float value) {
        BlockTracer2.enter(13150);

        // Clamped to 0..max, then the gradients are rebuilt and the listener is told with fromUser
        // false.
        progress = value;
        progress = (progress < 0.0f) ? 0.0f : progress;
        progress = (progress > max) ? max : progress;
        updateGradients();

        invalidate();

        if(listener!=null){
            listener.onProgressChanged(this,progress,false);
        }
        BlockTracer2.exit(13150);
    }

    public void setSecondaryPercentage(float percent) {
        BlockTracer2.enter(13151);
        // Converts a fraction to a value; for example, 0.25 with max 200 gives 50.
        setSecondaryProgress(percent * max);
        BlockTracer2.exit(13151);
    }

    public void setSecondaryProgress(float value) {
        BlockTracer2.enter(13152);
        // Clamped to 0..max, and no listener is called.
        second_progress = (value < 0.0f) ? 0.0f : value;
        second_progress = (second_progress > max) ? max : second_progress;
        invalidate();
        BlockTracer2.exit(13152);
    }

    /**
     * The boolean passed to onStopTrackingTouch is touchFlag, meaning whether the finger moved
     * during the gesture.
     */
    public interface SeekBarListener {
        public void onStartTrackingTouch(LzProgressBarViewV2 view);

        public void onProgressChanged(LzProgressBarViewV2 view, float progress, boolean fromUser);

        public void onStopTrackingTouch(LzProgressBarViewV2 view, boolean fromUser);
    }
}
