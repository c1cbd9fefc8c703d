/*
 * Loads boot tasks from an ItemSource, files each one under every event it requests, and forwards
 * incoming events to those tasks. Events are recorded once each in a shared list. Each event goes
 * to the task that have not started and whose shouldRun returns true, either asynchronously
 * through sendEvent, which tasks call when they finish, or on the caller's thread through
 * handleEvent, which start uses for BOOT_START. The constructor also stores the instance in the
 * companion and creates the supervisor scope that tasks launch into.
 */
package com.ralrotec.ivoice.boot.core

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class BootTaskMapper(ctx: Context, private val config: ItemSource) {

    /**
     * event : boot tasks
     */
    private val tasksByEvent: HashMap<String, MutableList<BootTask>> = hashMapOf()
    /**
     * Every event received so far; each access synchronizes on the list itself.
     */
    private val events = mutableListOf<String>()
    private val scope: BootScope
    private val context: Context

    init {
        // With SupervisorJob, one failing task launch does not cancel the other children of the
        // scope.
        scope = BootScope(SupervisorJob() + Dispatchers.Main.immediate)
        context = ctx

        config.getItems().forEach {
            // Every item from the source must be a BootTask, otherwise this cast throws
            // ClassCastException.
            registerTask(it as BootTask)
        }

        // 单例（持引用）。
        instance = this
    }

    /**
     * A task that requests [A, B] is appended to the lists for both A and B.
     */
    fun registerTask(task: BootTask) {
        task.requestEvents.forEach { event ->
            if (tasksByEvent.containsKey(event).not()) {
                tasksByEvent[event] = mutableListOf()
            }
            task.mapper = this
            tasksByEvent[event]?.add(task)
        }
    }

    fun getScope(): BootScope {
        return scope
    }

    fun getEvents(): MutableList<String> {
        return events
    }

    fun getEventsSnapshot(): List<String> {
        // The copy is taken under the list's lock, so callers can iterate it while events keep
        // arriving.
        return synchronized(events) { ArrayList(events) }
    }

    fun sendEvent(event: String) {
        // Returns at once; recording the event and notifying tasks happen later on Default.
        GlobalScope.launch(Dispatchers.Default) {
            synchronized(getEvents()) {
                if (getEvents().contains(event).not()) {
                    getEvents().add(event)
                }
                // 触发的 event 若是 task 的 after 条件，则调用所有 tasksByEvent 中的 task 方法
                tasksByEvent[event]?.forEach {
                    // Tasks that are running or finished are skipped, so an event repeated later
                    // does not restart them.
                    if (it.state == 0) {
                        if (it.shouldRun()) {
                            it.addEvent(event)
                        }
                    }
                }
            }
        }
    }

    fun handleEvent(event: String) {
        events.let {
            // The lock stays held while each task's handleEvent runs to completion, so queued
            // sendEvent coroutines wait until those tasks finish.
            synchronized(it) {
                if (it.contains(event).not()) {
                    it.add(event)
                }
                // 触发的 event 若是 task 的 after 条件，则调用所有 tasksByEvent 中的 task 方法
                tasksByEvent[event]?.forEach {
                    if (it.state == 0) {
                        if (it.shouldRun()) {
                            it.handleEvent(event)
                        }
                    }
                }
            }
        }
    }

    fun logTaskRun(taskName: String, elapsedTime: Long, endTime: Long) {
        config.getName()
        Thread.currentThread().name
    }

    fun logTaskDelay(taskName: String, delay: Long) {
        config.getName()
    }

    companion object {

        /**
         * Set by the most recently built mapper; null until one is constructed.
         */
        private var instance: BootTaskMapper? = null

        fun getInstance(): BootTaskMapper? {
            return instance
        }
    }

    /**
     * Trigger Entrance
     */
    fun start(bootStartListener: BootStartListener?) {
        try {
            // BOOT_START is handled synchronously, so tasks whose requests it completes have
            // finished before the listener's onStart is called.
            handleEvent("BOOT_START")
            bootStartListener?.onStart(this)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    interface BootStartListener {
        fun onStart(mapper: BootTaskMapper)
    }
}
