/*
 * A sealed edit state whose one case wraps a timbre item model; toJson returns whatever
 * resolveAudioUrl yields for that item.
 */
package lanrarex

import com.ralrotec.ivoice.common.models.CharacterDetailsTimbreItemModel
import com.ralrotec.ivoice.timbre.views.clone.resolveAudioUrl

sealed class TimbreEditState {

    data class TimbreEditItem(val item: CharacterDetailsTimbreItemModel): TimbreEditState() {
        fun toJson(): String {
            return item.resolveAudioUrl()
        }
    }
}
