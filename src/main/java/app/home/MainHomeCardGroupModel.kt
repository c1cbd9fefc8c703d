/*
 * Wraps a read-only list of play cards as one home card group.
 */
package app.home

import com.ralrotec.ivoice.common.models.PlayCardBean

class MainHomeCardGroupModel(
    val cards: List<PlayCardBean>
)
