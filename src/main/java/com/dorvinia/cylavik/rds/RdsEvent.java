package com.dorvinia.cylavik.rds;

import java.util.HashMap;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

/**
 * <p>
 * {@link RdsEvent} 上报事件的键值参数
 * <p>
 */
public class RdsEvent {

    /**
     * Only ofString and ofLong create this map. On an instance made with new RdsEvent() it is
     * null, so every put method throws NullPointerException.
     */
    public HashMap params;

    /**
     * 创建RdsEvent对象的字符串k-v
     *
     * @param key   字符串键
     * @param value 字符串value
     * @return RdsEvent
     */
    public static RdsEvent ofString(String key, String value) {
        BlockTracer2.enter(42836);
        RdsEvent event = new RdsEvent();
        event.params = new HashMap();
        // Primitive values are stored boxed, e.g. putInt stores an Integer and putLong stores a
        // Long.
        event.params.put(key, value);
        BlockTracer2.exit(42836);
        return event;
    }

    /**
     * 创建RdsEvent对象的字符串键，long类型值
     *
     * @param key   字符串键
     * @param value long 类型值
     * @return RdsEvent
     */
    public static RdsEvent ofLong(String key, long value) {
        BlockTracer2.enter(42838);
        RdsEvent event = new RdsEvent();
        event.params = new HashMap();
        event.params.put(key, value);
        BlockTracer2.exit(42838);
        return event;
    }

    /**
     * 向RdsEvent对象添加整型值
     *
     * @param key   字符串键
     * @param value 整型值
     * @return RdsEvent
     */
    public RdsEvent putInt(String key, int value) {
        BlockTracer2.enter(42842);
        // Putting the same key again replaces the earlier value. Returning this allows chained
        // calls.
        this.params.put(key, value);
        BlockTracer2.exit(42842);
        return this;
    }

    /**
     * 向RdsEvent对象添加Long型值
     *
     * @param key   字符串键
     * @param value long型值
     * @return RdsEvent
     */
    public RdsEvent putLong(String key, long value) {
        BlockTracer2.enter(42843);
        this.params.put(key, value);
        BlockTracer2.exit(42843);
        return this;
    }

    /**
     * 向RdsEvent对象添加Double型值
     *
     * @param key   字符串键
     * @param value Double型值
     * @return RdsEvent
     */
    public RdsEvent putDouble(String key, Double value) {
        BlockTracer2.enter(42845);
        // A null Double is stored as a null value for the key.
        this.params.put(key, value);
        BlockTracer2.exit(42845);
        return this;
    }

    /**
     * 向RdsEvent对象添加String型值
     *
     * @param key   字符串键
     * @param value String型值
     * @return RdsEvent
     */
    public RdsEvent putString(String key, String value) {
        BlockTracer2.enter(42841);
        this.params.put(key, value);
        BlockTracer2.exit(42841);
        return this;
    }
}
