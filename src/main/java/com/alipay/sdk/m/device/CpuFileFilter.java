/*
 * A file filter that accepts files whose whole name is "cpu" followed by one or more digits.
 */
package com.alipay.sdk.m.device;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * CPU Core number
 */
public class CpuFileFilter
        implements FileFilter {

    public final DeviceInfo2 deviceInfo;

    public CpuFileFilter(DeviceInfo2 deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public boolean accept(File pathname) {
        BlockTracer2.enter(63887);
        // Pattern.matches must match the full name, so "cpu0" and "cpu12" pass while "cpufreq" and
        // a bare "cpu" fail.
        boolean preresult = Pattern.matches("cpu[0-9]+", pathname.getName());
        BlockTracer2.exit(63887);
        return preresult ? true : false;
    }
}
