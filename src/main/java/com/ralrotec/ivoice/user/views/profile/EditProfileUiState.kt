/*
 * Immutable snapshot of the profile edit screen, holding the values first loaded, the user's
 * pending edits, the avatar state and the in-progress flags. displayName falls back to the session
 * profile's name and then to a string resource when the typed name is blank. resetEdits returns a
 * copy with canSubmit recomputed.
 */
package com.ralrotec.ivoice.user.views.profile

import android.net.Uri
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.user.R
import app.common.ResourceUtils

data class EditProfileUiState(
    val originalName: String = "",
    val originalConstellation: String = "",
    val originalMbti: String = "",
    val avatarUrl: String = "",
    val avatarLocalUri: Uri? = null,
    val name: String = "",
    val constellation: String = "",
    val mbti: String = "",
    val isSaving: Boolean = false,
    val isUploadingAvatar: Boolean = false,
    val canSubmit: Boolean = false
) {
    /**
     * Computed on every read from the current session profile, so it can change while this state
     * stays the same. A name of only spaces counts as blank.
     */
    val displayName: String
        get() {
            BlockTracer2.enter(14888)
            val inputName = name
            val displayName = if (inputName.isNotBlank()) {
                inputName
            } else {
                val defaultDisplayName = CommonUserAppLike.userSession.profileFlow.value.displayName
                if (defaultDisplayName.isNotBlank()) {
                    defaultDisplayName
                } else {
                    ResourceUtils.getString4(R.string.text_user_editprofileviewmodel_text_001)
                }
            }
            BlockTracer2.exit(14888)
            return displayName
        }

    // Recomputes canSubmit from the pending edits; all other fields are kept.
    fun resetEdits(): EditProfileUiState {
        BlockTracer2.enter(14887)
        // For example, a name changed from "A" to "B" while isSaving is true gives false, and once
        // saving ends with no upload running it gives true. A picked local avatar alone is enough
        // to enable submit.
        val resetState = copy(
            canSubmit = (avatarLocalUri != null ||
                name != originalName ||
                constellation != originalConstellation ||
                mbti != originalMbti) && !isSaving && !isUploadingAvatar
        )
        BlockTracer2.exit(14887)
        return resetState
    }
}
