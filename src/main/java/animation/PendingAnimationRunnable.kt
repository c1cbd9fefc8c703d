/*
 * Holds fourteen values taken at construction and, on each run(), passes them in the same order to
 * PopupPositioner.alignAnchor. Nothing here checks or changes them, so null values are forwarded
 * as they are.
 */
package animation

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import callback.BooleanCallback
import callback.ClickAction
import callback.SuspendFunction3
import kotlin.jvm.internal.Ref

/**
 * Defers a call to [PopupPositioner.alignAnchor] with the captured arguments.
 */
class PendingAnimationRunnable(
    val recyclerView: RecyclerView?,
    val position: Int,
    val onHeightUpdate: BooleanCallback?,
    val view: View?,
    val offsetRef: Ref.IntRef?,
    val onEnd: ClickAction?,
    val callback: SuspendFunction3?,
    val anchorView: View?,
    val durationMs: Long,
    val onUpdate: BooleanCallback?,
    val overlayView: View?,
    val targetHeight: Int,
    val options: PopupPositioner.Config?,
    val listener: PopupPositioner.ShadowPadding?
) : Runnable {
    /**
     * Read-only fields mean a second run repeats the identical call, though offsetRef is one
     * shared IntRef whose current value each run sees.
     */
    override fun run() {
        PopupPositioner.alignAnchor(
            recyclerView,
            position,
            onHeightUpdate,
            view,
            offsetRef,
            onEnd,
            callback,
            anchorView,
            durationMs,
            onUpdate,
            overlayView,
            targetHeight,
            options,
            listener
        )
    }
}
