package fm.lizhi.ralrotec.content.idl.synthesis.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * 翻译轮询配置
 */
data class TranslationPollingConfigBean(
    /** 轮询间隔（秒） */
    @JvmField var pollingIntervalSeconds: Int,
    /** 最大轮询时长（秒） */
    @JvmField var maxPollingDurationSeconds: Int,
    /** 最大文本长度 */
    @JvmField var maxTextLength: Int
) : Struct
