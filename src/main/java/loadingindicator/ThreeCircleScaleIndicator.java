/*
 * Animates three circles in a row that shrink and regrow one after another. createAnimation starts
 * three endless animators; each writes its circle's factor into scales and posts a redraw, and
 * draw reads scales to size each circle. The animators are kept in the animators field under their
 * index, so releaseAnimations can detach their listeners.
 */
package loadingindicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.LongSparseArray;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.lodingview.BaseIndicatorController;

import android.animation.Animator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 三个小圆球收缩动画
 */
public class ThreeCircleScaleIndicator extends BaseIndicatorController {

    /**
     * The map is keyed by circle index 0 to 2 and emptied by releaseAnimations.
     */
    public LongSparseArray<ValueAnimator> animators = new LongSparseArray<>();

    public float[] scales = {1, 1, 1};

    @Override
    public List<Animator> createAnimation() {
        BlockTracer2.enter(19027);
        List<Animator> animators = new ArrayList<>();
        // The start delays are 120 ms apart, so the dip runs from left to right.
        int[] delays = new int[]{120, 240, 360};
        for (int i = 0; i < 3; i++) {
            final int index = i;
            // Over each 750 ms cycle a circle shrinks to 30% of its size and grows back.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
            scaleAnim.setDuration(750);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    BlockTracer2.enter(19025);
                    scales[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                    BlockTracer2.exit(19025);
                }
            });
            scaleAnim.start();
            // this is needed because the local list named animators shadows the field.
            this.animators.put(i, scaleAnim);
            animators.add(scaleAnim);
        }
        BlockTracer2.exit(19027);
        return animators;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        BlockTracer2.enter(19026);
        // Three diameters plus two 4 px gaps fill the shorter side; with a shorter side of 68, the
        // radius is (68 - 8) / 6 = 10.
        float radius = (Math.min(getWidth(), getHeight()) - 8)/6.0f;
        float padding = 4;
        // startX is the first circle's center, one diameter plus one gap left of the view center.
        // With a 68 px width and radius 10, the centers fall at 10, 34 and 58, so the middle
        // circle is centered.
        float startX = getWidth()/2 - (radius*2+padding);
        float cy = getHeight() /2;
        for (int i = 0; i < 3; i++) {
            canvas.save();
            canvas.translate(startX + i*radius*2 + i*padding, cy);
            // The scale is applied after the translate, so each circle shrinks evenly about its
            // own center.
            canvas.scale(scales[i], scales[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
        BlockTracer2.exit(19026);
    }
    @Override
    public void releaseAnimations() {
        BlockTracer2.enter(19028);
        for (int i = 0; i < 3; i++) {
            ValueAnimator scaleAnim = animators.get(i);
            if (scaleAnim != null) {
                // Detaching the listeners stops writes to scales and redraw requests; removing the
                // entry makes repeated calls skip this index.
                scaleAnim.removeAllUpdateListeners();
                animators.remove(i);
            }
        }
        BlockTracer2.exit(19028);
    }
}
