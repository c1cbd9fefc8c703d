/*
 * Draws a spinning white ring: a faint full circle plus a brighter half arc, both rotated by
 * angle. An endless animator sweeps angle from 0 to 360 every 650 ms and posts a redraw on each
 * update. The stroke is fixed at 3 dp, the inset is half the stroke width, and both colors always
 * come from resources.
 */
package loadingindicator;

import android.graphics.Canvas;
import android.graphics.Color;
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

public class WhiteRingIndicator extends BaseIndicatorController {
    /**
     * This is an upper bound on the ring radius; smaller views use half of their shorter side.
     */
    public static final float DEFAULT_RADIUS = DensityUtils.dpToPx(15.0f);
    public float angle;
    public RectF arcRect;
    public Paint arcPaint;
    public int color = Color.WHITE;

    @Override
    public List<Animator> createAnimation() {
        BlockTracer2.enter(19051);
        List<Animator> animators = new ArrayList<>();
        ValueAnimator rotateAnim = ValueAnimator.ofFloat(0, 360);
        rotateAnim.setDuration(650);
        rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BlockTracer2.enter(19047);
                angle = (float) animation.getAnimatedValue();
                postInvalidate();
                BlockTracer2.exit(19047);
            }
        });
        rotateAnim.start();

        animators.add(rotateAnim);
        BlockTracer2.exit(19051);
        return animators;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        BlockTracer2.enter(19048);
        // This mutates the caller's paint, so its style, width and color stay set after draw
        // returns.
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        float strokeWidth = getStrokeWidth();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(getTarget().getContext().getResources().getColor(R.color.white_30));
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For example, with a 60x200 px view and a cap of 45 px, min(30, 100) = 30 is below the
        // cap, so the radius is 30.
        float radius = Math.min(cx, cy) > DEFAULT_RADIUS ? DEFAULT_RADIUS : Math.min(cx, cy);
        // Rotating about the translated center makes only the arc visibly spin, since the circle
        // looks the same at any angle.
        canvas.translate(cx, cy);
        canvas.rotate(angle);
        // The half-stroke inset puts the stroke's outer edge on the radius; with radius 30 and a 9
        // px stroke, the centerline is at 25.5 and the stroke spans 21 to 30.
        canvas.drawCircle(0, 0, radius - strokeWidth/2, paint);
        // The arc shares the circle's inset, so it overlays the circle exactly.
        arcRect = new RectF(0 - radius + strokeWidth/2, 0 - radius + strokeWidth/2, radius - strokeWidth/2, radius - strokeWidth/2);
        arcPaint = new Paint();
        arcPaint.setColor(getTarget().getContext().getResources().getColor(R.color.white_90));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setAntiAlias(true);
        // Starting at -90 degrees (top) and sweeping 180 draws the right half before rotation.
        canvas.drawArc(arcRect, -90f, 180f, false, arcPaint);
        BlockTracer2.exit(19048);
    }

    @Override
    public void releaseAnimations() {
        BlockTracer2.enter(19052);
        List<Animator> animators = getAnimators();
        // A null or empty list returns early with nothing to end.
        if (animators == null || animators.size() <= 0) {
            BlockTracer2.exit(19052);
            return;
        } else {
            for (Animator animator : animators) {
                animator.end();
            }
        }
        BlockTracer2.exit(19052);
    }

    /**
     * The 3 dp value is converted to pixels again on every call, which is once per draw.
     */
    public int getStrokeWidth() {
        BlockTracer2.enter(19050);
        int width = DensityUtils.dpToPx(3.0f);
        BlockTracer2.exit(19050);
        return width;
    }
}
