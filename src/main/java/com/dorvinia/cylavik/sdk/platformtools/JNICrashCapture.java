/*
 * Loads the native crashcapture library on class initialization and exposes a native initial call
 * that takes a base directory. onNativeCrash logs a stack string together with the current Java
 * stack.
 */
package com.dorvinia.cylavik.sdk.platformtools;

import android.util.Log;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import app.common.Logger2;
import app.common.NativeLoader;

public class JNICrashCapture {
    static {
        NativeLoader.loadLibrary("crashcapture");
    }

    public static native void initial(String basedir);

    public static void onNativeCrash(String stack) {
        BlockTracer2.enter(18237);
        Logger2.debug(stack + " " + Log.getStackTraceString(new Throwable()));
        BlockTracer2.exit(18237);
    }
}
