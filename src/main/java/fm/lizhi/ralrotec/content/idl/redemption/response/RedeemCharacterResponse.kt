/*
 * Wraps the character bean that the redeemCharacter call returns on success.
 */
package fm.lizhi.ralrotec.content.idl.redemption.response

data class RedeemCharacterResponse(
        @JvmField var character: fm.lizhi.ralrotec.content.idl.redemption.bean.RedeemCharacterBean
) : com.zentezo.quasafen.lthrift.Struct {
}
