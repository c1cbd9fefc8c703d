/*
 * Plays a GIF resource as an android.graphics.Movie, scaled down to fit the measure spec and
 * centered in the view. setGifResource decodes the movie, leaves it paused and requests layout.
 * onMeasure then derives the scale and scaled size, and onLayout derives the centering offsets.
 * While playing, onDraw advances playTime from uptime, draws, and schedules the next frame; while
 * paused it redraws the frozen frame only. The visible flag, refreshed by layout and by visibility
 * and screen callbacks, gates that self-scheduling loop, and resume and pause toggle both the
 * paused state and the view's visibility.
 */
package com.geetest.onelogin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.io.IOException;
import java.io.InputStream;

/**
 * 显示GIF
 */

public class GTGifView extends View {

    /**
     * 屏幕可见
     */
    private boolean visible = true;
    /**
     * 是否暂停，只在暂停刷新时使用
     */
    private volatile boolean paused;

    /**
     * GIF显示资源ID
     */
    private int gifResourceId;
    /**
     * 播放起始时间
     */
    private long startTime;
    /**
     * 当前播放位置
     */
    private int playTime;

    /**
     * 元素
     */
    private Movie movie;

    /**
     * 缩放比例
     */
    private float scale;
    /**
     * 缩放后宽度
     */
    private int scaledWidth;
    /**
     * 缩放后高度
     */
    private int scaledHeight;
    /**
     * 横向居中偏移量
     */
    private float offsetX;
    /**
     * 纵向居中偏移量
     */
    private float offsetY;

    /**
     * 构造
     *
     * @param context 上下文
     */
    public GTGifView(Context context) {
        this(context, null);
    }

