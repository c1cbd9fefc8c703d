/*
 * Reports total RAM and the size and free space of the data partition as one JSON object. RAM
 * comes from getTotalMemory, which returns 0 if the system query fails, and the block figures come
 * from StatFs. Any exception is logged, and the fields written up to that point are kept.
 */
package app.integrity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.sensorsdata.analytics.android.sdk.SALog;

import org.json.JSONObject;

public class MemoryStorageCollector {

    public JSONObject getMemoryStorageInfo(Context context) {
        BlockTracer2.enter(41600);
        JSONObject deviceJSON = new DeviceJsonObject();
        try {
            long totalMem = getTotalMemory(context);
            deviceJSON.put("ram_total_size", totalMem);
            // totalMem is in bytes, so this value is in kilobytes, rounded down.
            deviceJSON.put("ram_total", totalMem / 1024);
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = statFs.getBlockSizeLong();
            deviceJSON.put("rom_block_size", blockSize);
            long blockSizeKB = blockSize / 1024;
            long availableBlocks = statFs.getAvailableBlocksLong();
            long totalBlocks = statFs.getBlockCountLong();
            // Sizes end up in whole megabytes through integer division. A 4096-byte block is 4 KB,
            // and 1,000,000 blocks give 4,000,000 / 1024 = 3906. A block smaller than 1024 bytes
            // gives 0 for both totals.
            deviceJSON.put("rom_total", totalBlocks * blockSizeKB / 1024);
            deviceJSON.put("rom_available", blockSizeKB * availableBlocks / 1024);
            deviceJSON.put("rom_available_block_cnt", availableBlocks);
            deviceJSON.put("rom_block_cnt", totalBlocks);
        } catch (Exception e) {
            SALog.i("SA.LZTracker", e);
        }
        BlockTracer2.exit(41600);
        return deviceJSON;
    }

    public long getTotalMemory(Context context) {
        BlockTracer2.enter(41601);
        long totalMem = 0L;
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(mi);
            totalMem = mi.totalMem;
        } catch (Exception e) {
            SALog.i("SA.LZTracker", e);
        }
        BlockTracer2.exit(41601);
        return totalMem;
    }
}
