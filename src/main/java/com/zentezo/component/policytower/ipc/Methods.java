/*
 * Operation kinds passed between processes: init, config fetch and lookup, register and
 * unregister, host and recheck settings, and clearing.
 */
package com.zentezo.component.policytower.ipc;

/**
 * 用于进程间交互的操作类型
 *
 */
public enum Methods {
    INIT,
    GETCONFIGJSON,

    /**
     * 获取某个配置
     */
    GET,

    REGISTER,
    UNREGISTER,

    /**
     * 设置服务地址
     */
    SET_SERVER_HOST,

    /**
     * 设置配置重新拉取间隔
     */
    SET_RECHECK_INTERNAL,

    /**
     * 清除所有
     */
    CLEAR_ALL,

    /**
     * 清除配置
     */
    CLEAR
}
