package fm.lizhi.ralrotec.content.idl.character.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * 角色内容方案
 * @readingTimbre  朗读方案音色列表
 * @voiceChangeTimbre  变声方案音色列表
 * @musicCoverTimbre   翻唱支持的音色列表
 */
data class CharacterContentsBean(
    @JvmField var readingTimbre: List<ReadingTimbreBean>?,
    @JvmField var voiceChangeTimbre: List<VoiceChangeTimbreBean>?,
    @JvmField var musicCoverTimbre: List<MusicCoverTimbreBean>?
) : Struct
