/*
 * Forwards to GlobalBreadcrumbReporter: addBreadcrumb moves eventTime to the first argument and
 * defaults it to the current time, while logEvent passes its name and data through unchanged.
 */
package breadcrumb

import com.zentezo.component.basetool.common.GlobalBreadcrumbReporter

object BreadcrumbReporter {

    fun addBreadcrumb(type: String, category: String, message: String, data: Map<String, Any?>?, isImportant:Boolean=false, eventTime:Long=System.currentTimeMillis()) {
        GlobalBreadcrumbReporter.reportEvent(
            eventTime,
            type,
            category,
            message,
            data,
            isImportant
        )
    }

    fun logEvent(eventName: String, eventData: Map<String, Any?>?) {
        GlobalBreadcrumbReporter.report(
            eventName,
            eventData
        )
    }

}
