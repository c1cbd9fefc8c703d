/*
 * Bundles characterId, readingTimbreId and a non-null name into one Struct, and @JvmField exposes
 * each as a plain Java field.
 */
package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

data class ModifyCharacterReadingTimbreRequest(
    /**
     * 角色id
     */
    @JvmField var characterId: Long,
    /**
     * 音色id
     */
    @JvmField var readingTimbreId: Long,
    /**
     * 名字
     */
    @JvmField var name: String,
) : Struct {
}
