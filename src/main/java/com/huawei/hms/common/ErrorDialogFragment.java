/*
 * Hosts a caller-supplied Dialog inside a framework DialogFragment. newInstance checks that the
 * dialog is not null, strips the dialog's own cancel and dismiss listeners, and keeps an optional
 * cancel listener. The framework obtains the dialog through onCreateDialog, and onCancel forwards
 * cancellation to that listener when one is set. show requires a non-null FragmentManager before
 * handing off to the superclass.
 */
package com.huawei.hms.common;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.huawei.hms.common.internal.Preconditions;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class ErrorDialogFragment extends DialogFragment {
    /**
     * Null unless newInstance supplied a dialog; onCreateDialog turns off showing when it is still
     * null.
     */
    private Dialog dialog;
    private DialogInterface.OnCancelListener cancelListener;

    public ErrorDialogFragment() {
        this.dialog = null;
        this.cancelListener = null;
    }

    public static ErrorDialogFragment newInstance(Dialog dialog) {
        BlockTracer2.enter(25681);
        ErrorDialogFragment fragment = newInstance(dialog, (DialogInterface.OnCancelListener) null);
        BlockTracer2.exit(25681);
        return fragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        BlockTracer2.enter(25684);

        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialogInterface);
        }
        BlockTracer2.exit(25684);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BlockTracer2.enter(25685);

        // Without a dialog, showing is disabled so the fragment does not try to display the null
        // it returns.
        if (this.dialog == null) {
            this.setShowsDialog(false);
        }
        Dialog dialog = this.dialog;

        BlockTracer2.exit(25685);

        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        BlockTracer2.enter(25688);
        Preconditions.checkNotNull(manager, "FragmentManager cannot be null!");
        super.show(manager, tag);

        BlockTracer2.exit(25688);
    }

    public static ErrorDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        BlockTracer2.enter(25682);

        Preconditions.checkNotNull(dialog, "Dialog cannot be null!");
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        fragment.dialog = dialog;

        fragment.dialog.setOnCancelListener((DialogInterface.OnCancelListener) null);
        fragment.dialog.setOnDismissListener((DialogInterface.OnDismissListener) null);
        // The guard only skips a null assignment, because the field already starts as null from
        // the constructor; passing null therefore means onCancel does nothing.
        if (cancelListener != null) {
            fragment.cancelListener = cancelListener;
        }

        BlockTracer2.exit(25682);

        return fragment;
    }
}
