/*
 * Picks a timbre's audio URL, using the trimmed preview URL only when the default is empty.
 */
package com.ralrotec.ivoice.timbre.views.clone

import com.ralrotec.ivoice.common.models.CharacterDetailsTimbreItemModel

/**
 * description：音色音频地址解析  defaultAudioUrl 为空时回退 previewAudioUrl
 */
internal fun CharacterDetailsTimbreItemModel.resolveAudioUrl(): String {
    // A default URL holding only spaces is not empty, so it is returned untrimmed.
    return this.defaultAudioUrl.ifEmpty { this.previewAudioUrl.trim() }
}
