/*
 * Extends the progress bar view with a bubble state driven by touch. Down and move events set the
 * touching state and cancel any pending timeout, while up or cancel schedules a TIMEOUT message
 * 500 ms later. BubbleTimeoutHandler then switches the view to the released state and invalidates
 * it, holding the view only weakly so a queued message does not keep it reachable. onDraw records
 * when a released-state draw happens, and setShowBubble turns the feature on or off, redrawing
 * only on a real change.
 */
package com.ralrotec.ivoice.works.views.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.lang.ref.WeakReference;

public class LzBubbleProgressBarViewV2 extends LzProgressBarViewV2 {
    // Message that moves the bubble to its released state after a delay.
    private static final int TIMEOUT = 6195;
    /**
     * Created lazily on the first tracked touch event, so it stays null until the user touches
     * while seeking is enabled and the bubble is shown.
     */
    public LzBubbleProgressBarViewV2.BubbleTimeoutHandler bubbleHandler;
    public Paint bubblePaint;
    /**
     * Wall-clock time of the latest draw in the released state. It stays 0 until such a draw
     * occurs.
     */
    public long lastBubbleDrawTime;
    // 0: no bubble yet, 1: touching, 2: released.
    public int bubbleState = 0;
    public boolean showBubble = true;

    public LzBubbleProgressBarViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LzBubbleProgressBarViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCurrentTimeTextProvider(LzBubbleProgressBarViewV2.CurrentTimeTextProvider currentTimeTextProvider) {
    }

    @Override
    public void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        BlockTracer2.enter(13132);
        super.initAttributes(context, attrs, defStyle);
        this.bubblePaint = new Paint();
        this.bubblePaint.setAntiAlias(true);
        BlockTracer2.exit(13132);
    }

    @Override
        public void onDraw(Canvas canvas) {
         BlockTracer2.enter(13133);
         super.onDraw(canvas);
         // All three conditions must hold: thumbMode is not 2, the bubble is enabled, and at least
         // one tracked touch has happened (state not 0).
         if (this.thumbMode != 2 && this.showBubble && this.bubbleState != 0) {
             int i = this.bubbleState;
             if (i == 2) {
                 // Only the released state (2) stamps the time. While touching (1),
                 // lastBubbleDrawTime keeps its earlier value.
                 this.lastBubbleDrawTime = System.currentTimeMillis();
             }
         }
         BlockTracer2.exit(13133);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
         BlockTracer2.enter(13135);
         // The superclass handles the event first and its result is returned unchanged, so the
         // bubble bookkeeping below never changes whether the event is consumed.
         boolean handled = super.onTouchEvent(event);
         // When seeking is off or the bubble is hidden, no state changes and no timeout is
         // scheduled.
         if (this.isSeekEnabled && this.showBubble) {
             switch (event.getAction()) {
                 case MotionEvent.ACTION_DOWN:
                     this.bubbleState = 1;
                     if (this.bubbleHandler == null) {
                         this.bubbleHandler = new LzBubbleProgressBarViewV2.BubbleTimeoutHandler(this);
                     }
                     // Cancels a timeout left by an earlier release, so touching again within 500
                     // ms keeps state 1 instead of flipping to released mid-drag.
                     this.bubbleHandler.removeMessages(TIMEOUT);
                     invalidate();
                     break;
                 case MotionEvent.ACTION_MOVE:
                     this.bubbleState = 1;
                     if (this.bubbleHandler == null) {
                         this.bubbleHandler = new LzBubbleProgressBarViewV2.BubbleTimeoutHandler(this);
                     }
                     this.bubbleHandler.removeMessages(TIMEOUT);
                     invalidate();
                     break;
                 case MotionEvent.ACTION_UP:
                 case MotionEvent.ACTION_CANCEL:
                     if (this.bubbleHandler == null) {
                         this.bubbleHandler = new LzBubbleProgressBarViewV2.BubbleTimeoutHandler(this);
                     }
                     // The state is left at 1 here. For example, if the finger lifts at time t,
                     // the handler sets state 2 at about t+500 ms unless a new down or move
                     // removes the message first.
                     this.bubbleHandler.sendEmptyMessageDelayed(TIMEOUT, 500L);
                     break;
             }
         }
         BlockTracer2.exit(13135);
         return handled;
     }

    public void setShowBubble(boolean showBubble) {
        BlockTracer2.enter(13136);
        // Invalidates only when the flag actually changes, so repeated calls with the same value
        // cause no redraw.
        if (this.showBubble != showBubble) {
            this.showBubble = showBubble;
            invalidate();
        }
        BlockTracer2.exit(13136);
    }

    public static class BubbleTimeoutHandler extends Handler {
        public WeakReference<LzBubbleProgressBarViewV2> viewRef;

        public BubbleTimeoutHandler(LzBubbleProgressBarViewV2 view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            BlockTracer2.enter(13131);
            super.handleMessage(msg);
            if (msg.what == LzBubbleProgressBarViewV2.TIMEOUT) {
                // Drops further queued timeouts, for example one from an UP followed by a CANCEL,
                // so the view switches and redraws once.
                removeMessages(LzBubbleProgressBarViewV2.TIMEOUT);
                LzBubbleProgressBarViewV2 view = (LzBubbleProgressBarViewV2) this.viewRef.get();
                // If the view has already been collected, the message is simply ignored.
                if (view != null) {
                    view.bubbleState = 2;
                    view.invalidate();
                }
            }
            BlockTracer2.exit(13131);
        }
    }

    public interface CurrentTimeTextProvider {
    }
}
