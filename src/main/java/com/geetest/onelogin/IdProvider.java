/*
 * Singleton facade whose getDeviceId forwards to DeviceIdSource. The instance is created when
 * InstanceHolder is first loaded, and JVM class initialization makes that happen once.
 */
package com.geetest.onelogin;

import android.content.Context;

/**
 * 获取设备id
 */
public final class IdProvider {

    private IdProvider() {
    }

    
    public static IdProvider getInstance() {
        return IdProvider.InstanceHolder.getInstance();
    }

    
    public String getDeviceId(Context context) {
        return DeviceIdSource.getInstance().getDeviceId(context);
    }

    
    public static abstract class InstanceHolder {
        private final static IdProvider INSTANCE = new IdProvider();

        public static IdProvider getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }
}
