package com.zentezo.component.share.lzsharebase.interfaces

/**
 * 分享消息构建完成, any 为构建出的请求, 失败时为错误信息
 */
interface IShareMsgBuildListener {
    fun buildFinish(any: Any?)
}
