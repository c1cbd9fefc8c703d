package com.ralrotec.ivoice.boot.task

import com.ralrotec.ivoice.boot.core.BootTask
import events.ActivityBlockEvent

/**
 * 发布 Activity 阻塞事件
 */
class ActivityBlockBootTask(vararg requires: String) : BootTask("BOOT_ACTIVITY_BLOCK", *requires) {
    override suspend fun bootRun() {
        // Posts a new ActivityBlockEvent each time this task runs.
        org.greenrobot.eventbus.EventBus.getDefault().post(ActivityBlockEvent())
    }

    companion object
}
