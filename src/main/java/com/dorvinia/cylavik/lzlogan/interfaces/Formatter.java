package com.dorvinia.cylavik.lzlogan.interfaces;

/**
 * 输出格式化接口
 */
public interface Formatter {

    /**
     * 完成日志格式化
     */
    void format(String text);

}
