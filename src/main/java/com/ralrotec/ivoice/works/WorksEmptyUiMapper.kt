/*
 * Picks the works list's empty-state UI: hidden when not visible, else by repository status.
 */
package com.ralrotec.ivoice.works

import com.ralrotec.ivoice.common.viewmodels.RepStatus

object WorksEmptyUiMapper {

    @JvmStatic
    fun resolveEmptyUi(status: RepStatus, visible: Boolean): WorksEmptyUi {
        if (!visible) {
            return WorksEmptyUi.Hidden
        }
        // Loading and terminated both show a skeleton; success offers creation.
        return when (status) {
            RepStatus.SUCCESS -> WorksEmptyUi.Create
            RepStatus.FAILED -> WorksEmptyUi.Failed
            RepStatus.LOADING, RepStatus.TERMINATE -> WorksEmptyUi.Skeleton
        }
    }
}
