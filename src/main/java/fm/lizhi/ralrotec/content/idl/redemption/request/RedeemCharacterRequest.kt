/*
 * Holds the redemption code sent to the redeemCharacter call.
 */
package fm.lizhi.ralrotec.content.idl.redemption.request

data class RedeemCharacterRequest(
        @JvmField var code: String
) : com.zentezo.quasafen.lthrift.Struct {
}
