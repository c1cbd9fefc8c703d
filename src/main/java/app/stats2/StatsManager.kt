/*
 * Routes statistic events by function name, either straight to a StatisticChannel or into a
 * per-function BufferedChannel. A function with no configured mode is treated as mode 2, so its
 * events queue until setFuncMode switches it to 0, which replays the queue in order. reportError,
 * sendEvent and sendRealtimeEvent ignore the modes. All mode and buffer state is read and changed
 * under one lock.
 */
package app.stats2

/**
 * 统计管理器
 * 
 * 管理统计事件的发送，支持多种上报通道：
 * - StatisticChannel: 默认通道，直接上报
 * - BufferedChannel: 缓冲通道，延迟上报
 * 
 * 支持按函数名配置上报模式，允许不同功能模块使用不同的上报策略。
 * 单例模式。
 */
object StatsManager {

    private var pendingBuffers = mutableMapOf<String, BufferedChannel>()
    private var channel: ReportSink = StatisticChannel()
    private var lock = Object()
    // 默认采用key缓存的模式，功能开启后手动flush
    private val funcModes = mutableMapOf<String, Int>()

    fun reportByMode(func: String, eventName: String, content: Map<String, Any?>) {
        // 模式 0：直接上报；模式 2：缓存，直到首次 flush
        synchronized(lock) {
        // An unknown func is treated as 2 here without being recorded in funcModes.
        when (funcModes[func] ?: 2) {
            0 -> {
                channel.report(eventName, content)
            }

            2 -> {
                synchronized(lock) {
                    pendingBuffers.getOrPut(func) {
                        BufferedChannel()
                    }.report(eventName, content)
                }
            }
        }
        }
    }

    /**
     * Called only by setFuncMode while the lock is held. It replays events in order, then clears
     * them so each is sent once.
     */
    private fun flushBuffered(func: String) {
        synchronized(lock) {
            val buffered = pendingBuffers[func]
            if (buffered != null) {
                buffered.events.forEach {
                    channel.report(it.first, it.second)
                }
                buffered.events.clear()
            }
        }
    }

    /**
     * 上报错误检测事件
     */
    fun reportError(module: String, func: String, msg: String, intMsg: Int = -2) {
        val params = mutableMapOf<String, Any?>()
        params["sdk_v"] = "0.13.0"
        params["name"] = "TekiAPM"
        params["module"] = module
        params["func"] = func
        params["msg"] = msg
        // -2 marks "no extra value", so extra_int is added only for other values.
        if (intMsg != -2) {
            params["extra_int"] = intMsg
        }
        channel.report("EVENT_INFRA_SDK_ERROR", params)
    }

    fun setFuncMode(func: String, mode: Int) {
        synchronized(lock) {
            // Example: a first call setFuncMode("a", 0) stores 2, reads it as old, sets 0 and
            // flushes a's buffer. Switching from 0 back to 2 flushes nothing.
            val old = funcModes.getOrPut(func) { 2 }
            funcModes[func] = mode
            if (old == 2 && mode == 0) {
                flushBuffered(func)
            }
        }
    }

    fun sendEvent(eventId: String, params: Map<String, Any?>) {
        return channel.report(eventId, params)
    }

    /**
     * 发送实时事件
     * @param eventId 事件ID
     * @param params 事件参数
     * @return 是否成功
     */
    fun sendRealtimeEvent(eventId: String, params: Map<String, Any?>): Boolean {
        // Unlike sendEvent, this returns whether the channel handled the event.
        return channel.handle(eventId, params)
    }
}
