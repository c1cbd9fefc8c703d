/*
 * Shows toasts and, only on API 25, swaps the handler inside each toast for a SafeToastHandler
 * before the toast is shown. A static initializer looks up the two private fields once, at class
 * load; showToast creates the toast, wraps it on that version and then calls show().
 */
package com.ralrotec.ivoice.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.lang.reflect.Field;

/**
 * Android 7.1.1（API 25）上 Toast 的兼容处理：包装其内部 Handler，吞掉处理消息时抛出的异常。
 */
public abstract class ToastCompat {

    /**
     * Stays null on any API level other than 25, or when the lookup throws.
     */
    public static Field toastTnField = null;

    public static Field tnHandlerField = null;

    static {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                toastTnField = Toast.class.getDeclaredField("mTN");
                toastTnField.setAccessible(true);

                tnHandlerField = toastTnField.getType().getDeclaredField("mHandler");
                tnHandlerField.setAccessible(true);
            } catch (Exception e) {
                // 反射失败时不做包装
            }

        }
    }

    /**
     * If the fields were never resolved, toastTnField is null and the resulting
     * NullPointerException is caught, so the toast keeps its original handler.
     */
    public static void wrapToastHandler(Toast toast) {
        BlockTracer2.enter(19316);
        try {
            Object tn = toastTnField.get(toast);
            Handler handler = (Handler) tnHandlerField.get(tn);
            tnHandlerField.set(tn, new SafeToastHandler(handler));
        } catch (Exception e) {
            // 反射失败时保留原 Handler
        }
        BlockTracer2.exit(19316);
    }

    public static void showToast(Context context, CharSequence charSequence, int duration) {
        BlockTracer2.enter(19317);
        Toast toast = Toast.makeText(context, charSequence, duration);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            wrapToastHandler(toast);
        }
        toast.show();
        BlockTracer2.exit(19317);
    }

    public static class SafeToastHandler extends Handler {

        public Handler target;

        public SafeToastHandler(Handler target) {
            this.target = target;
        }

        /**
         * Calls the wrapped handler's handleMessage directly; an Exception is printed and dropped,
         * while an Error still propagates.
         */
        @Override
        public void handleMessage(Message msg) {
            BlockTracer2.enter(19315);
            try {
                target.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            BlockTracer2.exit(19315);
        }
    }
}
