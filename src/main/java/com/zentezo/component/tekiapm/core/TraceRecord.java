/*
 * Mutable record of a name and two durations that describe joins into one line.
 */
package com.zentezo.component.tekiapm.core;

/**
 * 方法调用记录
 */
public final class TraceRecord implements TraceDescribable {

    public long cpuDuration;

    public long dispatchDuration;

    public String name;

    public TraceRecord(String name) {
        this.name = name;
        // Both durations start at -1 until they are set. For example, new
        // TraceRecord("a").describe() gives "a, dispatchDuration=-1, cpuDuration=-1".
        this.dispatchDuration = -1;
        this.cpuDuration = -1;
    }

    public final void setCpuDuration(long cpuDuration) {
        this.cpuDuration = cpuDuration;
    }

    public final void setDispatchDuration(long dispatchDuration) {
        this.dispatchDuration = dispatchDuration;
    }

    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public String describe() {
        return this.name + ", dispatchDuration=" + this.dispatchDuration + ", cpuDuration=" + this.cpuDuration;
    }
}
