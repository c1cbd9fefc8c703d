/*
 * Animates five bars whose heights pulse, using the bar drawing inherited from
 * RoundRectBarsIndicator. createAnimation starts five endless animators; each one writes its bar's
 * vertical factor into the shared scales array and posts a redraw. The animators are also stored
 * in animators2 under their bar index, so releaseAnimations can find, stop and detach each of
 * them.
 */
package loadingindicator;

import android.util.LongSparseArray;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import android.animation.Animator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class PulseBarsIndicator extends RoundRectBarsIndicator {

    public LongSparseArray<ValueAnimator> animators2 = new LongSparseArray<>();

    @Override
    public List<Animator> createAnimation() {
        BlockTracer2.enter(19045);
        List<Animator> animators = new ArrayList<>();
        // The middle bar starts at once, bars 1 and 3 start after 200 ms, and the outer bars start
        // after 400 ms, so the pulse travels outward from the center.
        long[] delays = new long[]{400, 200, 0, 200, 400};
        for (int i = 0; i < 5; i++) {
            final int index = i;
            // Over each 1000 ms cycle a bar shrinks to 40% of its height at the halfway point and
            // then returns to full height.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.4f, 1);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    BlockTracer2.enter(19044);
                    scales[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                    BlockTracer2.exit(19044);
                }
            });
            scaleAnim.start();
            // The key is the bar index, which is how releaseAnimations looks the animator up
            // again.
            animators2.put(i, scaleAnim);
            animators.add(scaleAnim);
        }
        BlockTracer2.exit(19045);
        return animators;
    }

    @Override
    public void releaseAnimations() {
        BlockTracer2.enter(19046);
        for (int i = 0; i < 5; i++) {
            ValueAnimator scaleAnim = animators2.get(i);
            if (scaleAnim == null) {
                continue;
            }
            scaleAnim.cancel();
            scaleAnim.end();
            scaleAnim.removeAllUpdateListeners();
            // Removing the entry makes a second call find null and skip this bar.
            animators2.remove(i);
        }
        BlockTracer2.exit(19046);
    }
}
