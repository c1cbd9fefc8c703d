/*
 * Collects the settings of a remote task in one Bundle of named keys, which getProperties hands to
 * the TaskCallback consumer. On construction each instance takes an id from a counter shared by
 * every instance. It then presets host, path and op from a TaskProperty annotation on its concrete
 * class. The setters write into that Bundle and return this, so they can be chained. Timeouts are
 * clamped to 5–90 seconds before they are stored, and each method brackets its body in
 * BlockTracer2 enter/exit calls.
 */
package com.dorvinia.cylavik.quasafen.remote

import android.os.Bundle
import androidx.annotation.Keep
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import app.task.TaskCallback
import java.util.concurrent.atomic.AtomicInteger

/** 默认的实现 */
abstract class AbstractTaskWrapper : TaskCallback {
    @Keep
    companion object {
        /**
         * Starts at 32751, so the first id returned is 32762.
         */
        private val sIdCounter = AtomicInteger(32751)

        fun genNextId(): Int {
            BlockTracer2.enter(19680)
            // The counter is reset to 0 only when it holds exactly 32753. Trace: calls return
            // 32762, then 32763; the third call finds 32753, resets, returns 11 and leaves 1.
            sIdCounter.compareAndSet(32753, 0)
            val nextId = sIdCounter.getAndIncrement() + 11
            BlockTracer2.exit(19680)
            return nextId
        }

        @JvmField
        val EMPTY_BUF: ByteArray = ByteArray(0)

        /**
         * Clamps value into [min, max]; min is checked first, so if min > max the result is min
         * for small values and max for large ones.
         */
        internal fun getRange(value: Long, min: Long, max: Long): Long {
            if (value < min) {
                return min
            } else if (value > max) {
                return max
            }
            return value
        }

        /** 一般请设置超时时间在5s到90s间，超出范围后会使用上下边界条件的最大最小值。 毫秒单位。 */
        @JvmStatic
        fun getSafeTimeout(timeout: Long): Long {
            var timeout = timeout
            BlockTracer2.enter(19679)
            // For example, 1000 becomes 5000, 120000 becomes 90000 and 30000 is unchanged.
            timeout = getRange(timeout, 5 * 1000L, 90 * 1000L)
            BlockTracer2.exit(19679)
            return timeout
        }
    }

    /**
     * Assigning a new Bundle drops every earlier setting, including the taskId written in init,
     * after which getTaskId returns -1.
     */
    var mProperties: Bundle = Bundle()
        set(value) {
            BlockTracer2.enter(19763)
            field = value;
            BlockTracer2.exit(19763)
        }

    /**
     * Stays -1 unless the annotation or setOP supplies a value; the annotation path sets only this
     * field, while setOP also writes the "op" key.
     */
    var op = -1

    init {
        // The id is stored before the annotation is read, so setHttpRequest adds to the same
        // Bundle rather than replacing it.
        setTaskId(genNextId())
        val taskProperty: TaskProperty? = this::class.java.getAnnotation(TaskProperty::class.java)
        if (taskProperty != null) {
            setHttpRequest(taskProperty.host, taskProperty.path)
            op = taskProperty.op
        }
    }

    override fun getProperties(): Bundle {
        return mProperties
    }

    fun limit(limitFlow: Boolean, limitFreq: Boolean): AbstractTaskWrapper {
        BlockTracer2.enter(19776)
        mProperties.putBoolean("limitFlow", limitFlow)
        mProperties.putBoolean("limitFreq", limitFreq)
        BlockTracer2.exit(19776)
        return this
    }

    fun setHttpRequest(host: String, path: String): AbstractTaskWrapper {
        BlockTracer2.enter(19775)
        // 如果没设置，就使用默认配置
        mProperties.putString("host",  if("" == host) null else host)
        // The path is stored as given, even when empty.
        mProperties.putString("cgiPath", path)
        BlockTracer2.exit(19775)
        return this
    }

    fun setNeedAuth(needAuth: Boolean): AbstractTaskWrapper {
        BlockTracer2.enter(19774)
        mProperties.putBoolean("needAuth", needAuth)
        BlockTracer2.exit(19774)
        return this
    }

    fun setNetworkStatusSensitive(networkStatusSensitive: Boolean): AbstractTaskWrapper {
        BlockTracer2.enter(19770)
        mProperties.putBoolean("networkStatusSensitive", networkStatusSensitive)
        BlockTracer2.exit(19770)
        return this
    }

    /** 该接收仅用来标识@TaskProperty的op。 */
    fun setOP(op: Int): AbstractTaskWrapper {
        BlockTracer2.enter(19764)
        this.op = op
        mProperties.putInt("op", op)
        BlockTracer2.exit(19764)
        return this
    }

    fun setPriority(priority: Int): AbstractTaskWrapper {
        BlockTracer2.enter(19768)
        mProperties.putInt("priority", priority)
        BlockTracer2.exit(19768)
        return this
    }

    fun setRetry(retry: Int): AbstractTaskWrapper {
        BlockTracer2.enter(19769)
        mProperties.putInt("retry", retry)
        BlockTracer2.exit(19769)
        return this
    }

    fun setSendOnly(sendOnly: Boolean): AbstractTaskWrapper {
        BlockTracer2.enter(19772)
        mProperties.putBoolean("sendOnly", sendOnly)
        BlockTracer2.exit(19772)
        return this
    }

    fun  /** 设置server超时时间 */
            setServerCost(timeout:Int): AbstractTaskWrapper {
        BlockTracer2.enter(19771)
        // Unlike setTimeout, this value is stored without clamping.
        mProperties.putInt("serverTimeout", timeout)
        BlockTracer2.exit(19771)
        return this
    }

    fun setTaskId(taskId: Int) {
        BlockTracer2.enter(19766)
        mProperties.putInt("taskId", taskId)
        BlockTracer2.exit(19766)
    }

    override fun getTaskId(): Int {
        BlockTracer2.enter(19765)
        // The default of -1 is returned when the key is absent.
        val retTaskId = this.mProperties.getInt("taskId", -1)
        BlockTracer2.exit(19765)
        return retTaskId
    }

    override fun toString(): String {
        BlockTracer2.enter(19777)
        val retTaskId = "AbstractTaskWrapper: " + mProperties.toReadableString()
        BlockTracer2.exit(19777)
        return retTaskId
    }

    fun setTimeout(timeout: Long): AbstractTaskWrapper {
        BlockTracer2.enter(19773)
        // The clamped value is stored, so a caller's 2000 is kept as 5000.
        mProperties.putLong("timeout", getSafeTimeout(timeout))
        BlockTracer2.exit(19773)
        return this
    }

    /**
     * Writes each entry as key=value; inside braces, in keySet order. A nested Bundle is written
     * recursively as its own braces, without its key, e.g. {taskId=5; {x=1; }}.
     */
    fun Bundle.toReadableString(): String {
        BlockTracer2.enter(19767)
        val builder = StringBuilder()
        builder.append('{')
        var value: Any? = null
        for (key in this.keySet()) {
            value = this.get(key)
            if (value is Bundle) {
                builder.append((value as Bundle).toReadableString())
            } else {
                builder.append(key)
                builder.append('=')
                builder.append(value)
                builder.append("; ")
            }
        }

        builder.append('}')
        BlockTracer2.exit(19767)
        return builder.toString()
    }
}
