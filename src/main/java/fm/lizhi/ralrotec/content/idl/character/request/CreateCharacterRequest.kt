package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 创建角色请求
 */
data class CreateCharacterRequest(
    @JvmField var aue: String,    // 音频文件类型代号
    @JvmField var readingTextId: Long?, // 朗读文本id 非必传
    @JvmField var content: String,
    @JvmField var source: Int
) : Struct
