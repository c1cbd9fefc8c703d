/*
 * Process-wide on/off flag held in a volatile static field, so a write on one thread is seen by
 * others; false until set.
 */
package com.ralrotec.ivoice.viewmodel;

public abstract class ViewModelState {

    public static volatile boolean enabled;

    /**
     * 是否启用
     * 默认为禁用状态
     */
    public static final boolean getEnabled() {
        return enabled;
    }

    /**
     * 设置是否启用
     *
     * @param enabled 是否启用
     */
    public static final void setEnabled(boolean enabled) {
        ViewModelState.enabled = enabled;
    }

}
