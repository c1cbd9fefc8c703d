/*
 * Counts upload failures that look like server trouble and, once the count reaches a limit,
 * switches a normal/tripped status to tripped. The main process persists the status in a
 * multi-process MMKV store and broadcasts each change to the other processes over ContentProvider
 * IPC; those processes apply the broadcasts and, while tripped, ask the main process for the
 * current status. While tripped, a coroutine waits a random interval and, in the main process,
 * runs a health check until an OK result sets the status back to normal. A successful response
 * also resets the count and the status, and onResult replaces the default limit, interval and
 * enabled flag.
 */
package com.dorvinia.cylavik.rds.upload.circuitbreaker

import android.content.Context
import com.zentezo.component.basetool.common.ProcessUtils
import com.zentezo.component.basetool.ipc.ContentProviderIPCInterface
import com.zentezo.component.basetool.ipc.IPCInterface
import com.zentezo.component.basetool.ipc.IPCMessageListener
import com.tencent.mmkv.MMKV
import com.dorvinia.cylavik.rds.RDSAgent
import com.dorvinia.cylavik.rds.upload.ServerHealthChecker
import com.dorvinia.cylavik.rds.util.RdsLog
import com.dorvinia.cylavik.rds.util.RdsScope
import app.network2.CacheConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Response
import java.net.SocketTimeoutException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import kotlin.random.Random

/**
 * 熔断
 */
