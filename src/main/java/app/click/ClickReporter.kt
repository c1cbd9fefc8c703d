/*
 * Reports UI clicks to the debug log, as a breadcrumb and as a Cobra event. setPendingView (or
 * onClickStart) stores the target and the elapsed-realtime start time. reportPendingClick (or
 * onClickEnd) then takes and clears that target, works out how long the click took, and passes a
 * View to reportClick. Any other object is logged and sent as an error report. Only one pending
 * target is held, so a second start before the end replaces the first.
 */
package app.click

import android.os.SystemClock
import android.view.View
import android.widget.TextView
import app.stats2.StatsManager
import breadcrumb.BreadcrumbReporter
import com.zentezo.component.tekiapm.cobra.CobraReporter
import logging.TekiLogger

/**
 * 点击上报器
 */
object ClickReporter {
    /**
     * Typed Any? because callers may hand over non-View objects, which reportPendingClick detects.
     * It is read together with clickStartTime.
     */
    private var pendingView: Any? = null
    private var clickStartTime = 0L

    @JvmStatic
    fun reportClick(view: View?, costTime: Long, type: Int) {
        try {
            if (view != null) {
                // The label is the TextView text if there is one, otherwise "R.id." plus the
                // resource entry name. A view without a resolvable id makes getResourceEntryName
                // throw, and the catch below handles that.
                val textViewText =
                    if (view is TextView) view.text.toString() else "R.id." + view.resources.getResourceEntryName(
                        view.id
                    )
                val name = view.javaClass.canonicalName
                TekiLogger.debug(
                    "CobraClickReport",
                    "onClick costTime:$costTime, text:$textViewText, type:$type, name: $name"
                )
                BreadcrumbReporter.addBreadcrumb(
                    "user",
                    "ui_click",
                    "User clicked on $textViewText",
                    mapOf(Pair("button", textViewText), Pair("cost", costTime), Pair("type", type), Pair("name", name))
                )
                // Sends the same four fields as the breadcrumb.
                CobraReporter.recordEvent(0, mapOf(Pair("button", textViewText), Pair("cost", costTime), Pair("type", type), Pair("name", name)))
            }
        } catch (e: Throwable) {
            // Every Throwable is caught here, so a reporting failure never reaches the click
            // handler.
            TekiLogger.warn("CobraClickReport", "error on report click: ${e.message}")
        }
    }

    @JvmStatic
    fun reportPendingClick() = reportPendingClick(0)

    @JvmStatic
    fun reportPendingClick(type: Int) {
        // The target is read and cleared before anything is reported. A repeated end call without
        // a new start then returns early, so one click is never reported twice.
        val pendingView = this.pendingView ?: return
        this.pendingView = null
        if (pendingView is View) {
            // Example: a start at 1000 ms and an end at 1250 ms give a cost of 250 ms.
            reportClick(pendingView, SystemClock.elapsedRealtime() - clickStartTime, type)
        } else {
            TekiLogger.warn(
                "CobraClickReport",
                "onClick receive non-view object, type $type: ${pendingView::class.java.name}"
            )
            StatsManager.reportError(
                "cobra",
                "report",
                "receive non-view object, type $type: ${pendingView::class.java.name}"
            )
        }
    }

    @JvmStatic
    fun setPendingView(target: Any?) {
        clickStartTime = SystemClock.elapsedRealtime()
        pendingView = target
    }

    /** Marks the start of a click on the view; [onClickEnd] reports it. */
    @JvmStatic
    fun onClickStart(target: Any?) = setPendingView(target)

    /** Reports the click begun by [onClickStart] with the given type. */
    @JvmStatic
    fun onClickEnd(type: Int) = reportPendingClick(type)
}
