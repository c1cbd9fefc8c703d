/*
 * Declares character-detail callbacks: implementers must supply the three that open or show a
 * detail, while the load and selection hooks can be left out.
 */
package com.ralrotec.ivoice.common.business.timbre

import android.content.Context
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CharacterModel

interface TimbreActions {
    // No-op by default
    fun onDetailLoaded(context: Context, detail: CharacterDetailModel) {}

    fun openDetail(
        context: Context,
        detail: CharacterDetailModel
    )

    fun showDetail(context: Context, detail: CharacterDetailModel)

    fun openDetailPage(context: Context, detail: CharacterDetailModel)

    // No-op by default
    fun onCharacterSelected(context: Context, character: CharacterModel, selected: Boolean) {}
}
