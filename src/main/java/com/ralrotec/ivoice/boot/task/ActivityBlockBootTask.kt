package com.ralrotec.ivoice.boot.task

import com.ralrotec.ivoice.boot.core.BootTask
import events.TaskFinishedEvent

/**
 * 发布 Activity 阻塞事件
 */
class ActivityBlockBootTask(vararg requires: String) : BootTask("BOOT_ACTIVITY_BLOCK", *requires) {
    override suspend fun bootRun() {
        // Posts a new TaskFinishedEvent each time this task runs.
        org.greenrobot.eventbus.EventBus.getDefault().post(TaskFinishedEvent())
    }

    companion object
}
