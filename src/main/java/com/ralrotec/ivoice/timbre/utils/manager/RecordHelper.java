package com.ralrotec.ivoice.timbre.utils.manager;

/**
 * 录音辅助类
 */
public abstract class RecordHelper {

    /**
     * 初始化录音模块，目前为空实现
     */
    public static void initialize() {
    }

}
