/*
 * Forwards log text to a logger object in the host app, found by reflection from class, field and
 * method names given to init. Each level method adds the shared tag, checks the numeric level
 * threshold and calls write, which formats 'TAG [L] message' and invokes the found one-String
 * method. Nothing is written until init has succeeded, and failures in init or during a call are
 * absorbed rather than passed to the caller.
 */
package com.geetest.onelogin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通过反射方式调用宿主App的日志输出
 */
public abstract class ReflectLogger {

    /**
     * Set only after init has found the class, field and method; write checks it together with the
     * two references.
     */
    private static boolean enabled = false;
    private static Object logger;
    private static Method logMethod;
    private static String tag = "";
    /**
     * Lower values let more through: at the default 1 every level is written; at 3 only info,
     * warn, fatal and error; error is written at any level.
     */
    private static int level = 1;

    public static void setLevel(int level) {
        ReflectLogger.level = level;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 写入ERROR日志
     */
    public static void logError(String message) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70210);
        logErrorTagged(tag, message);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70210);
    }

    /**
     * 写入INFO日志
     */
    public static void logInfo(String message) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70207);
        logInfoTagged(tag, message);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70207);
    }

    /**
     * 写入Verbose日志
     *
     * @param message:日志的内容
     */
    public static void logVerbose(String message) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70205);
        logVerboseTagged(tag, message);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70205);
    }

    /**
     * 写入WARN日志
     */
    public static void logWarn(String message) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70208);
        logWarnTagged(tag, message);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70208);
    }

    /**
     * 初始化
     *
     * @param logArgs 如: xxxx.xxxx.XXX.XXX, INSTANCE, logInfo, LogTag
     */
    public static void init(String[] logArgs) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70203);
        try {

            // logArgs[0] is a fully qualified class name and logArgs[1] names a static field on it
            // holding the logger instance; fewer than three entries throw and are caught below.
            Class<?> clazz = Class.forName(logArgs[0]);
            Field field = clazz.getDeclaredField(logArgs[1]);
            // For a static field the object passed to get is ignored, so passing the Class works.
            logger = field.get(clazz);
            // getMethod only finds a public method, possibly inherited, taking exactly one String.
            logMethod = logger.getClass().getMethod(logArgs[2], String.class);
            enabled = true;
            // The tag is taken only when exactly four entries are given; any other count leaves
            // the previous tag.
            if (logArgs.length == 4) {
                tag = logArgs[3];
            }
        } catch (Exception ex) {
            // A failed lookup never reaches the line that sets enabled, so this call turns nothing
            // on.
            DebugErrorState.recordError(ex);
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70203);
    }

    /**
     * 写入FATAL日志
     */
    public static void logFatal(String message) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70209);
        logFatalTagged(tag, message);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70209);
    }

    /**
     * 写入ERROR标签的日志
     */
    public static void logErrorTagged(String TAG, String message) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70216);
        // Error is written with no level check, unlike every other level.
        write("E", TAG, message);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70216);
    }

    /**
     * 写入INFO标签的日志
     */
    public static void logInfoTagged(String TAG, String message) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70213);
        if (level <= 3) write("I", TAG, message);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70213);
    }

    /**
     * 写入VERBOSE标签的日志
     */
    public static void logVerboseTagged(String TAG, String message) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70211);
        // Verbose needs level 1 or lower and debug level 2 or lower; these are the first to drop
        // as level rises.
        if (level <= 1) write("V", TAG, message);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70211);
    }

    /**
     * 写入WARN标签的日志
     */
    public static void logWarnTagged(String TAG, String message) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70214);
        if (level <= 4) write("W", TAG, message);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70214);
    }

    /**
     * 写入FATAL标签的日志
     */
    public static void logFatalTagged(String TAG, String message) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70215);
        // Fatal shares the E label with error but, unlike error, is dropped when level is above 5.
        if (level <= 5) write("E", TAG, message);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70215);
    }

    /**
     * 判断Log是否已经初始化
     */
    public static Object isConfigured() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70204);
        // Same three-part check that write uses; the Boolean is boxed and returned as Object.
        Boolean configured = enabled && logger != null && logMethod != null;
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70204);
        return configured;
    }

    /**
     * 写入DEBUG日志
     */
    public static void logDebug(String message) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70206);
        logDebugTagged(tag, message);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70206);
    }

    /**
     * 写入DEBUG标签的日志
     */
    public static void logDebugTagged(String TAG, String message) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70212);
        if (level <= 2) write("D", TAG, message);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70212);
    }

    /**
     * 写入日志
     */
    public static void write(String level, String TAG, String message) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70217);
        if (enabled && logger != null && logMethod != null) {
            StringBuilder buffer = new StringBuilder();
            // Example: tag 'App', level 'W', message 'slow' becomes 'App [W] slow'.
            buffer.append(TAG).append(" [").append(level).append("] ").append(message);
            try {
                // Any failure of the reflective call, including an exception thrown by the host
                // logger, is swallowed here.
                logMethod.invoke(logger, buffer.toString());
            } catch (Exception ignored) {
            }
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70217);
    }
}
