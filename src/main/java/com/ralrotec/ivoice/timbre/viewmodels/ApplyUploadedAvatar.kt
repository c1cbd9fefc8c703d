/*
 * Applies an uploaded avatar path to the role editor's draft and state, resetting on a blank path.
 */
package com.ralrotec.ivoice.timbre.viewmodels

/**
 * 头像上传成功后调用：
 * 路径为空时重置；否则
 * 1. 写入 draft
 * 2. 清理 uploading 标记并刷新页面快照
 * 3. 如有等待中的修改，再提交角色修改
 */
fun RoleEditViewModel.applyUploadedAvatar(uploadPath: String?) {
    if (uploadPath.isNullOrBlank()) {
        resetModel()
        return
    }
    setDraftText(uploadPath)
    uiState.value = uiState.value.copy(isAvatarUploading = false).deriveState()
    // Only a pending edit is resubmitted, using the snapshot just derived above.
    if (avatarUploading) {
        setAvatarUploading(false)
        val value = uiState.value
        modifyCharacter(
            value.characterId,
            value.name,
            value.avatarUrl
        )
    }
}
