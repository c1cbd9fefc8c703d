/*
 * Shows the redeem success dialog on the parent fragment manager, with at most one shown under its
 * tag. On confirm, the dialog opens the character detail screen from its own activity, and
 * finishes that activity when asked.
 */
package com.ralrotec.ivoice.timbre.views.redeem

import androidx.fragment.app.Fragment

import com.ralrotec.ivoice.timbre.views.dialog.RedeemSuccessDialogFragment

import app.TimbreFeatureFacade

internal fun Fragment.showRedeemSuccessDialog(payload: RedeemRoleSuccessPayload, finishActivity: Boolean) {
    val fm = parentFragmentManager
    // Showing commits a fragment transaction, which throws once state is saved, so the dialog is
    // skipped instead.
    if (fm.isStateSaved) return
    // An existing dialog under the same tag blocks a second one.
    if (fm.findFragmentByTag("RedeemSuccessDialogFragment") != null) return

    val dialog = RedeemSuccessDialogFragment.newInstance(payload.dialogModel)
    dialog.setConfirmCallback {
        openCharacterDetail(dialog, payload, finishActivity)
    }
    dialog.show(fm, "RedeemSuccessDialogFragment")
}

internal fun openCharacterDetail(
    dialog: RedeemSuccessDialogFragment,
    payload: RedeemRoleSuccessPayload,
    finishActivity: Boolean,
) {
    // A detached dialog has no activity to start from or finish, so nothing happens.
    val context = dialog.activity ?: return
    val timbreFeatureFacade = TimbreFeatureFacade
    timbreFeatureFacade.startTimbreDetailActivity(context, payload.characterDetail,true)
    if (finishActivity) {
        context.finish()
    }
}

/** The form a dialog uses to show the success dialog from itself before it dismisses. */
@JvmName("showRedeemSuccessDialogFrom")
internal fun showRedeemSuccessDialog(fragment: Fragment, payload: RedeemRoleSuccessPayload, finishActivity: Boolean) =
    fragment.showRedeemSuccessDialog(payload, finishActivity)
