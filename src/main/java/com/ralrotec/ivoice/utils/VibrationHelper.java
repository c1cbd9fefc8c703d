/*
 * Plays one-shot vibrations through a lazily created, process-wide singleton. getInstance builds
 * the helper under double-checked locking, and the constructor fetches the system Vibrator through
 * the context held by AppContextHolder. vibrate reuses that reference and looks it up again only
 * while it is null. On Android 8.0 and later the amplitude is applied; earlier versions use only
 * the duration.
 */
package com.ralrotec.ivoice.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import app.common.AppContextHolder;

/**
 * 震动助手类
 */
public class VibrationHelper {
    
    /**
     * volatile so that a thread reading a non-null instance outside the lock also sees a fully
     * constructed helper.
     */
    public static volatile VibrationHelper instance;
    public Vibrator vibrator;
    
    public VibrationHelper() {
        initVibrator();
    }
    
    public static VibrationHelper getInstance() {
        BlockTracer2.enter(11011);
        if (instance == null) {
            try {
                synchronized (VibrationHelper.class) {
                    if (instance == null) {
                        instance = new VibrationHelper();
                    }
                }
            } catch (Throwable e) {
                // Repeats the closing call with the same id before rethrowing, so both paths pair
                // enter(11011) with exit(11011).
                BlockTracer2.exit(11011);
                throw e;
            }
        }
        VibrationHelper helper = instance;
        BlockTracer2.exit(11011);
        return helper;
    }
    
    public final void initVibrator() {
        BlockTracer2.enter(11010);
        vibrator = (Vibrator) AppContextHolder.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        BlockTracer2.exit(11010);
    }
    
    /**
     * 指定时长和强度的震动
     * @param durationMs 时长（毫秒）
     * @param amplitude 强度
     */
    public void vibrate(long durationMs, int amplitude) {
        BlockTracer2.enter(11013);
        // A device with no vibration hardware returns here and does nothing, while a null
        // reference falls through to a fresh lookup.
        if (vibrator != null && !vibrator.hasVibrator()) {
            BlockTracer2.exit(11013);
            return;
        }
        
        if (vibrator == null) {
            initVibrator();
        }
        
        // createOneShot throws IllegalArgumentException for a non-positive duration or an
        // amplitude outside 1–255 other than VibrationEffect.DEFAULT_AMPLITUDE; the pre-8.0 branch
        // ignores amplitude.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 及以上版本使用 VibrationEffect API
            VibrationEffect effect = VibrationEffect.createOneShot(durationMs, amplitude);
            vibrator.vibrate(effect);
        } else {
            // Android 8.0 以下版本使用旧 API
            vibrator.vibrate(durationMs);
        }
        BlockTracer2.exit(11013);
    }
}
