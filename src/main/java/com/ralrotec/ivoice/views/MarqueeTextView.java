/*
 * Single-line text view that scrolls its text horizontally with a linearly interpolated Scroller.
 * startScroll moves scroll x from scrollOffset to the text width over a time proportional to that
 * distance; computeScroll, run as frames draw, detects the end and either stops or restarts from
 * the right edge. stopped blocks a second start while a run is active, and reset and stopScroll
 * rewind to offset 0.
 */
package com.ralrotec.ivoice.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.R;

@SuppressLint("AppCompatCustomView")
public class MarqueeTextView extends TextView {

    public Scroller scroller;
    public int scrollOffset = 0;
    public int rndDuration;
    public int scrollMode;
    public boolean stopped = true;
    public boolean needsRestart = true;


    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);

    }

    /**
     * Width comes from the text's pixel bounds, so empty text gives 0.
     */
    public final int measureTextWidth() {
        BlockTracer2.enter(4529);
        Paint paint = getPaint();
        Rect bounds = new Rect();
        String text = getText().toString();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int width = bounds.width();
        BlockTracer2.exit(4529);
        return width;
    }

    public final void init(Context context, AttributeSet attrs, int defStyle) {
        BlockTracer2.enter(4524);
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MarqueeTextView);
        // Defaults: 10,000 ms to scroll one full text width, and mode 100, which loops; only 101
        // stops after one run.
        rndDuration = a.getInt(R.styleable.MarqueeTextView_rndDuration, 10 * 1000);
        scrollMode = a.getInt(R.styleable.MarqueeTextView_scrollMode, 100);
        a.recycle();
        // No ellipsis, so the whole line is drawn for scrolling.
        setSingleLine();
        setEllipsize(null);
        BlockTracer2.exit(4524);
    }

    public boolean isStopped() {
        return stopped;
    }

    @Override
    public void computeScroll() {
        BlockTracer2.enter(4530);
        super.computeScroll();
        if (scroller == null) {
            BlockTracer2.exit(4530);
            return;
        }
        if (scroller.isFinished() && !stopped) {
            if (scrollMode == 101) {
                stopScroll();
                BlockTracer2.exit(4530);
                return;
            }
            // stopped must be true first, because startScroll returns early otherwise.
            stopped = true;
            // Starting at minus the view width puts the text just past the right edge: for a
            // 300-pixel view and 500-pixel text, dx is 800 and a 10,000 ms rndDuration gives
            // 16,000 ms.
            scrollOffset = -1 * getWidth();
            needsRestart = false;
            startScroll();
        }
        BlockTracer2.exit(4530);
    }


    /**
     * 开始滚动
     */
    public void startScroll() {
        BlockTracer2.enter(4526);
        if (!stopped) {
            BlockTracer2.exit(4526);
            return;
        }

        setHorizontallyScrolling(true);
        if (scroller == null) {
            // Created on first start and installed with setScroller so the view's scrolling
            // follows it.
            setScroller(scroller = new Scroller(getContext(), new LinearInterpolator()));
        }

        final int textWidth = measureTextWidth();

        int dx = textWidth - scrollOffset;
        //按滚动距离占文字宽度的比例计算时长
        int duration = Double.valueOf(rndDuration * dx * 1.0 / textWidth).intValue();
        scroller.startScroll(scrollOffset, 0, dx, 0, duration);

        // The redraw drives computeScroll.
        invalidate();

        stopped = false;
        BlockTracer2.exit(4526);
    }


    /**
     * 从起点重新开始滚动
     */
    public void reset() {
        BlockTracer2.enter(4525);
        scrollOffset = 0;
        stopped = true;
        needsRestart = true;
        startScroll();
        BlockTracer2.exit(4525);
    }

    public void stopScroll() {
        BlockTracer2.enter(4528);
        stopped = true;
        scrollOffset = 0;
        needsRestart = true;

        if (scroller != null) {
            scroller.abortAnimation();
        }

        // Snaps the text back to its start after aborting.
        scrollTo(0, 0);
        invalidate();
        BlockTracer2.exit(4528);
    }


    public int getRndDuration() {
        return rndDuration;
    }


    public int getScrollMode() {
        return scrollMode;
    }

    public void setRndDuration(int rndDuration) {
        this.rndDuration = rndDuration;
    }

    public void setScrollMode(int scrollMode) {
        this.scrollMode = scrollMode;
    }
}
