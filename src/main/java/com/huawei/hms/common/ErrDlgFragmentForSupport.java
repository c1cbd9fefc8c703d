/*
 * Hosts a caller-supplied Dialog inside a framework DialogFragment. newInstance checks that the
 * dialog is not null, clears the dialog's cancel and dismiss listeners, and stores an optional
 * cancel listener. The framework then gets the dialog from onCreateDialog, and onCancel passes any
 * cancellation on to the stored listener. show refuses a null FragmentManager before delegating.
 */
package com.huawei.hms.common;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.huawei.hms.common.internal.Preconditions;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class ErrDlgFragmentForSupport extends DialogFragment {

    /**
     * Assigned only by newInstance, so it stays null when the fragment is built through the public
     * no-argument constructor; onCreateDialog handles that case.
     */
    private Dialog dialog = null;

    private DialogInterface.OnCancelListener cancelListener = null;

    public ErrDlgFragmentForSupport() {
    }

    public static ErrDlgFragmentForSupport newInstance(Dialog dialog) {
        BlockTracer2.enter(25666);
        ErrDlgFragmentForSupport variate = newInstance(dialog, (DialogInterface.OnCancelListener) null);
        BlockTracer2.exit(25666);
        return variate;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        BlockTracer2.enter(25671);
        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialogInterface);
        }
        BlockTracer2.exit(25671);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BlockTracer2.enter(25669);
        // With no dialog to host, showing is switched off so the fragment does not try to display
        // the null returned below.
        if (this.dialog == null) {
            this.setShowsDialog(false);
        }
        Dialog dialog = this.dialog;
        BlockTracer2.exit(25669);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        BlockTracer2.enter(25668);

        Preconditions.checkNotNull(manager, "FragmentManager cannot be null!");
        super.show(manager, tag);
        BlockTracer2.exit(25668);
    }

    public static ErrDlgFragmentForSupport newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        BlockTracer2.enter(25667);
        Preconditions.checkNotNull(dialog, "Dialog cannot be null!");
        ErrDlgFragmentForSupport fragment = new ErrDlgFragmentForSupport();
        fragment.dialog = dialog;
        // Listeners already set on the dialog are removed, so cancel notifications reach the
        // caller only through the stored cancelListener via onCancel.
        fragment.dialog.setOnCancelListener((DialogInterface.OnCancelListener) null);
        fragment.dialog.setOnDismissListener((DialogInterface.OnDismissListener) null);
        fragment.cancelListener = cancelListener;
        BlockTracer2.exit(25667);
        return fragment;
    }
}
