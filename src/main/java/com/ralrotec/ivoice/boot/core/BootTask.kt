/*
 * A boot task waits until every event in its request list has arrived, then runs its suspend
 * bootRun body once, times it, and publishes its own name as a new event so that tasks depending
 * on it can start. The mapper is assigned at registration and supplies the scope, the reporting
 * and the event routing. addEvent starts the run on Dispatchers.Default, while handleEvent runs it
 * on the caller's thread. The mapper must be set before any event arrives.
 */
package com.ralrotec.ivoice.boot.core

import app.common.AppContextHolder
import com.dorvinia.cylavik.lzlogan.Logz
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

abstract class BootTask(
    val task: String, vararg bootRequest: String
) {

    /**
     * Filled from the vararg in init. A task with no requests is filed under no event by the
     * mapper and never passes the contains check, so it never starts through events.
     */
    var requestEvents: MutableList<String> = mutableListOf()
        private set

    /**
     * 0：未运行，1：运行中，2：已完成
     */
    @Volatile
    var state = 0
    /**
     * Requested events seen so far, each kept once; events outside requestEvents are never added.
     */
    private val hitEvents: MutableList<String> = mutableListOf()

    /**
     * Started when run begins and stopped in execute; the start time is reported as the delay and
     * the elapsed time as the run time.
     */
    private val stopwatch = Stopwatch()
    val runner: CoreBase? = null

    private val mutex: Mutex = Mutex(false)

    init {
        requestEvents.addAll(bootRequest)
    }

    /**
     * Set by BootTaskMapper.registerTask; reading scope or reporting before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mapper: BootTaskMapper

    val scope: BootScope
        get() = mapper.getScope()

    open fun shouldRun(): Boolean {
        return true
    }

    /**
     * True only when every requested event is present in hitEvent, in any order; requests [A, B]
     * with hits [A] gives false, and with hits [B, A] gives true.
     */
    open fun allRequestsHit(
        hitEvent: MutableList<String>,
        requestEvent: MutableList<String>
    ): Boolean {
        requestEvent.forEach {
            if (hitEvent.contains(it).not()) {
                return false
            }
        }
        return true
    }

    /**
     * 不在主线程运行
     */
    open fun addEvent(event: String) {
        if (requestEvents.contains(event)) {
            if (hitEvents.contains(event).not()) {
                hitEvents.add(event)
            }
            // After the last requested event arrives, the run is launched on Default in the
            // mapper's scope, so the caller returns without waiting for bootRun.
            if (allRequestsHit(
                    hitEvents, requestEvents
                )
            ) {
                scope.launch(Dispatchers.Default) {
                    run()
                }
            }
        }
    }

    /**
     * Blocks the calling thread. Checking state under the mutex makes bootRun run at most once,
     * even when addEvent and handleEvent both trigger it.
     */
    fun run() = runBlocking {
        mutex.withLock {
            // A second caller that gets the lock after the first has finished sees state 1 or 2
            // and does nothing.
            if (state == 0) {
                state = 1

                stopwatch.start()

                reportDelay(stopwatch.startTime)

                Logz.tag("BootTask").i("run -> bootRun($task): getCurProcessName:${AppContextHolder.getCurProcessName().toString()}")
                bootRun()
                runner?.bootRun(
                    task
                )
                // Reached only when bootRun returns normally.
                execute()
            }
        }
    }

    open fun handleEvent(event: String) {
        if (requestEvents.contains(event)) {
            if (hitEvents.contains(event).not()) {
                hitEvents.add(event)
            }
            if (allRequestsHit(
                    hitEvents, requestEvents
                )
            ) {
                // Unlike addEvent, this blocks the calling thread until bootRun and execute
                // finish.
                run()
            }
        }
    }

    open fun reportDelay(delay: Long) {
        mapper.logTaskDelay(task, delay)
    }

    open fun reportRun(elapsedTime: Long, endTime: Long) {
        mapper.logTaskRun(task, elapsedTime, endTime)
    }

    fun execute(){
        // State 2 makes the mapper skip this task for later events.
        state = 2

        stopwatch.stop()

        reportRun(stopwatch.elapsedTime(), stopwatch.endTime)
        
        // Tasks that list this task's name among their requests receive it through the mapper.
        sendEvent(task)
    }

    open fun sendEvent(event: String) {
        mapper.sendEvent(event)
    }

    /**
     * 将强耦合代码写到 runner 去，当然也可以写死
     */
    abstract suspend fun bootRun()

}
