/*
 * Turns timbre data from either a simple bean or a details item model into one serializable value.
 * Both mappers return null for null input, and also when the id is not positive and both the name
 * and audio URL are blank. fromBean, from and fromTimbreItem only delegate to these mappers.
 */
package com.ralrotec.ivoice.common.models

import fm.lizhi.ralrotec.content.idl.character.bean.SimpleTimbreBean
import java.io.Serializable

data class CharacterTimbre(
    val timbreId: Long = 0,
    val timbreName: String = "",
    val previewAudioUrl: String = "",
    val priceLevel: Int = 0,
) : Serializable {
    companion object {
        /**
         * Same result as from on the next line; both forward the bean unchanged.
         */
        fun fromBean(bean: SimpleTimbreBean?): CharacterTimbre? = fromSimpleBean(bean)

        fun from(bean: SimpleTimbreBean?): CharacterTimbre? = fromSimpleBean(bean)

        fun fromTimbreItem(model: CharacterDetailsTimbreItemModel?): CharacterTimbre? = fromDetailsModel(model)

        fun fromSimpleBean(bean: SimpleTimbreBean?): CharacterTimbre? {
            return if (bean == null) {
                null
            } else {
                // A null or non-numeric id string becomes 0, so "12a" gives 0 while "12" gives
                // 12L.
                val timbreId = bean.timbreId?.toLongOrNull() ?: 0L
                val timbreName = bean.timbreName ?: ""
                val previewAudioUrl = bean.url ?: ""
                // A timbre without id, name and audio is treated as absent
                if (timbreId <= 0 && timbreName.isBlank() && previewAudioUrl.isBlank()) {
                    null
                } else {
                    CharacterTimbre(
                        timbreId = timbreId,
                        timbreName = timbreName,
                        previewAudioUrl = previewAudioUrl,
                        priceLevel = bean.priceLevel ?: 0,
                    )
                }
            }
        }

        /**
         * Copies the model's fields directly, with no fallbacks or parsing. A nonzero priceLevel
         * does not keep an otherwise empty item from mapping to null.
         */
        fun fromDetailsModel(model: CharacterDetailsTimbreItemModel?): CharacterTimbre? {
            return if (model == null) {
                null
            } else if (model.timbreId <= 0 && model.timbreName.isBlank() && model.previewAudioUrl.isBlank()) {
                null
            } else {
                CharacterTimbre(
                    timbreId = model.timbreId,
                    timbreName = model.timbreName,
                    previewAudioUrl = model.previewAudioUrl,
                    priceLevel = model.priceLevel,
                )
            }
        }
    }
}
