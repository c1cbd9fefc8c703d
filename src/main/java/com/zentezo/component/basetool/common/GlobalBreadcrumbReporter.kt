/*
 * Keeps statistics events and breadcrumbs in memory until a real reporter is installed, then hands
 * them over in order. Both `report` and `reportEvent` go to whichever reporter is current. At
 * first that is `DefaultReporter`, which only appends a `ReporterItem` to a shared list.
 * `setReporter` switches the target and replays the list into the new reporter, then empties it.
 * The list is only touched while holding its own monitor.
 */
package com.zentezo.component.basetool.common

import java.util.LinkedList

/**
 * 全局模块日志打点
 * 其他组件可以直接注册监听接收日志
 */
object GlobalBreadcrumbReporter : StatsReporter {

    /**
     * Holds items in arrival order and is created on first use. Every read and write holds the
     * list's own lock, so appends and the replay in setReporter never interleave.
     */
    private val reportItemsList: LinkedList<ReporterItem> by lazy { LinkedList() }

    private val defaultReporter: StatsReporter = DefaultReporter
    /**
     * This is read on every call, so a swap takes effect for the next report. It stays pointed at
     * the buffering DefaultReporter until setReporter runs.
     */
    private var reporter: StatsReporter = defaultReporter

    /**
     * Captures the arguments of each interface method so they can be replayed later to the method
     * of the same shape.
     */
    sealed class ReporterItem {
        data class EventItem(
            val eventName: String,
            val eventData: Map<*, *>?
        ) : ReporterItem()

        data class BreadcrumbItem(
            val timestamp: Long,
            val type: String,
            val category: String,
            val message: String,
            val data: Map<*, *>?,
            val fixed: Boolean
        ) : ReporterItem()
    }

    override fun report(eventName: String, data: Map<*, *>?) = reporter.report(eventName, data)

    override fun reportEvent(
        timestamp: Long,
        type: String,
        category: String,
        message: String,
        data: Map<*, *>?,
        fixed: Boolean
    ) = reporter.reportEvent(timestamp, type, category, message, data, fixed)

    /**
     * Never forwards anything. It only stores items for setReporter to drain.
     */
    private object DefaultReporter : StatsReporter {

        override fun report(eventName: String, data: Map<*, *>?) {
            synchronized(reportItemsList) {
                reportItemsList.add(ReporterItem.EventItem(eventName, data))
            }
        }

        override fun reportEvent(
            timestamp: Long,
            type: String,
            category: String,
            message: String,
            data: Map<*, *>?,
            fixed: Boolean
        ) {
            synchronized(reportItemsList) {
                reportItemsList.add(
                    ReporterItem.BreadcrumbItem(
                        timestamp,
                        type,
                        category,
                        message,
                        data,
                        fixed
                    )
                )
            }
        }
    }

    /**
     * Replays in insertion order, sending EventItem to report and BreadcrumbItem to reportEvent.
     * For example, report("a") then reportEvent(b) before setup become newReporter.report("a")
     * then newReporter.reportEvent(b). The new reporter runs under the list lock during the
     * replay.
     */
    fun setReporter(reporter: StatsReporter) {
        // The target is switched before draining, so new calls go straight to the new reporter
        // while old items are being replayed.
        this.reporter = reporter
        synchronized(reportItemsList) {
            for (item in reportItemsList) {
                when (item) {
                    is ReporterItem.BreadcrumbItem -> reporter.reportEvent(
                        item.timestamp,
                        item.type,
                        item.category,
                        item.message,
                        item.data,
                        item.fixed
                    )
                    is ReporterItem.EventItem -> reporter.report(item.eventName, item.eventData)
                }
            }
            reportItemsList.clear()
        }
    }

}
