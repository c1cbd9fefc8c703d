/*
 * Immutable holder for a device's CPU frequency, memory size, screen width, disk size and
 * performance score, with value equality over all five fields. The fields are public and final.
 * Only three of them also have getters, and every value is set once in the constructor.
 */
package com.zentezo.component.tekiapm.utils;

/**
 * <b>ClassName:</b> DeviceScore<br>
 * <b>Description:</b> 机型分档，性能评分<br>
 */

public final class DeviceScore {

    /**
     * cpu 频率
     */
    public final long cpuFreq;
    /**
     * 内存大小
     */
    public final long memSize;
    /**
     * 手机的宽度，单位：px
     */
    public final int widthPixel;
    /**
     * 磁盘大小
     */
    public final long diskSize;
    /**
     * 机型对应的性能分值
     */
    public final int score;

    public DeviceScore(long cpuFreq, long memSize, int widthPixel, long diskSize, int score) {
        this.cpuFreq = cpuFreq;
        this.memSize = memSize;
        this.widthPixel = widthPixel;
        this.diskSize = diskSize;
        this.score = score;
    }

    public final long getCpuFreq() {
        return cpuFreq;
    }

    public final long getDiskSize() {
        return diskSize;
    }

    public final int getScore() {
        return score;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The class is final, so this instanceof check cannot make equality asymmetric through a
        // subclass. Null also fails the check and returns false.
        if (!(obj instanceof DeviceScore)) {
            return false;
        }
        DeviceScore deviceScore = (DeviceScore) obj;
        if (this.cpuFreq != deviceScore.cpuFreq) {
            return false;
        }
        if (this.memSize != deviceScore.memSize) {
            return false;
        }
        if (this.widthPixel != deviceScore.widthPixel) {
            return false;
        }
        if (this.diskSize != deviceScore.diskSize) {
            return false;
        }
        if (this.score != deviceScore.score) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // This is the usual 31-multiplier fold, in the same field order as equals, so equal
        // objects hash equally. For example, with cpuFreq 2 and memSize 3 the second step gives
        // 2*31+3 = 65. Overflow wraps silently, which is harmless for a hash.
        int result = Long.hashCode(cpuFreq);
        result = result * 31 + Long.hashCode(memSize);
        result = result * 31 + Integer.hashCode(widthPixel);
        result = result * 31 + Long.hashCode(diskSize);
        result = result * 31 + Integer.hashCode(score);
        return result;
    }


    @Override
    public String toString() {
        return "DeviceScore(cpuFreq=" + this.cpuFreq + ", memSize=" + this.memSize + ", " +
                "widthPixel=" + this.widthPixel + ", diskSize=" + this.diskSize + ", score=" + this.score + ')';
    }

}
