/*
 * Uploads finished daily log files and deletes older ones from a log directory. start2 runs
 * uploadAndPrune on a new thread through LogRotateTask. uploadAndPrune sorts the file names and
 * picks the newest file that is not today's. It reads that file, wraps its contents in JSON and
 * hands it to the uploader, then deletes files starting from the oldest.
 */
package com.alipay.sdk.m.log2;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alipay.sdk.m.strings.FileUtils;
import com.alipay.sdk.m.upload.LogUploader;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LogFileManager {

    public File logDir = null; // 日志文件夹
    public LogUploader uploader = null; // 日志上传接口

    public LogFileManager(String logDir, LogUploader uploader) {

        // 初始化日志目录
        this.logDir = new File(logDir);

        // 初始化上传接口实例
        this.uploader = uploader;
    }

    public void start2(Context ctx) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64446);
        Thread logRotateThread = new Thread(new LogRotateTask(this));
        logRotateThread.start();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64446);
    }

    public static void uploadAndPrune(LogFileManager manager) throws JSONException {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64445);
        manager.uploadAndPrune();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64445);
    }

    /**
     * Synchronized on the manager, so overlapping rotation threads run one after another instead
     * of deleting files under each other.
     */
    public final synchronized void uploadAndPrune() throws JSONException {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64447);
        // 遍历日志文件夹，若没有找到日志文件则直接返回
        if (logDir == null) {
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64447);
            return;
        }

        if (!(logDir.exists() && logDir.isDirectory())
                || logDir.list().length == 0) {
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64447);
            return;
        }

        List<String> logNames = new ArrayList<String>();
        for (String name : logDir.list()) {
            logNames.add(name); // 得到所有日志文件的文件名
        }

        // 日志文件名排序，大的在后
        Collections.sort(logNames);

        // 最新日志文件
        String newFileName = logNames.get(logNames.size() - 1);

        // 待删除的文件数
        int fileCount = logNames.size();
        // 最新文件是今天正在写入的日志时，不处理它，改为上传前一个文件
        if (newFileName.equals(todayLogFileName())) {
            // 只有今天的日志文件，直接返回
            if (logNames.size() < 2) {
                com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64447);
                return;
            }
            fileCount = logNames.size() - 1;
            newFileName = logNames.get(logNames.size() - 2);
        }

        // 读取待上传的日志文件并组装成json
        String jsonStr = buildErrorJson(FileUtils.readFile(logDir.getAbsolutePath(),
                newFileName));

        // 上传失败时保留该文件，不删除
        if (!uploader.logCollect(jsonStr)) {
            // The uploaded file is the last one counted, so lowering the count by one keeps
            // exactly that file for a later attempt.
            fileCount -= 1;
        }

        // 删除之前的日志文件
        for (int i = 0; i < fileCount; i++) {
            String fileName = logNames.get(i);
            new File(logDir, fileName).delete();
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64447);
    }

    /**
     * Returns the file name for the current local date: yyyyMMdd plus ".log".
     */
    @SuppressLint("SimpleDateFormat")
    public static String todayLogFileName() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64443);
        Date today = Calendar.getInstance().getTime();
        DateFormat df = new SimpleDateFormat("yyyyMMdd");
        String logFileName = df.format(today) + ".log";
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64443);
        return logFileName;
    }

    /**
     * Puts the file text under "error" beside a fixed "type" entry. If building the object throws,
     * an empty string is returned instead.
     */
    public static String buildErrorJson(String msg) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64442);
        JSONObject ret = new JSONObject();
        try {
            ret.put("type", "id");
            ret.put("error", msg);
        } catch (Exception e) {
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64442);
            return "";
        }
        String jsonStr = ret.toString();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64442);
        return jsonStr;
    }

}
