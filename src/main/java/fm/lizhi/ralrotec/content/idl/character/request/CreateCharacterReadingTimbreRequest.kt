package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

// 创建角色朗读型音色
data class CreateCharacterReadingTimbreRequest(
    @JvmField var aue: String,//音频文件类型
    @JvmField var readingTextId: Long?,//朗读文本id
    @JvmField var content: String,
    @JvmField var characterId: Long,  // 角色ID
    @JvmField var source: Int
) : Struct
