/*
 * Animates a view's height through a caller's callback, and switches paired views (loading or
 * placeholder against content) either instantly or with a short cross-fade. Height animators are
 * tracked per view, so a new animateHeight call on the same view stops the old one. Each
 * visibility helper, given two non-null views, first cancels pending property animations on both,
 * so the latest call decides the final state.
 */
package animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.OvershootInterpolator

import callback.ClickAction
import java.util.WeakHashMap

object ViewAnimationUtils {
    private class AnimationListener(private val view: View, private val onEnd: ClickAction?) :
        AnimatorListenerAdapter() {
        override fun onAnimationCancel(animation: Animator) {
            heightAnimators.remove(view)
        }

        /**
         * Android follows the cancel of a started animator with onAnimationEnd, so onEnd also runs
         * then, including when a newer animateHeight call cancels it.
         */
        override fun onAnimationEnd(animation: Animator) {
            heightAnimators.remove(view)
            onEnd?.invoke()
        }
    }

    private val heightAnimators = WeakHashMap<View, ValueAnimator>()

    private fun onHeightAnimationUpdate(onHeightUpdate: (Int) -> Unit, animator: ValueAnimator) {
        val animatedValue = animator.animatedValue as Int
        onHeightUpdate.invoke(animatedValue)
    }

    private fun resetView(view: View) {
        view.visibility = View.GONE
        view.alpha = 1f
    }

    fun animateHeight(
        view: View?,
        from: Int,
        to: Int,
        onHeightUpdate: (Int) -> Unit,
        onEnd: ClickAction?
    ) {
        // A null view does nothing, and onEnd is not called.
        if (view == null) return
        // Removing before cancel, and storing the new animator only afterwards, keeps the old
        // listener's remove(view) from dropping the new entry.
        val existing = heightAnimators.remove(view)
        existing?.cancel()
        // Equal ends skip animation: for example, from 80 to 80 calls onHeightUpdate(80) and then
        // onEnd at once.
        if (from == to) {
            onHeightUpdate.invoke(to)
            onEnd?.invoke()
            return
        }
        val animator = ValueAnimator.ofInt(from, to)
        animator.duration = 320L
        // Overshoot tension 0.55: for example, 100 to 200 briefly reports values above 200.
        animator.interpolator = OvershootInterpolator(0.55f)
        animator.addUpdateListener { animation: ValueAnimator ->
            onHeightAnimationUpdate(
                onHeightUpdate,
                animation
            )
        }
        animator.addListener(AnimationListener(view, onEnd))
        heightAnimators[view] = animator
        animator.start()
    }

    fun animateHeight(
        view: View?,
        from: Int,
        to: Int,
        onHeightUpdate: (Int) -> Unit,
        onEnd: (() -> Unit)?
    ) = animateHeight(view, from, to, onHeightUpdate, onEnd?.let { end -> ClickAction { end() } })

    /** Shows the loading view and hides the content. */
    fun showLoading(loading: View?, content: View?) = showFirstHideSecond(loading, content)

    /** Fades the content in over the loading view. */
    fun showContent(loading: View?, content: View?) = crossFade(loading, content, true)

    fun crossFade(first: View?, second: View?) = crossFade(first, second, true)

    /** Shows the content: faded in over the loading view when animate is set, at once otherwise. */
    fun showContent(loading: View?, content: View?, animate: Boolean) {
        // The arguments are swapped here, so content becomes visible and loading GONE.
        if (animate) crossFade(loading, content, true) else showFirstHideSecond(content, loading)
    }

    /** Hides the loading view and brings the content back to full opacity. */
    fun reset(loading: View?, content: View?) = resetPair(loading, content)

    /** Shows the content and hides the placeholder, or the other way round. */
    fun animateVisibility(placeholder: View?, content: View?, visible: Boolean) {
        if (visible) crossFade(placeholder, content, true) else showFirstHideSecond(placeholder, content)
    }

    /**
     * Only the first view is hidden; the second keeps its visibility and just regains full alpha.
     */
    fun resetPair(first: View?, second: View?) {
        if (first == null || second == null) return
        first.animate().cancel()
        second.animate().cancel()
        first.alpha = 1f
        first.visibility = View.GONE
        second.alpha = 1f
    }

    fun showFirstHideSecond(first: View?, second: View?) {
        if (first == null || second == null) return
        first.animate().cancel()
        second.animate().cancel()
        first.alpha = 1f
        first.visibility = View.VISIBLE
        second.alpha = 1f
        second.visibility = View.GONE
    }

    fun crossFade(first: View?, second: View?, showFirst: Boolean) {
        if (first == null || second == null) return
        first.animate().cancel()
        second.animate().cancel()
        // Fades only if the first view is visible now; otherwise, or with showFirst false, the
        // switch is immediate.
        if (showFirst && first.visibility == View.VISIBLE) {
            second.alpha = 0f
            second.visibility = View.VISIBLE
            second.animate().alpha(1f).setDuration(140L).start()
            first.alpha = 1f
            // withEndAction skips a cancelled fade, leaving the first view's state to the
            // interrupting call.
            first.animate().alpha(0f).setDuration(140L)
                .withEndAction { resetView(first) }
                .start()
        } else {
            first.alpha = 1f
            first.visibility = View.GONE
            second.alpha = 1f
            second.visibility = View.VISIBLE
        }
    }
}
