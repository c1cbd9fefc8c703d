/*
 * Accumulates the number of calls and the total duration for one label, and renders them as text
 * in two formats.
 */
package com.zentezo.component.tekiapm.tracer.block;

/**
 * 消息调度阻塞统计信息
 */
public final class BlockStatistic {

    public int count;

    public int indent;

    public int label;

    public int totalDuration;

    public BlockStatistic(int label, int totalDuration, int indent) {
        this.label = label;
        this.totalDuration = totalDuration;
        this.indent = indent;
        // Construction counts as the first occurrence, with totalDuration as its duration.
        this.count = 1;
    }

    public final void add(long duration) {
        this.count++;
        // The long is cast to int before it is added, so large values lose their high bits.
        this.totalDuration += (int) duration;
    }

    public final String format() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < this.indent; i++) {
            stringBuffer.append('.');
        }
        // The indent becomes leading dots. For example, indent 2, label 5, count 3 and total 40
        // give "..5 3 40", while toString gives "2,5,3,40".
        return "" + stringBuffer + this.label + " " + this.count + " " + this.totalDuration;
    }

    @Override
    public String toString() {
        return this.indent + "," + this.label + "," + this.count + "," + this.totalDuration;
    }
}
