/*
 * Queues every reported event in arrival order without sending it. StatsManager replays and clears
 * the events under its lock, and handle returns false because nothing is delivered.
 */
package app.stats2

import java.util.LinkedList

/**
 * 缓冲通道
 * 
 * 将统计事件缓存在内存队列中，延迟上报。
 */
class BufferedChannel : ReportSink {

    val events = LinkedList<Pair<String, Map<String, Any?>>>()

    override fun report(eventName: String, params: Map<String, Any?>) {
        events.add(Pair(eventName, params))
    }

    /**
     * 缓冲通道不支持实时上报，直接缓存
     */
    override fun handle(eventId: String, params: Map<String, Any?>): Boolean {
        events.add(Pair(eventId, params))
        return false  // 缓存模式返回false
    }
}
