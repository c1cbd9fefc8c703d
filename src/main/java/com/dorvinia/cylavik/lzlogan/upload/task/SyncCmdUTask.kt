/*
 * Runs one command-triggered log upload. runTask checks the upload flag and flushes logs, then
 * hands off through the main looper to a worker. The worker collects files in the start–end range,
 * keeps the accessible ones, records them in LoganUFileDao and asks it which still need sending.
 * Those URIs go to RealSendRunnable.upload, whose per-file onFinish calls are counted into one
 * integer result for taskCallback. Settings must be set before runTask, because the worker reads
 * the fields only when it runs.
 */
package com.dorvinia.cylavik.lzlogan.upload.task

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.lzlogan.database.daos.LoganUFileDao
import com.dorvinia.cylavik.lzlogan.upload.LogSendHelper
import com.dorvinia.cylavik.lzlogan.upload.RealSendRunnable
import com.dorvinia.cylavik.lzlogan.upload.callback.TaskStateCallback
import com.dorvinia.cylavik.lzlogan.upload.task.base.interfaces.IUTask
import com.dorvinia.cylavik.lzlogan.utils.FileDisposeUtils

class SyncCmdUTask : IUTask {

    /**
     * start and end bound the collection in LogSendHelper.collectFileNeedUpload; mode is sent as
     * its string form, and force goes to the duplicate filter.
     */
    private var start: Long = 0
    private var end: Long = 0
    private var mode: Int = 0
    private var force: Boolean = false
    private var syncId: String? = null

    /**
     * Receives 1, 2 or 3 from the upload count, 3 also for exceptions, 4 when nothing needs
     * sending, and 5 when uploads are disabled.
     */
    private var taskCallback: ((Int) -> Unit)? = null

    override fun runTask(context: Context?, runnable: RealSendRunnable) {
        // A null context ends the task without calling taskCallback.
        if (context == null) {
            return
        }
        if (Logz.config.mUploadFlag.not()) {
            Logz.tag("LoganTask").e("ThirdPartySdkUpload >> AppConfig not allow upload sdk zip")
            taskCallback?.invoke(5)
            return
        }

        // The flush call is made here, before any file collection starts on the worker.
        Logz.flushAllProcess(context)

        // Runs IUTask.execute(1500), posts to the main looper, then calls IUTask.execute again;
        // realSendLoganFileSync runs only in that last block.
        IUTask.execute(1500) {
            val mQuitWaitingHandler = Handler(Looper.getMainLooper())
            mQuitWaitingHandler.post {
                IUTask.execute {
                    realSendLoganFileSync(context, runnable)
                }
            }
        }
    }

    private fun realSendLoganFileSync(
        context: Context,
        runnable: RealSendRunnable,
    ) {
        run runOnWorker@{
            try {
                //2,获取到所有文件集合
                val infos = LogSendHelper.collectFileNeedUpload(start, end)
                if (infos == null || infos.isEmpty()) {
                    taskCallback?.invoke(4)
                    return@runOnWorker
                }

                //如果fileinfos虽然有但是全上传过了，走别的分支
                val result = LinkedHashMap<Uri, String>()
                // Only URIs that FileDisposeUtils reports as accessible are kept, in collection
                // order; three collected files with one unreadable leave two entries.
                for (entry in infos.entries) {
                    val uri = entry.key
                    val accessible: Boolean = FileDisposeUtils.isContentUriAccessible(context, uri)
                    if (accessible) {
                        result[uri] = entry.value
                    }
                }
                // The rows are inserted before queryUploadFilter runs on the same map.
                LoganUFileDao.getInstance(context).insertNew(result)

                //获得还需要上传的，并且和result的交集
                val REALUPLOADUri = LoganUFileDao.getInstance(context).queryUploadFilter(result, force) //去重逻辑
                if (REALUPLOADUri.isNullOrEmpty()) {
                    //如果没有需要上传的，就直接结束
                    taskCallback?.invoke(4)
                    return@runOnWorker
                }

                // The state callback is installed before upload starts; size is the filtered
                // count, so the result is reported once every file has finished.
                addTaskCallback(runnable, REALUPLOADUri.size)

                //3,开始真正上传
                runnable.upload(
                    REALUPLOADUri, mode.toString(), syncId,
                )
            } catch (e: Exception) {
                // Failures here are logged and reported to the caller as 3.
                Logz.tag("LoganTask").e(e.toString())
                taskCallback?.invoke(3)
            }
        }
    }

    private fun addTaskCallback(runnable: RealSendRunnable, size: Int) {
        runnable.setStateCallback(object : TaskStateCallback {

            // Each flag starts true and turns false for good after the first failure (allSuccess)
            // or the first success (allFail); finishTask counts calls.
            private var allSuccess = true
            private var allFail = true
            private var finishTask = 0


            // With size 3 and results true, false, true, both flags end false and code 2 is sent
            // on the third call; three falses send 3. If the count never equals size, nothing is
            // sent.
            override fun onFinish(success: Boolean) {
                allSuccess = allSuccess && success
                allFail = allFail && !success
                finishTask++

                if (finishTask == size) {
                    // 1: all succeeded, 2: partly failed, 3: all failed
                    taskCallback?.invoke(
                        if (allSuccess.not() && allFail.not())
                            2
                        else if (allSuccess.not() && allFail.not().not())
                            3
                        else
                            1
                    )
                }
            }
        })
    }

    fun setStart(start: Long) {
        this.start = start
    }

    fun setEnd(end: Long) {
        this.end = end
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setForce(force: Boolean) {
        this.force = force
    }

    /**
     * Private, so only Builder.build can set the callback.
     */
    private fun setCallback(callback: ((Int) -> Unit)?) {
        this.taskCallback = callback
    }

    /**
     * syncId is passed unchanged to upload and may be null.
     */
    fun setSyncId(syncId: String?) {
        this.syncId = syncId
    }

    class Builder : IUTask.TaskBuilder<SyncCmdUTask> {

        private var start: Long = 0
        private var end: Long = 0
        private var mode: Int = 0
        private var force: Boolean = false
        private var taskCallback: ((Int) -> Unit)? = null
        private var syncId: String? = null

        /**
         * The caller's Boolean callback gets true only when the code equals
         * IUTask.STATE_SUCCESS_ALL, and false for every other code; a null callback leaves the
         * task without one.
         */
        override fun setCallback(callback: ((Boolean) -> Unit)?): IUTask.TaskBuilder<SyncCmdUTask> = apply {
            taskCallback = callback?.let { { code: Int -> it(code == IUTask.STATE_SUCCESS_ALL) } }
        }

        fun setStart(start: Long): Builder {
            this.start = start
            return this
        }

        fun setEnd(end: Long): Builder {
            this.end = end
            return this
        }

        fun setMode(mode: Int): Builder {
            this.mode = mode
            return this
        }

        fun setForce(force: Boolean): Builder {
            this.force = force
            return this
        }

        fun setSyncId(syncId: String?): Builder {
            this.syncId = syncId
            return this
        }

        /**
         * Each build makes a new task from the builder's current values, so tasks built from one
         * builder share the same callback.
         */
        override fun build(): SyncCmdUTask {
            return SyncCmdUTask().apply {
                setStart(this@Builder.start)
                setEnd(this@Builder.end)
                setMode(this@Builder.mode)
                setForce(this@Builder.force)
                setCallback(this@Builder.taskCallback)
                setSyncId(this@Builder.syncId)
            }
        }
    }


}
