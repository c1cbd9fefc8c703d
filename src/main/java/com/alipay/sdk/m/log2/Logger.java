/*
 * Appends lines to a single log file set up through static fields. configure sets the directory,
 * file name and prefix. log and logException wrap their text in a one-element list for writeLines,
 * which adds the prefix, creates the directory and file when missing, and either appends or starts
 * the file over. All methods that touch the file are static synchronized, so writers share one
 * class lock.
 */
package com.alipay.sdk.m.log2;

import com.alipay.sdk.m.strings.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class Logger {

    public static String logDir = "";
    public static String logFileName = "";
    public static String logPrefix = "";

    public static synchronized void configure(String logDir, String logFileName, String logPrefix) {

        Logger.logDir = logDir;
        Logger.logFileName = logFileName;
        Logger.logPrefix = logPrefix;
    }

    public static synchronized void log(String log) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64495);
        List<String> list = new ArrayList<String>();
        list.add(log);
        writeLines(list);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64495);
    }

    public static synchronized void logException(Throwable t) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64496);
        List<String> list = new ArrayList<String>();
        list.add(stackTraceToString(t));
        writeLines(list);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64496);
    }

    public static synchronized void writeLines(List<String> lines) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64497);
        // Nothing is written until configure supplies a file name and a prefix; until then the
        // call returns silently.
        if (StringUtils.isBlank(logFileName) || StringUtils.isBlank(logPrefix)) {
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64497);
            return;
        }

        StringBuffer buff = new StringBuffer();
        buff.append(logPrefix);
        for (String line : lines) {
            buff.append(", " + line);
        }
        buff.append("\n");
        // Any I/O failure below is swallowed, so a logging call never throws and the line is
        // simply lost.
        try {
            File logDir2 = new File(logDir);
            if (!logDir2.exists()) {
                logDir2.mkdirs();
            }

            // 获取日志文件对象
            File file = new File(logDir, logFileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            // 保持LOG文件在有效大小范围
            long fileSize = file.length();
            FileWriter fw = null;
            // Example: a 51,000-byte file and a 300-character line give 51,300, which is above
            // 51,200. The file is then rewritten and holds only the new line.
            if (fileSize + buff.length() <= 1024 * 50) {
                fw = new FileWriter(file, true);
            } else {
                fw = new FileWriter(file); //重新写入
            }
            try {
                fw.write(buff.toString());
                fw.flush();
            } finally {
                fw.close();
            }
        } catch (Exception e) {
            // 忽略所有异常
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64497);
    }

    public static String stackTraceToString(Throwable ex) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64498);
        // A null throwable yields an empty string, so logException still writes a line holding
        // just the prefix.
        if (ex != null) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            String stackTrace = writer.toString();
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64498);
            return stackTrace;
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64498);
        return "";
    }

}
