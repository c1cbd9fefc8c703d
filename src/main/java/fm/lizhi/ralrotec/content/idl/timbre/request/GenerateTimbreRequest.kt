package fm.lizhi.ralrotec.content.idl.timbre.request

import com.zentezo.quasafen.lthrift.Struct

// 生成音色请求
data class GenerateTimbreRequest (
    @JvmField var recordedAudio: String,
    @JvmField var aue: String,
    @JvmField var readingTextId: Long?
) : Struct
