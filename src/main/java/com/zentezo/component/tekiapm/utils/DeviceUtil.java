/*
 * Samples device and process metrics: this process's CPU share, system memory, screen width and
 * storage sizes, from /proc files, StatFs and Android system services. Most failures turn into a
 * sentinel (-1, -1.0, 0 or null) plus a log line rather than an exception, so callers must check
 * the return value. Both CPU-rate methods take two samples 360 ms apart and sleep in between,
 * blocking the calling thread. getCpuRate tries the per-process rate first and falls back to the
 * /proc/stat method only when that fails on releases before Android O.
 */
package com.zentezo.component.tekiapm.utils;

import android.app.ActivityManager;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Pattern;

import logging.TekiLogger;

public abstract class DeviceUtil {

    /**
     * This filter accepts names made of "cpu" followed by exactly one digit. So cpu0 to cpu9
     * match, while cpu10 and cpufreq do not.
     */
    public static final FileFilter cpuDirFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return Pattern.matches("cpu[0-9]", file.getName());
        }
    };

    /**
     * A negative rate marks a failed read. On API 26 and later the -1.0 is returned as is instead
     * of trying the fallback.
     */
    public static final double getCpuRate() {
        double appCpuRate = getAppCpuRate();
        return (appCpuRate < 0.0
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                ? getProcessCpuRate() : appCpuRate;
    }

    /**
     * The result is the process's CPU-time delta as a percentage of the total-time delta over the
     * sleep. For example, an app time going from 1000 to 1030 against a total going from 50000 to
     * 50600 gives 30/600*100 = 5.0. A non-positive first sample returns -1.0 at once without
     * sleeping.
     */
    public static final double getAppCpuRate() {
        long start = System.currentTimeMillis();
        long time1 = CpuInfo.INSTANCE.getTotalTimeInState();
        long appTime1 = getAppCpuTime();
        if ((time1 <= 0) || (appTime1 <= 0)) {
            return -1.0; // 异常，-1代表系统CPU信息读取失败
        } else {
            SystemClock.sleep(360L);
            long time2 = CpuInfo.INSTANCE.getTotalTimeInState();
            long appTime2 = getAppCpuTime();
            // 判断分母为0
            double result = 0 != (time2 - time1)
                    ? (double) (appTime2 - appTime1) / (time2 - time1) * 100
                    : 0;
            TekiLogger.debug("DeviceUtil",
                    "getAppCpuRate cost:" + (System.currentTimeMillis() - start - 480L)
                            + ",rate:" + result);
            return result;
        }
    }

    public static final int getMyPid() {
        return android.os.Process.myPid();
    }

    /**
     * The returned sum is utime plus stime, fields 14 and 15 of /proc/<pid>/stat (indexes 13 and
     * 14 after splitting on single spaces), in clock ticks. Any failure returns -1, including a
     * null line, which throws and is caught; try-with-resources closes the file either way.
     */
    public static final long getAppCpuTime() {
        try (RandomAccessFile appStatReader =
                     new RandomAccessFile("/proc/" + getMyPid() + "/stat",
                             "r");) {

            String line = appStatReader.readLine();
            String[] app = line.split(" ");
            return Long.parseLong(app[13]) + Long.parseLong(app[14]);
        } catch (Exception e) {
            TekiLogger.info("DeviceUtil", "RandomAccessFile(App Stat) reader " +
                    "fail, " + "error:  " + e.toString());
            return -1L;
        }
    }

    /**
     * This method computes the same percentage from raw /proc files. It sums seven CPU-state
     * counters from the first line of /proc/stat and compares that with this process's
     * utime+stime. It reads both values before and after a 360 ms sleep, and each read opens and
     * closes its own file.
     */
    public static final double getProcessCpuRate() {
        long start = System.currentTimeMillis();
        RandomAccessFile processStatReader = null;
        RandomAccessFile appStatReader = null;
        String[] app;
        String[] process;
        long cpuTime1 = 0L;
        long appTime1 = 0L;
        try {
            processStatReader = new RandomAccessFile("/proc/stat", "r");
            // The aggregate line starts with "cpu" and two spaces, so splitting on one space
            // leaves an empty token at index 1. Indexes 2 to 8 are therefore user, nice, system,
            // idle, iowait, irq and softirq.
            process = processStatReader.readLine().split(" ");
            cpuTime1 += Long.parseLong(process[2]) + Long.parseLong(process[3])
                    + Long.parseLong(process[4]) + Long.parseLong(process[5])
                    + Long.parseLong(process[6]) + Long.parseLong(process[7])
                    + Long.parseLong(process[8]);

        } catch (Exception e) {

            TekiLogger.info("DeviceUtil", "RandomAccessFile(Process Stat) reader " +
                    "fail, " +
                    "error: %s" + e.toString());
            // A failed first read counts as zero, so the later difference is measured from zero.
            cpuTime1 = 0L;
        } finally {
            if (processStatReader != null) {
                try {
                    processStatReader.close();
                } catch (Exception e) {
                    TekiLogger.info("DeviceUtil", "close process reader " + e.toString
                            ());
                }
            }
        }
        try {
            appStatReader = new RandomAccessFile("/proc/" + getMyPid() + "/stat",
                    "r");
            app = appStatReader.readLine().split(" ");
            appTime1 += Long.parseLong(app[13]) + Long.parseLong(app[14]);
        } catch (Exception e) {
            TekiLogger.info("DeviceUtil", "RandomAccessFile(App Stat) reader " +
                    "fail, error:  " + e.toString());
            appTime1 = 0L;
        } finally {
            if (appStatReader != null) {
                try {
                    appStatReader.close();
                } catch (Exception e) {
                    TekiLogger.info("DeviceUtil", "close app reader  " + e.toString());
                }
            }
        }

        SystemClock.sleep(360L);
        // a failed second read keeps the first reading
        long cpuTime2 = cpuTime1;
        long appTime2 = appTime1;
        try {
            processStatReader = new RandomAccessFile("/proc/stat", "r");

            process = processStatReader.readLine().split(" ");
            cpuTime2 = Long.parseLong(process[2]) + Long.parseLong(process[3])
                    + Long.parseLong(process[4]) + Long.parseLong(process[5])
                    + Long.parseLong(process[6]) + Long.parseLong(process[7])
                    + Long.parseLong(process[8]);
            // From here cpuTime2 holds the tick delta across the sleep, not an absolute value.
            cpuTime2 -= cpuTime1;
        } catch (Exception e) {

            TekiLogger.info("DeviceUtil", "RandomAccessFile(Process Stat) reader " +
                    "fail, " +
                    "error: %s" + e.toString());
        } finally {
            if (processStatReader != null) {
                try {
                    processStatReader.close();
                } catch (Exception e) {
                    TekiLogger.info("DeviceUtil", "close process reader " + e.toString
                            ());
                }
            }
        }
        try {
            appStatReader = new RandomAccessFile("/proc/" + getMyPid() + "/stat",
                    "r");
            app = appStatReader.readLine().split(" ");
            appTime2 = Long.parseLong(app[13]) + Long.parseLong(app[14]);
            // After this, appTime2 is the process delta, so the result below is delta ratio times
            // 100. For example, totals going from 100000 to 100400 and the app going from 2000 to
            // 2020 give 20/400*100 = 5.0. A zero CPU delta yields 0.
            appTime2 -= appTime1;
        } catch (Exception e) {
            TekiLogger.info("DeviceUtil", "RandomAccessFile(App Stat) reader " +
                    "fail, error:  " + e.toString());

        } finally {
            if (appStatReader != null) {
                try {
                    appStatReader.close();
                } catch (Exception e) {
                    TekiLogger.info("DeviceUtil", "close app reader  " + e.toString());
                }
            }
        }
        // 判断分母为0
        double result = (0 != cpuTime2) ? (double) (appTime2) / cpuTime2 * 100 : 0;
        TekiLogger.info("DeviceUtil", "getAppCpuRate cost:" + (System.currentTimeMillis() - start) + ",rate:" + result);

        return result;
    }

    /**
     * This fills ActivityManager.MemoryInfo, which describes system-wide memory rather than this
     * process alone. Any exception, including a null service, is logged and returns null.
     */
    public static final ActivityManager.MemoryInfo getProcessMemoryInfo(Context context) {
        try {
            ActivityManager am =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            return memoryInfo;
        } catch (Exception e) {
            TekiLogger.info("DeviceUtil", "getProcessMemoryInfo fail, error:  " + e.toString
                    ());
            return null;
        }
    }

    /**
     * This returns availMem in bytes. There is no try block here, so a failure from the service
     * lookup or the call reaches the caller.
     */
    public static final long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo mem;
        mem = new ActivityManager.MemoryInfo();
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mem);

        return mem.availMem;
    }

    /**
     * The width in pixels comes from the default display's metrics; any failure returns -1.
     */
    public static final int getScreenWidth(Context context) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            return outMetrics.widthPixels;
        } catch (Exception e) {
            return -1;

        }

    }

    /**
     * This needs StorageStatsManager, which exists from API 26; getTotalStorageBytes only calls it
     * on O and later. It reports the total bytes of the default internal storage volume, or -1
     * after an IOException.
     */
    public static final long getStorageStatsTotalBytes(Context context) {
        StorageStatsManager storageStatsManager =
                (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);

        try {
            return storageStatsManager.getTotalBytes(StorageManager.UUID_DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The total size of the data partition is its block count times block size; for example,
     * 1,000,000 blocks of 4096 bytes gives 4,096,000,000. A missing directory or a failing StatFs
     * returns -1.
     */
    public static final long getDataPartitionBytes() {
        File dataDir = Environment.getDataDirectory();
        if (!dataDir.exists()) {
            return -1;
        }

        try {
            StatFs stat = new StatFs(dataDir.getAbsolutePath());
            long totalBlocks = stat.getBlockCountLong();
            long blockSize = stat.getBlockSizeLong();
            return totalBlocks * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    public static final long getTotalStorageBytes(Context context) {
        long bytes;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bytes = getStorageStatsTotalBytes(context);
        } else {
            bytes = -1;
        }

        // A -1 from either branch, including every pre-O device, falls back to the StatFs size of
        // the data partition.
        return bytes == -1L ? getDataPartitionBytes() : bytes;
    }

    public static final long getExternalAvailableBytes() {
        long ret = -1;

        try {
            // Any exception is swallowed here, leaving the -1 initial value as the result.
            ret = (new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath())).getAvailableBytes();
        } catch (Exception e) {

        }

        return ret;
    }
}