    /**
     * 构造
     *
     * @param context 上下文
     * @param attrs   {@link AttributeSet}
     */
    public GTGifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造
     *
     * @param context      上下文
     * @param attrs        {@link AttributeSet}
     * @param defStyleAttr 默认样式
     */
    public GTGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * 初始化View
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        BlockTracer2.enter(34564);
        // Forces a software layer for this view; Movie frames are commonly drawn only on
        // non-hardware-accelerated canvases.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        BlockTracer2.exit(34564);
    }

    /**
     * 如果可见执行刷新
     */
    private void invalidateIfVisible() {
        BlockTracer2.enter(34565);
        // Without this check the draw loop would keep posting frames while the view is hidden or
        // the screen is off.
        if (visible) {
            postInvalidateOnAnimation();
        }
        BlockTracer2.exit(34565);
    }

    /**
     * 更新播放时间
     */
    private void updatePlayTime() {
        BlockTracer2.enter(34566);
        long now = SystemClock.uptimeMillis();
        // A startTime of 0 means playback has not begun, so the first drawn frame becomes time
        // origin.
        if (startTime == 0) {
            startTime = now;
        }
        int duration = movie.duration();
        // A duration of 0 is replaced so the modulo below never divides by zero; such a movie then
        // cycles over a one-second window.
        if (duration == 0) {
            duration = 1000;
        }
        // Example: startTime 1000, now 3500, duration 1200 gives (2500 % 1200) = 100 ms into the
        // loop.
        playTime = (int) ((now - startTime) % duration);
        BlockTracer2.exit(34566);
    }

    /**
     * 描绘某一帧
     *
     * @param canvas 画布
     */
    private void drawFrame(Canvas canvas) {
        BlockTracer2.enter(34567);
        movie.setTime(playTime);
        canvas.save();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.scale(scale, scale);
        // Offsets are in view pixels but the canvas is already scaled, so they are divided by
        // scale; offsetX 40 at scale 0.5 becomes 80, which the canvas maps back to 40.
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
        BlockTracer2.exit(34567);
    }

    /**
     * 获取资源ID
     *
     * @return 资源ID
     */
    public int getGifResource() {
        return gifResourceId;
    }

    /**
     * 设置gif背景
     *
     * @param resId gif背景的资源
     */
    public void setGifResource(int resId) {
        BlockTracer2.enter(34568);
        gifResourceId = resId;
        // An unknown id makes openRawResource throw Resources.NotFoundException; if decoding
        // fails, movie is null and measure and draw skip it.
        InputStream is = getResources().openRawResource(gifResourceId);
        try {
            movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        // A new resource always starts paused, so callers must call resume to animate it.
        paused = true;
        // Forces onMeasure to recompute scale and size for the new movie.
        requestLayout();
        BlockTracer2.exit(34568);
    }

    /**
     * 显示GIF
     */
    public void resume() {
        BlockTracer2.enter(34569);
        if (paused) {
            paused = false;
            setVisibility(View.VISIBLE);
            // Shifts the origin back by the frozen position: paused at 700 ms and resumed at
            // uptime 10000 gives startTime 9300, so playback continues at 700.
            startTime = SystemClock.uptimeMillis() - playTime;
            invalidate();
        }
        BlockTracer2.exit(34569);
    }

    /**
     * 隐藏GIF
     */
    public void pause() {
        BlockTracer2.enter(34570);
        if (!paused) {
            paused = true;
            // playTime is kept, so a later resume continues from the frame shown here.
            setVisibility(View.GONE);
            invalidate();
        }
        BlockTracer2.exit(34570);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        BlockTracer2.enter(34571);
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            float scaleW = 1f;
            int measureModeW = MeasureSpec.getMode(widthMeasureSpec);
            // An UNSPECIFIED spec imposes no limit, so the factor stays 1; for the other modes the
            // spec size is treated as a maximum, and the movie is only ever scaled down.
            if (measureModeW != MeasureSpec.UNSPECIFIED) {
                int maximumW = MeasureSpec.getSize(widthMeasureSpec);
                if (movieWidth > maximumW) {
                    scaleW = movieWidth / (float) maximumW;
                }
            }
            float scaleH = 1f;
            int measureModeH = MeasureSpec.getMode(heightMeasureSpec);
            if (measureModeH != MeasureSpec.UNSPECIFIED) {
                int maximumH = MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > maximumH) {
                    scaleH = movieHeight / (float) maximumH;
                }
            }
            //计算缩放比例
            scale = 1f / (Math.max(scaleW, scaleH));
            scaledWidth = (int) (movieWidth * scale);
            scaledHeight = (int) (movieHeight * scale);
            setMeasuredDimension(scaledWidth, scaledHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
        BlockTracer2.exit(34571);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        BlockTracer2.enter(34572);
        super.onLayout(changed, left, top, right, bottom);
        //居中显示
        offsetX = (getWidth() - scaledWidth) / 2.0f;
        offsetY = (getHeight() - scaledHeight) / 2.0f;
        visible = getVisibility() == VISIBLE;
        BlockTracer2.exit(34572);
    }

    @Override
    public void onDraw(Canvas canvas) {
        BlockTracer2.enter(34573);
        if (movie != null) {
            // Only the playing path schedules another frame; the paused path draws the stored
            // playTime once.
            if (!paused) {
                updatePlayTime();
                drawFrame(canvas);
                invalidateIfVisible();
            } else {
                drawFrame(canvas);
            }
        }
        BlockTracer2.exit(34573);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        BlockTracer2.enter(34574);
        super.onScreenStateChanged(screenState);
        // Turning the screen off stops the loop; turning it on restarts it through
        // invalidateIfVisible.
        visible = screenState == SCREEN_STATE_ON;
        invalidateIfVisible();
        BlockTracer2.exit(34574);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        BlockTracer2.enter(34575);
        super.onVisibilityChanged(changedView, visibility);
        // The visibility passed here belongs to changedView, which may be this view or an
        // ancestor.
        visible = visibility == VISIBLE;
        invalidateIfVisible();
        BlockTracer2.exit(34575);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        BlockTracer2.enter(34576);
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        invalidateIfVisible();
        BlockTracer2.exit(34576);
    }
}
