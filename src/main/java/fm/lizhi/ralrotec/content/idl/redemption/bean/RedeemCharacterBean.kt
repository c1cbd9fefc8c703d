/*
 * Carries one redeemable character's id, name, avatar URL, timbre list and optional tags,
 * description and signature as a Struct for the redemption service.
 */
package fm.lizhi.ralrotec.content.idl.redemption.bean

data class RedeemCharacterBean(
        @JvmField var characterId: Long,
        @JvmField var characterName: String,
        @JvmField var avatarUrl: String,
        @JvmField var timbres: List<fm.lizhi.ralrotec.content.idl.redemption.bean.RedeemTimbreBean>,
        @JvmField var tags: List<String>?,
        @JvmField var description: String?,
        @JvmField var signature: String?
) : com.zentezo.quasafen.lthrift.Struct {
}
