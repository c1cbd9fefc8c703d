/*
 * Keeps one process-wide application Context in a static field and answers whether the caller runs
 * in the app's main process or on the main thread. init stores the application context of the
 * given Context, or falls back to getContext when given null. getContext reflectively asks the
 * platform's current ActivityThread for its Application, but only while nothing is stored yet.
 * isMainProcess reads the shared field directly, so init or a successful getContext must have
 * filled it first; reset clears it so the next getContext repeats the lookup.
 */
package com.geetest.onelogin;

import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * App上下文持有器，提供唯一的AppContext
 */
public abstract class AppContextHolder {

    /**
     * Shared by every static method here; once set it stays until reset, and getContext only falls
     * back to reflection while it is null.
     */
    private static Context appContext;

    /**
     * 初始化
     */
    public static void init(Context context) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(69883);
        //Try to get app context if context is null
        if (context == null) {
            // With no Context given, the reflective lookup in getContext both fills and returns
            // the field, so this assignment keeps whatever it found, possibly null.
            appContext = getContext();
        } else {
            // The application context is stored rather than the caller's Context, so an Activity
            // or Service passed in is not the object held here.
            appContext = context.getApplicationContext();
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(69883);
    }

    /**
     * 获取当前应用的application context
     */
    public static Context getContext() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(69884);
        if (appContext == null) {
            try {
                Class<?> atClass = Class.forName("android.app.ActivityThread");
                Method methodCurrentActivityThread = atClass.getDeclaredMethod("currentActivityThread");
                // currentActivityThread is static, so the receiver passed to invoke is ignored; a
                // null result is tolerated by the check below.
                Object activityThreadObj = methodCurrentActivityThread.invoke(atClass);
                if (activityThreadObj != null) {
                    Method methodGetApplication = activityThreadObj.getClass().getDeclaredMethod("getApplication");
                    Context context = (Context) methodGetApplication.invoke(activityThreadObj);
                    if (context != null) {
                        appContext = context;
                    }
                }
            } catch (Throwable ignored) {
                // Any failure of the reflective lookup is only printed; the method then returns
                // whatever appContext holds, which may still be null.
                ignored.printStackTrace();
            }
        }
        Context context = appContext;
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(69884);
        return context;
    }

    /**
     * 判断是否在主进程
     */
    public static boolean isMainProcess() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(69886);
        // The field is read without a null check, so init or a successful getContext must come
        // first.
        String mainProcessName = appContext.getPackageName();
        String processName = readProcessName(Process.myPid());
        // An unreadable or empty process name counts as the main process; otherwise the names must
        // match exactly, so a process named 'com.app:push' is not main for package 'com.app'.
        boolean isMain = TextUtils.isEmpty(processName) || processName.equals(mainProcessName);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(69886);
        return isMain;
    }

    /**
     * 判断是否在主线程
     */
    public static boolean isMainThread() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(69885);
        // myLooper is null on a thread that never prepared a Looper, so such threads count as not
        // main.
        boolean isMain = Looper.getMainLooper() == Looper.myLooper();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(69885);
        return isMain;
    }

    /**
     * 重置Application Context
     */
    public static void reset() {
        // The next getContext repeats the reflective lookup, and isMainProcess needs the field set
        // again before it is called.
        appContext = null;
    }

    /**
     * 获取进程名称
     *
     * @param pid 进程ID
     */
    private static String readProcessName(int pid) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(69887);
        BufferedReader reader = null;
        try {
            // /proc/<pid>/cmdline holds the process command line, whose arguments are separated
            // and ended by NUL bytes rather than a newline.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim removes characters up to U+0020, which includes trailing NUL bytes, so only
                // the name text is compared.
                processName = processName.trim();
            }
            // The finally block still closes the reader before this value reaches the caller.
            return processName;
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(69887);
        }
        // Reached only when opening or reading failed, so callers get null in that case.
        return null;
    }
}
