/*
 * Wraps a dialog together with its hosting activity so that it is shown or dismissed only while
 * that activity is neither finishing nor destroyed. Showing registers the dialog with the activity
 * through addDialog before calling show. Dismissing unregisters it with removeDialog before
 * calling dismiss, so the activity's record matches what is on screen. When the activity is
 * unusable, show2 only logs and dismiss does nothing.
 */
package com.ralrotec.ivoice.common.view.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.R;
import com.ralrotec.ivoice.common.view.activity.BaseActivity;
import com.dorvinia.cylavik.lzlogan.Logz;

public class SafeDialog {
    // 当前显示的dialog
    public Dialog dialog;

    // 当前dialog所在的Activity
    public BaseActivity activity;

    public SafeDialog(BaseActivity activity, Dialog dialog) {
        this.dialog = dialog;
        this.activity = activity;
    }

    /**
     * Does nothing when the activity is null, finishing or destroyed; in that case the dialog is
     * neither unregistered nor dismissed.
     */
    public void dismiss() {
        BlockTracer2.enter(18970);
        if (activity != null &&
                !activity.isFinishing()) {
            if (activity.isDestroyed()) {
                // Every early return calls exit with the same id as its enter, so the tracer
                // blocks stay balanced.
                BlockTracer2.exit(18970);
                return;
            }

            activity.removeDialog(dialog);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        BlockTracer2.exit(18970);
    }

    public Dialog getDialog() {
        return this.dialog;
    }

    public boolean isDialogShowing() {
        BlockTracer2.enter(18972);
        boolean showing = dialog != null ? dialog.isShowing() : false;
        BlockTracer2.exit(18972);
        return showing;
    }

    public void setProgressText(String text) {
        BlockTracer2.enter(18971);
        if (dialog == null) {
            BlockTracer2.exit(18971);
            return;
        }

        // Only dialogs whose layout holds a progress_text TextView are updated; any other dialog
        // is left unchanged.
        View v = dialog.findViewById(R.id.progress_text);
        if (null != v && v instanceof TextView) {
            TextView textView = (TextView) v;
            textView.setText(text);
        }
        BlockTracer2.exit(18971);
    }

    // 显示对话框
    public void show2() {
        BlockTracer2.enter(18969);
        if (activity != null
                && !activity.isFinishing()) {
            if (activity.isDestroyed()) {
                BlockTracer2.exit(18969);
                return;
            }

            activity.addDialog(dialog);
            if (dialog != null) {
                dialog.show();
            }
        } else if (activity != null) {
            Logz.i("SafeDialog-show(5): error - isFinishing:" + activity.isFinishing() + ", hashcode:" + activity.hashCode());
        } else {
            Logz.i("SafeDialog-show(6): start show dialog - mActivity is null");
        }
        BlockTracer2.exit(18969);
    }
}
