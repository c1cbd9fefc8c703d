/*
 * Reports UI clicks to the debug log, EventTracker and CobraEventReporter, timing each click from
 * the moment its target is recorded. recordClickTarget stamps the start time and stores the target
 * in shared mutable fields. reportPendingClick later takes that target once, clears it, and passes
 * the elapsed time to reportClick. Targets that are not Views are logged and sent to ApmReporter
 * instead.
 */
package app.clickreport

import android.os.SystemClock
import android.view.View
import android.widget.TextView
import analytics.EventTracker
import com.zentezo.component.tekiapm.cobra.CobraEventReporter
import log.TekiLog
import tracking.ApmReporter

object ClickReporter {

    @JvmField
    var clickStartTime = 0L

    @JvmField
    var pendingView: Any? = null

    @JvmStatic
    fun reportClick(view: View?, costTime: Long, type: Int) {
        try {
            if (view == null) {
                return
            }
            // A TextView is labelled by its text, and any other view by "R.id." plus its resource
            // entry name; a failed lookup is caught below and only logged.
            val button = if (view is TextView) {
                view.text.toString()
            } else {
                "R.id." + view.resources.getResourceEntryName(view.id)
            }
            val name = view::class.java.canonicalName
            TekiLog.debug(
                "CobraClickReport",
                "onClick costTime:$costTime, text:$button, type:$type, " +
                        "name: $name"
            )
            EventTracker.track(
                "user",
                "ui_click",
                "User clicked on $button",
                mapOf("button" to button, "cost" to costTime, "type" to type, "name" to name)
            )
            CobraEventReporter.reportEvent(
                0,
                mapOf("button" to button, "cost" to costTime, "type" to type, "name" to name))
        } catch (e: Throwable) {
            TekiLog.warn("CobraClickReport", "error on report click: ${e.message}")
        }
    }

    @JvmStatic
    fun reportPendingClick(type: Int) {
        val target = pendingView
        if (target == null) {
            return
        }
        // The target is cleared before it is reported, so each recorded target is reported at most
        // once.
        pendingView = null
        if (target !is View) {
            TekiLog.warn(
                "CobraClickReport",
                "onClick receive non-view object, type $type: ${target::class.java.name}"
            )
            ApmReporter.report(
                "cobra",
                "report",
                "receive non-view object, type $type: ${target::class.java.name}"
            )
        } else {
            // Cost is the elapsed milliseconds since recordClickTarget: for example, a stamp at
            // 1000 and a report at 1250 give 250.
            reportClick(target, SystemClock.elapsedRealtime() - clickStartTime, type)
        }
    }

    @JvmStatic
    fun recordClickTarget(target: Any?) {
        clickStartTime = SystemClock.elapsedRealtime()
        pendingView = target
    }
}
