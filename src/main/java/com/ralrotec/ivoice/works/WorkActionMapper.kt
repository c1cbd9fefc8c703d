/*
 * Maps each WorkAction to its label string and icon; the when has no else, so a new WorkAction
 * constant will not compile until it is mapped here.
 */
package com.ralrotec.ivoice.works

import com.ralrotec.ivoice.viewmodel.WorkAction

internal object WorkActionMapper {
    fun styleFor(action: WorkAction): WorkActionPresentation {
        return when (action) {
            WorkAction.CHANGE_TEXT -> WorkActionPresentation(R.string.works_action_change_text, R.drawable.v1_ic_work_text)
            WorkAction.CHANGE_SONG -> WorkActionPresentation(R.string.works_action_change_song, R.drawable.v1_ic_work_music)
            WorkAction.CHANGE_TEMPLATE -> WorkActionPresentation(R.string.works_action_change_template, R.drawable.v1_ic_work_template)
            WorkAction.CHANGE_MATERIAL -> WorkActionPresentation(R.string.works_action_change_material, R.drawable.v1_ic_work_image)
            WorkAction.CHANGE_CHARACTER -> WorkActionPresentation(R.string.works_action_change_character, R.drawable.v1_ic_work_person)
        }
    }
}
