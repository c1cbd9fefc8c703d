/*
 * Groups characterId, materialId and timbreId, all Long, with a non-null cloneScene string into
 * one mutable Struct.
 */
package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

data class RetryClonePreviewRequest(
    /**
     * 角色id
     */
    @JvmField var characterId: Long,
    /**
     * 素材id
     */
    @JvmField var materialId: Long,
    /**
     * 声音id
     */
    @JvmField var timbreId: Long,
    /**
     * 复刻场景
     */
    @JvmField var cloneScene: String,
) : Struct {
}
