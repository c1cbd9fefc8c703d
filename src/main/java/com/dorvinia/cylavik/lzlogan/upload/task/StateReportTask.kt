/*
 * Collects syncId and state records through Builder and sends them together in one JSON POST.
 * runTask serialises the whole list with GsonUtils, builds the URL with HttpPostUrlBuilder, posts
 * through OkHttpPostRunnable and logs any non-empty response as UTF-8 text. The task holds the
 * Builder's own list object, so records added to that Builder after build are also sent.
 */
package com.dorvinia.cylavik.lzlogan.upload.task

import androidx.annotation.Keep
import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.lzlogan.upload.HttpPostUrlBuilder
import com.dorvinia.cylavik.lzlogan.upload.OkHttpPostRunnable
import com.dorvinia.cylavik.lzlogan.upload.bean.HttpPostJsonModel
import com.dorvinia.cylavik.lzlogan.upload.task.base.interfaces.IUTask
import com.dorvinia.cylavik.lzlogan.utils.GsonUtils
import java.util.LinkedList

class StateReportTask private constructor(
    private val stateList: LinkedList<ReportData>,
) {
    fun runTask() {
        IUTask.execute {
            val json = GsonUtils.toJson(stateList)
            Logz.tag("LoganTask").i("任务状态上报： $json")
            val reportUrl = HttpPostUrlBuilder.buildLogSyncStateReportUrl()
            val data = OkHttpPostRunnable.doPostJsonRequest(
                HttpPostJsonModel(
                    reportUrl, json
                )
            )
            // An empty response body produces no log line.
            if (data.isNotEmpty()) {
                Logz.tag("LoganTask").i(data.toString(Charsets.UTF_8))
            }
        }
    }

    /**
     * {"syncId": "syncId", "state": 1}
     */
    @Keep
    class ReportData(
        val syncId: String,
        val state: Int
    )

    class Builder {
        /**
         * The list is created on first use. Calling build without any report hands the task an
         * empty list, which is still serialised and posted.
         */
        private val stateList by lazy {
            LinkedList<ReportData>()
        }

        fun report(
            syncId: String,
            state: Int
        ): Builder {
            stateList.add(ReportData(syncId, state))
            return this
        }

        /**
         * Only the last record with this syncId is dropped. For example, with reports A/1, B/2,
         * A/3, remove("A") leaves A/1 and B/2, and an unknown id changes nothing. Unlike report,
         * this returns nothing and cannot be chained.
         */
        fun remove(syncId: String) {
            val find = stateList.withIndex().findLast {
                val item = it.value
                item.syncId == syncId
            }
            find?.let {
                stateList.removeAt(it.index)
            }
        }

        fun build(): StateReportTask {
            return StateReportTask(stateList)
        }
    }
}
