/*
 * Describes one character timbre: id, name, sample URL, and optional apply type, status, fail
 * reason and creation time.
 */
package fm.lizhi.ralrotec.content.idl.redemption.bean

data class RedeemTimbreBean(
        @JvmField var timbreId: Long,
        @JvmField var timbreName: String,
        @JvmField var sampleUrl: String,
        @JvmField var applyType: String?,
        @JvmField var status: Int?,
        @JvmField var failReason: String?,
        @JvmField var createTime: Long?
) : com.zentezo.quasafen.lthrift.Struct {
}
