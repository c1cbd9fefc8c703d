/*
 * Lazily creates one shared helper that caches the system Vibrator from the application context
 * and plays one-shot vibrations. getInstance uses double-checked locking on the volatile instance
 * field. vibrate uses VibrationEffect on Android 8.0 and later and the older duration-only call
 * below that.
 */
package com.ralrotec.ivoice.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.common.AppContextHolder;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class VibratorHelper {
    public volatile static VibratorHelper instance;
    public Vibrator vibrator;

    public VibratorHelper() {
        initVibrator();
    }

    // 提供一个静态方法用于获取该类的唯一实例
    public static VibratorHelper getInstance() {
        // The catch exits the tracer before rethrowing, so enter and exit stay paired on failure.
        try {
            BlockTracer2.enter(18948);
            if (instance == null) {
                synchronized (VibratorHelper.class) {
                    if (instance == null) {
                        instance = new VibratorHelper();
                    }
                }
            }
            VibratorHelper vibratorHelper = instance;
            BlockTracer2.exit(18948);
            return vibratorHelper;
        } catch (Throwable th) {
            BlockTracer2.exit(18948);
            throw th;
        }
    }

    /**
     * Called by the constructor, and again by vibrate whenever the field is null.
     */
    public final void initVibrator() {
        BlockTracer2.enter(18947);
        vibrator = (Vibrator) AppContextHolder.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        BlockTracer2.exit(18947);
    }

    /**
     * 自定义震动
     * @param milliseconds 震动时长(毫秒)
     * @param amplitude 振动强度
     */
    public void vibrate(long milliseconds, int amplitude) {
        BlockTracer2.enter(18950);
        Vibrator vibrator2 = vibrator;
        // Returns early only when a Vibrator exists but reports no vibration hardware; a null
        // field falls through to a fresh lookup.
        if (vibrator2 != null && !vibrator2.hasVibrator()) {
            BlockTracer2.exit(18950);
            return;
        }
        if (vibrator == null) {
            initVibrator();
        }
        // On API 26 and later, createOneShot needs a positive duration and an amplitude from 1 to
        // 255 or DEFAULT_AMPLITUDE, or it throws IllegalArgumentException; below API 26 the
        // amplitude is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 (API level 26)及以上版本使用VibrationEffect
            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(milliseconds, amplitude);
            vibrator.vibrate(vibrationEffect);
        } else {
            // 低版本使用兼容方式
            vibrator.vibrate(milliseconds);
        }
        BlockTracer2.exit(18950);
    }

}
