/*
 * Static logging front that forwards each message to ReflectLogger and wraps every call in a
 * BlockTracer2 enter/exit pair with a fixed id per method. The target level differs from the
 * method name: logInfo goes to logFatal, logWarn to logInfo, logDebug to logVerbose and logVerbose
 * to logDebug.
 */
package com.geetest.onelogin;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class Logger2 {
    private static int logLevel = 1;

    public static void setLogLevel(int l) {
        logLevel = l;
    }

    public static void logInfo(String s) {
        BlockTracer2.enter(75733);
        ReflectLogger.logFatal(s);
        BlockTracer2.exit(75733);
    }

    public static void logWarn(String s) {
        BlockTracer2.enter(75732);
        ReflectLogger.logInfo(s);
        BlockTracer2.exit(75732);
    }

    public static void logDebug(String s) {
        BlockTracer2.enter(75730);
        ReflectLogger.logVerbose(s);
        BlockTracer2.exit(75730);
    }

    public static void logVerbose(String s) {
        BlockTracer2.enter(75731);
        ReflectLogger.logDebug(s);
        BlockTracer2.exit(75731);
    }

    public static void logTagged(String t, String s) {
        BlockTracer2.enter(75734);
        ReflectLogger.logDebugTagged(t, s);
        BlockTracer2.exit(75734);
    }

}
