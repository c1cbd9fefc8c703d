/*
 * Forwards a breadcrumb event to GlobalBreadcrumbReporter, stamped with the wall-clock time in
 * milliseconds at the moment of the call; unlike StatsReporter.reportBreadcrumb, it adds no
 * network fields.
 */
package quasafen.report

import com.zentezo.component.basetool.common.GlobalBreadcrumbReporter
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

object BreadcrumbReporter {

    fun report(
        type: String,
        category: String,
        message: String,
        fields: Map<String, Any?>?,
        isRealTime: Boolean = false
    ) {
        BlockTracer2.enter(23464)
        GlobalBreadcrumbReporter.reportEvent(
            System.currentTimeMillis(),
            type,
            category,
            message,
            fields,
            isRealTime
        )
        BlockTracer2.exit(23464)
    }
}
