/*
 * Carries the role edit form's values beside the original name and avatar; only deriveState
 * recomputes dirty and canSubmit, so a plain copy leaves both flags stale.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import android.net.Uri
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

data class RoleEditUiState(
    val characterId: Long = 0L,
    val originalName: String = "",
    val originalAvatarUrl: String = "",
    val name: String = "",
    val avatarUrl: String = "",
    val avatarLocalUri: Uri? = null,
    val isSubmitting: Boolean = false,
    val isUploading: Boolean = false,
    val canSubmit: Boolean = false,
    val dirty: Boolean = false
) {
    fun deriveState(): RoleEditUiState {
        BlockTracer2.enter(5883)
        // A picked local image counts as changed even when avatarUrl still equals
        // originalAvatarUrl.
        val hasAvatarChanged =
            avatarLocalUri != null ||
                avatarUrl != originalAvatarUrl
        val derived = copy(
            dirty = name != originalName || hasAvatarChanged,
            canSubmit = name.isNotBlank() && !isSubmitting && !isUploading
        )
        BlockTracer2.exit(5883)
        return derived
    }
}
