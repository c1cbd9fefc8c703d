/*
 * Implements the detail callbacks as a singleton that forwards each call to the shared
 * CommonWorksAppLike instance, while the load and selection hooks keep their empty defaults.
 */
package com.ralrotec.ivoice.common.business.timbre

import android.content.Context
import com.ralrotec.ivoice.common.business.works.CommonWorksAppLike
import com.ralrotec.ivoice.common.models.CharacterDetailModel

object TimbreSource : TimbreActions {
    override fun openDetail(context: Context, detail: CharacterDetailModel) {
        CommonWorksAppLike.instance.openCharacterDetail(context, detail)
    }

    /**
     * Calls the same method as openDetail, so the two behave identically here.
     */
    override fun showDetail(context: Context, detail: CharacterDetailModel) {
        CommonWorksAppLike.instance.openCharacterDetail(context, detail)
    }

    override fun openDetailPage(context: Context, detail: CharacterDetailModel) {
        CommonWorksAppLike.instance.openCharacterPage(context, detail, null)
    }
}
