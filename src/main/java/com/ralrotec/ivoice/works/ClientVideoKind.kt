/*
 * Plain enum; its six constants carry no fields or methods.
 */
package com.ralrotec.ivoice.works

/**
 * 作品视频在客户端的处理方式：已有成片、本地合成、保持失败、服务端失败、退回音频、无。
 */
enum class ClientVideoKind {
    COMPLETED_FILE,
    LOCAL_MERGE,
    KEEP_FAILED,
    SERVER_FAILED,
    AUDIO_FALLBACK,
    NONE,
}
