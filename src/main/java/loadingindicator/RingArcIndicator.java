/*
 * Draws a spinning ring: a faint full circle plus a stronger half-circle arc, both rotated by
 * angle. An endless animator sweeps angle from 0 to 360 and posts a redraw on each update.
 * Subclasses only supply the stroke width through getStrokeWidth. The colors come from resources
 * unless customColors is set, in which case strokeColor and arcColor are used.
 */
package loadingindicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.R;
import com.ralrotec.ivoice.common.view.widget.lodingview.BaseIndicatorController;

import android.animation.Animator;
import android.animation.ValueAnimator;
import density.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class RingArcIndicator extends BaseIndicatorController {

    /**
     * This is an upper bound on the ring radius; smaller views use half of their shorter side
     * instead.
     */
    public static final float DEFAULT_RADIUS = DensityUtils.dpToPx(15.0f);
    public float angle;
    public RectF arcRect;
    public Paint arcPaint;
    /**
     * When true, draw uses strokeColor and arcColor rather than resource colors; both stay 0
     * unless assigned.
     */
    public boolean customColors = false;
    public int arcColor;
    public int strokeColor;

    @Override
    public List<Animator> createAnimation() {
        BlockTracer2.enter(19031);
        List<Animator> animators = new ArrayList<>();
        ValueAnimator rotateAnim = ValueAnimator.ofFloat(0, 360);
        // The ring makes one full turn every 650 ms, restarting from 0 each cycle.
        rotateAnim.setDuration(650);
        rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BlockTracer2.enter(19029);
                angle = (float) animation.getAnimatedValue();
                postInvalidate();
                BlockTracer2.exit(19029);
            }
        });
        rotateAnim.start();

        animators.add(rotateAnim);
        BlockTracer2.exit(19031);
        return animators;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        BlockTracer2.enter(19030);
        // This mutates the caller's paint, so its style, width and color carry over after draw
        // returns.
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        float strokeWidth = getStrokeWidth();
        paint.setStrokeWidth(strokeWidth);
        if(customColors) {
            paint.setColor(strokeColor);
        } else {
            paint.setColor(getTarget().getContext().getResources().getColor(R.color.color_fe5353_20));
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For example, with a 100x40 px view and a DEFAULT_RADIUS of 45 px, min(50, 20) = 20 is
        // below the cap, so the radius is 20.
        float radius = Math.min(cx, cy) > DEFAULT_RADIUS ? DEFAULT_RADIUS : Math.min(cx, cy);
        // Translating before rotating makes the rotation pivot on the view center; the full circle
        // looks the same at any angle, so only the arc visibly spins.
        canvas.translate(cx, cy);
        canvas.rotate(angle);
        // The inset is three quarters of the stroke width. With an 8 px stroke and radius 20, the
        // circle centerline is at 14 and the stroke spans 10 to 18.
        float halfStroke = (strokeWidth / 4.0f) * 3.0f;
        canvas.drawCircle(0, 0, radius - halfStroke, paint);
        // The arc uses the same inset as the circle, so it lies exactly on top of it.
        arcRect = new RectF(0 - radius + halfStroke, 0 - radius + halfStroke, radius - halfStroke, radius - halfStroke);
        arcPaint = new Paint();
        if(customColors) {
            arcPaint.setColor(arcColor);
        } else {
            arcPaint.setColor(getTarget().getContext().getResources().getColor(R.color.color_fe5353));
        }
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setAntiAlias(true);
        // Starting at -90 degrees (top, with angles measured clockwise from three o'clock) and
        // sweeping 180 covers the right half before the canvas rotation is applied.
        canvas.drawArc(arcRect, -90f, 180f, false, arcPaint);
        BlockTracer2.exit(19030);
    }

    @Override
    public void releaseAnimations() {
        BlockTracer2.enter(19032);
        List<Animator> animators = getAnimators();
        // A null or empty list returns early with nothing to end.
        if (animators == null || animators.size() <= 0) {
            BlockTracer2.exit(19032);
            return;
        } else {
            for (Animator animator : animators) {
                animator.end();
            }
        }
        BlockTracer2.exit(19032);
    }

    /**
     * This is a width in pixels, used for both paints and for the inset of the circle and arc.
     */
    abstract public int getStrokeWidth();
}