internal class RDSCircuitBreaker(private val context: Context) :
    CircuitBreakerListener {
    /**
     * The key "lastCircuitBreakerStatus" holds the status value and "lastCircuitBreakerTime" holds
     * the time of the last trip in milliseconds; setStatus writes them only in the main process.
     */
    private val storage = MMKV.mmkvWithID("rds", MMKV.MULTI_PROCESS_MODE)
    private val failureCount = AtomicInteger(0)
    /**
     * Seconds between health checks; each wait draws a random value, so a range of 30..60 gives a
     * delay of 30000 to 60000 ms.
     */
    private var healthCheckInterval: IntRange = CacheConfig.getLongRange()
    /**
     * With 8, the eighth counted failure trips the breaker; the count is not reset by tripping,
     * only by a success or a recovery.
     */
    private var maxFailures = 8
    private var enabled: Boolean = true

    // rds 服务状态
    private var status = CircuitBreakerStatus.normalStatus
    private val healthChecker = ServerHealthChecker()
    private var healthCheckJob: Job? = null

    companion object {
        private var sharedInstance: CircuitBreakerListener? = null

        /**
         * Creates at most one breaker per process, and the lock stops two concurrent first calls
         * from each building one; returns null until RDSAgent.context is set, so callers must
         * handle null.
         */
        @Synchronized
        fun getInstance(): CircuitBreakerListener? {
            if (sharedInstance != null) {
                return sharedInstance
            }

            val context = RDSAgent.context ?: return null

            val breaker = RDSCircuitBreaker(context)
            sharedInstance = breaker
            return breaker
        }
    }

    init {
        MMKV.initialize(context)
        // Restores the persisted status with needDelay false, so a trip that is still valid from
        // an earlier run starts a health check at once instead of after a full interval.
        setStatus(loadSavedStatus(), false)

        if (!ProcessUtils.isMainProcess(context)) {
            ContentProviderIPCInterface.addListener(object : IPCMessageListener {
                // 非主进程收到状态变更消息后，记录当前的状态
                private var lastTimestamp = 0L

                override fun onMessage(method: String, msg: String?, timestamp: Long) {
                    if (method == "onRdsCircuitBreakerStatusChanged") {
                        // Drops a message whose timestamp is not newer than the last one applied,
                        // so a late broadcast cannot roll the status back.
                        if (timestamp <= lastTimestamp) return
                        lastTimestamp = timestamp

                        // A null or non-numeric payload is ignored; an unknown number resolves to
                        // normal.
                        val rdsCircuitBreakerStatus = msg?.toIntOrNull() ?: return
                        val newStatus = CircuitBreakerStatus.resolve(rdsCircuitBreakerStatus)
                        RdsLog.info("RDSCircuitBreaker", "onReceive rdsCircuitBreakerStatusChanged: $rdsCircuitBreakerStatus")
                        if (newStatus == getCurrentStatus()) return

                        // Goes through the same paths as local changes, so tripping starts this
                        // process's polling loop and recovery cancels it and clears the counter.
                        if (newStatus == CircuitBreakerStatus.trippedStatus) {
                            triggerCircuitBreaker()
                        } else {
                            recoverFromCircuitBreaker()
                        }
                    }
                }
            })
        } else {
            // 主进程收到非主进程的获取状态消息后，发送当前的状态
            ContentProviderIPCInterface.addListener(object : IPCMessageListener {
                override fun onMessage(method: String, msg: String?, timestamp: Long) {
                    // Answers the polls sent by tripped non-main processes; the reply reaches all
                    // non-main processes, which filter it by timestamp and equality.
                    if (method == "getRdsCircuitBreakerStatus") {
                        val status = getCurrentStatus()
                        RdsLog.info("RDSCircuitBreaker", "onReceive getRdsCircuitBreakerStatus: $status")
                        ContentProviderIPCInterface.send(
                            "onRdsCircuitBreakerStatusChanged",
                            status.value.toString(),
                            IPCInterface.ProcessType.NON_MAIN
                        )
                    }
                }
            })
        }
    }

    override fun isTripped(): Boolean {
        if (!enabled) return true
        return status == CircuitBreakerStatus.normalStatus
    }

    /**
     * An exception takes precedence and the response is examined only when e is null. Worked
     * cases: SocketTimeoutException or a message containing one of the timeout phrases in any case
     * counts as a failure; e null with code 503 counts; e null with 200 resets; e null with 404
     * changes nothing.
     */
    override fun onFailure(response: Response?, e: Throwable?) {
        if (!enabled) return
        var maybeServerException = false
        if (e != null) {
            maybeServerException = when{
                e is SocketTimeoutException -> {
                    RdsLog.info("RDSCircuitBreaker", "SocketTimeoutException: ${e.message}")
                    true
                }

                e.message?.lowercase()?.contains("read timed out") == true -> {
                    RdsLog.info("RDSCircuitBreaker", "Read timed out")
                    true
                }

                e.message?.lowercase()?.contains("connect timed out") == true -> {
                    RdsLog.info("RDSCircuitBreaker", "Connect timed out")
                    true
                }

                e.message?.lowercase()?.contains("connection timed out") == true -> {
                    RdsLog.info("RDSCircuitBreaker", "connection timed out")
                    true
                }

                else -> {
                    false
                }
            }
        } else {
            response?.let {
                if (response.code in 500..599) {
                    // 服务器内部错误
                    RdsLog.debug("Server error with status code: ${response.code}")
                    maybeServerException = true
                }
            }
        }

        if (maybeServerException) {
            RdsLog.info("RDSCircuitBreaker", "maybeServerException - 可能出现服务异常(${response?.code}, ${e?.message})")
            recordFailure()
        } else if (response?.isSuccessful == true) {
            markServiceReachable()
        }
    }

    /**
     * New values apply from the next failure or the next delay drawn, so lowering maxFailures
     * below the current count trips on the next counted failure.
     */
    override fun onResult(maxFailures: Int, healthCheckInterval: IntRange, enable: Boolean) {
        RdsLog.debug("RDSCircuitBreaker", "initConfig maxFailures: $maxFailures, healthCheckInterval: $healthCheckInterval , enableCircuitBreaker: $enable")
        this.maxFailures = maxFailures
        this.healthCheckInterval = healthCheckInterval
        this.enabled = enable
    }

    private fun getCurrentStatus(): CircuitBreakerStatus = status

    private fun loadSavedStatus(): CircuitBreakerStatus {
        val timestamp = storage.getLong("lastCircuitBreakerTime", 0L)
        val now = System.currentTimeMillis()

        // 12 小时
        if (timestamp > 0 && abs(now - timestamp) > 43200000L) {
            RdsLog.info("RDSCircuitBreaker", "距离上次认为熔断已间隔超过12小时，重置为正常状态")
            // Writes the reset back so other processes that read the store also start from normal.
            storage.putLong("lastCircuitBreakerTime", 0L)
            storage.putInt("lastCircuitBreakerStatus", 0)
        }

        val savedStatus = storage.getInt("lastCircuitBreakerStatus", 0)
        val status = CircuitBreakerStatus.resolve(savedStatus)
        if (status == CircuitBreakerStatus.normalStatus) {
            RdsLog.info("RDSCircuitBreaker", "获取缓存的熔断状态：正常")
        } else {
            RdsLog.info("RDSCircuitBreaker", "获取缓存的熔断状态：熔断")
        }
        return status
    }

    fun markServiceReachable() {
        RdsLog.info("RDSCircuitBreaker", "onServiceReachable - 服务可用，重置失败次数")
        failureCount.set(0)
        setStatus(CircuitBreakerStatus.normalStatus)
    }

    private fun recordFailure() {
        // incrementAndGet makes each concurrent failure count once; every failure at or past the
        // limit calls triggerCircuitBreaker, which setStatus ignores while already tripped.
        if (failureCount.incrementAndGet() >= maxFailures) {
            triggerCircuitBreaker()
        }
    }

    private fun recoverFromCircuitBreaker() {
        RdsLog.info("RDSCircuitBreaker", "recoverFromCircuitBreaker - 从熔断状态中恢复，重置失败次数")
        setStatus(CircuitBreakerStatus.normalStatus)
        failureCount.set(0)
    }

    /**
     * Only the main process persists and broadcasts; in other processes the change stays local.
     * The time is stored only on a trip, so the 12-hour expiry counts from the most recent trip.
     */
    private fun setStatus(newStatus: CircuitBreakerStatus, needDelay: Boolean = true) {
        if (!enabled) return
        // Returning on an equal status keeps repeated trips from re-persisting, re-broadcasting or
        // touching the loop.
        if (status == newStatus) return
        status = newStatus
        RdsLog.info("RDSCircuitBreaker", "RDS服务状态更新：" + (if(newStatus == CircuitBreakerStatus.normalStatus) "正常" else "熔断"))

        if (ProcessUtils.isMainProcess(context)) {
            storage.putInt("lastCircuitBreakerStatus", newStatus.value)
            if (newStatus == CircuitBreakerStatus.trippedStatus) {
                storage.putLong("lastCircuitBreakerTime", System.currentTimeMillis())
            }
            ContentProviderIPCInterface.send("onRdsCircuitBreakerStatusChanged", newStatus.value.toString(), IPCInterface.ProcessType.NON_MAIN)
        }
        // The lock plus the isActive check make sure concurrent trips start only one loop.
        synchronized(this) {
            if (newStatus == CircuitBreakerStatus.trippedStatus && (healthCheckJob == null || !healthCheckJob!!.isActive)) {
                // Only the first pass of the loop can skip the wait; every later pass waits a
                // random interval.
                var loopWithHealthCheckDelay = needDelay
                healthCheckJob = RdsScope.INSTANCE.launch(Dispatchers.IO) {
                    // The loop ends on its next pass after the status turns normal; recovery also
                    // cancels the job through the branch below, which interrupts a pending delay.
                    while (status == CircuitBreakerStatus.trippedStatus) {
                        if (loopWithHealthCheckDelay) {
                            val delayTime = healthCheckInterval.random(Random) * 1000L
                            RdsLog.info("RDSCircuitBreaker", "${delayTime / 1000}s后执行延迟健康检查")
                            delay(delayTime)
                        } else {
                            RdsLog.info("RDSCircuitBreaker", "初始化进入，不延迟，直接进行健康检查")
                            loopWithHealthCheckDelay = true
                        }
                        if (ProcessUtils.isMainProcess(context)) {
                            RdsLog.debug("处于主进程，准备执行健康检查")
                            // Only an OK result recovers; any other result leaves the status
                            // tripped and the loop runs another wait and check.
                            healthChecker.check {
                                RdsLog.info("健康检查结果：" + it.name)
                                if (it == ServerHealthChecker.RESULT.OK) {
                                    // 服务探测可用，恢复为正常状态
                                    recoverFromCircuitBreaker()
                                }
                            }
                        } else {
                            RdsLog.debug("处于非主进程，准备调用 GET IPC 方法获取状态")
                            // 通过与主进程通信获取实时状态
                            ContentProviderIPCInterface.send(
                                method = "getRdsCircuitBreakerStatus",
                                arg = null,
                                processType = IPCInterface.ProcessType.MAIN
                            )
                        }
                    }
                }
            } else {
                // Reached when the status turns normal, cancelling the loop and clearing the job
                // so the next trip starts a new one.
                RdsLog.debug("健康检查任务已取消")
                healthCheckJob?.cancel()
                healthCheckJob = null
            }
        }
    }

    private fun triggerCircuitBreaker() {
        RdsLog.info("RDSCircuitBreaker", "triggerCircuitBreaker - 触发熔断")
        setStatus(CircuitBreakerStatus.trippedStatus)
    }

    /**
     * Wraps the Int value stored in MMKV and sent as the IPC payload: 0 is normal and 1 is
     * tripped.
     */
    @JvmInline
    private value class CircuitBreakerStatus(val value: Int) {

        companion object {
            val normalStatus: CircuitBreakerStatus
                get() = CircuitBreakerStatus(0)

            val trippedStatus: CircuitBreakerStatus
                get() = CircuitBreakerStatus(1)

            // 未知的值按正常状态处理
            fun resolve(value: Int): CircuitBreakerStatus = when (value) {
                0 -> normalStatus
                1 -> trippedStatus
                else -> normalStatus
            }
        }
    }
}
