package fm.lizhi.ralrotec.content.idl.synthesis.request

import fm.lizhi.ralrotec.content.idl.character.bean.SimpleTimbreBean
import fm.lizhi.ralrotec.content.idl.copywriting.response.GetCopywritingConfigResponse
import fm.lizhi.ralrotec.content.idl.synthesis.bean.TranslationPollingConfigBean
import com.zentezo.quasafen.lthrift.Struct

/**
 * 创作角色信息
 */
data class GetCreationCharacterInfoResponse(
    /** 角色ID */
    @JvmField var characterId: Long,
    /** 角色类型 */
    @JvmField var characterType: String,
    /** 角色名称 */
    @JvmField var characterName: String?,
    /** 头像url */
    @JvmField var characterAvatar: String?,
    /** 音色列表 */
    @JvmField var timbres: List<SimpleTimbreBean>?,
    /** 标签列表 */
    @JvmField var tags: List<String>?,
    /** 文案配置 */
    @JvmField var copywritingConfig: GetCopywritingConfigResponse?,
    /** 翻译轮询配置 */
    @JvmField var translationPollingConfig: TranslationPollingConfigBean?,
    /** 是否是兑换角色 */
    @JvmField var isRedeemedCharacter: Boolean
) : Struct
