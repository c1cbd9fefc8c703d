package animation

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

object RecyclerViewUtils {

    /** Gives the list a default item animator whose moves, adds and removes last durationMs. */
    fun applyItemAnimator(recyclerView: RecyclerView, durationMs: Long) {
        recyclerView.itemAnimator = DefaultItemAnimator().apply {
            supportsChangeAnimations = false
            addDuration = durationMs
            removeDuration = durationMs
            moveDuration = durationMs
        }
    }
}
