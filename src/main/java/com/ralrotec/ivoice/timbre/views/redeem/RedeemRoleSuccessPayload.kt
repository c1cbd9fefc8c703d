/*
 * Pairs the success dialog's display model with the character detail opened on confirm, and is
 * Serializable.
 */
package com.ralrotec.ivoice.timbre.views.redeem

import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.timbre.views.dialog.RedeemSuccessDialogUiModel

import java.io.Serializable

data class RedeemRoleSuccessPayload(
    val dialogModel: RedeemSuccessDialogUiModel,
    val characterDetail: CharacterDetailModel,
) : Serializable
