package com.ralrotec.ivoice.boot.core;

import java.util.List;

/**
 * 启动模块接口。
 */
public interface BootModule {

    /**
     * 模块名
     *
     * @return 模块名
     */
    String getName();

    /**
     * 任务列表
     *
     * @return 任务列表
     */
    List getTasks();
}
