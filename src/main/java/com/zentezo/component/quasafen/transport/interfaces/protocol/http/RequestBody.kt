package com.zentezo.component.quasafen.transport.interfaces.protocol.http

import okio.Buffer as DataBuffer

/**
 * @param mediaType mediaType 媒体类型 (如 application/json)
 */
sealed class RequestBody(
    val mediaType: String?,
) {
    /**
     * 基于字符串的请求体（如 JSON, FORM 文本）
     */
    class Text(mediaType: String?, val body: String) : RequestBody(mediaType)

    /**
     * 基于字节数组的请求体（如 二进制文件, Protobuf）
     */
    class Bytes(mediaType: String?, val body: ByteArray, val offset: Int = 0, val length: Int = body.size) : RequestBody(mediaType)

    /**
     * 基于写入函数的请求体
     * @param contentLength 内容长度
     * @param writeTo 写入数据的函数
     */
    class CustomRequestBody(mediaType: () -> String?, val writeTo: (DataBuffer) -> Unit, val contentLength: () -> Long = { -1L }) : RequestBody(mediaType())
}
