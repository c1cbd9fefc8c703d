package app.timing

import java.util.concurrent.atomic.AtomicLong

/**
 * ID 生成器
 * 
 * 使用单例模式生成自增唯一 ID。
 * 线程安全，使用 AtomicLong 和 synchronized 保证并发安全。
 */
class IdGenerator {

    /**
     * 序列生成器
     * 
     * 伴生对象，提供同步的 ID 生成方法
     */
    companion object Sequencer {

        private val counter = AtomicLong(1)

        /**
         * 获取下一个 ID
         * 
         * @return 唯一的自增 ID
         */
        @Synchronized
        fun nextId(): Long {
            // The value before the increment is returned, so ids start at 1 and go 2, 3, and so
            // on.
            return counter.getAndIncrement()
        }
    }
}
