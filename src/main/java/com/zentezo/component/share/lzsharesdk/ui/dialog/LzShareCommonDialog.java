/*
 * Builds the share SDK's common Android dialog from one layout: an optional title and message,
 * plus an ok and a cancel button that run optional Runnables and then dismiss. The short overloads
 * fill in defaults and pass through to the nine-argument builder. That builder alone returns null
 * for a null context, hides an empty title, applies cancelability and wires a dismiss callback.
 * The five- and eight-argument builders repeat the setup inline, each with its own differences.
 * Every builder sets the width through fixWidth last and returns the dialog unshown; only
 * showPosiNaviDialog calls show.
 */
package com.zentezo.component.share.lzsharesdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.click.ClickReporter;

import com.zentezo.component.share.lzsharebase.utils.ShareLogzUtil;
import com.zentezo.component.share.lzsharesdk.R;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class LzShareCommonDialog {

    /**
     * Passes null as the button text, which resolves to the five-argument builder, so the ok
     * button keeps the layout's own label and the cancel button only dismisses.
     */
    public static Dialog dialog(Context context, String title, String content , Runnable onOk) {
        BlockTracer2.enter(18726);
        Dialog commonDialog = dialog(context, title, content ,null,  onOk);
        BlockTracer2.exit(18726);
        return commonDialog;
    }

    /**
     * 修复对话框宽度
     */
    private static void fixWidth(Dialog dialog) {
        BlockTracer2.enter(18732);
        // Reads the window's current attributes, centres the window and overrides only the width,
        // so height and the other params keep the values from the dialog style.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // getDimension returns pixels as a float; the cast truncates any fraction.
        params.width = (int)dialog.getContext().getResources().getDimension(R.dimen.share_dialog_layout_width);
        window.setAttributes(params);
        BlockTracer2.exit(18732);
    }

    /**
     * 双按钮
     */
    public static Dialog showPosiNaviDialog(Context context, String title, String content, String leftBtnText, Runnable onCancel, String rightBtnText,
                                            Runnable onOk) {
        // The build chain returns null when context is null, so show is guarded and the caller
        // then receives null.
        BlockTracer2.enter(18725);
        Dialog dialog = dialog(context, title, content, leftBtnText, onCancel, rightBtnText, onOk);
        if(null != dialog) {
            dialog.show();
        }
        BlockTracer2.exit(18725);
        return dialog;
    }


    /**
     * 双按钮
     */
    public static Dialog dialog(Context context, String title, String content, String leftBtnText, Runnable onCancel, String rightBtnText,
                                Runnable onOk) {
        BlockTracer2.enter(18727);
        // Defaults isCancelable to true.
        Dialog dialog = dialog(context, title, content, leftBtnText, onCancel, rightBtnText, onOk, true);
        BlockTracer2.exit(18727);
        return dialog;
    }


    public static Dialog dialog(Context context, String title, String content,
                                String leftBtnText, Runnable onCancel, String rightBtnText,
                                Runnable onOk, boolean isCancelable) {
        BlockTracer2.enter(18728);
        // Passes null for onDissmiss, so nothing extra runs when the dialog closes.
        Dialog dialog = dialog(context, title, content, leftBtnText, onCancel, rightBtnText, onOk, null, isCancelable);
        BlockTracer2.exit(18728);
        return dialog;
    }

    /**
     * 创建dialog
     */
    public static Dialog dialog(Context context, String title, String content,
                                String leftBtnText, Runnable onCancel, String rightBtnText, Runnable onOk, Runnable onDissmiss,
                                boolean isCancelable) {
        BlockTracer2.enter(18729);
        // A null context yields null instead of a dialog; exit is called before this early return
        // so each enter is matched by an exit.
        if (context == null){
            ShareLogzUtil.logE("content is null");
            BlockTracer2.exit(18729);
            return null;
        }
        Dialog dialog = new Dialog(context, R.style.lz_share_commonDialog);
        dialog.setContentView(R.layout.lz_share_common_dialog);

        // An empty or null title sets the view to GONE so it takes no space; the message view
        // below follows the same rule.
        if (!TextUtils.isEmpty(title)) {
            TextView titleTextView = (TextView) dialog.findViewById(R.id.dialog_title);
            titleTextView.setText(title);
        } else {
            dialog.findViewById(R.id.dialog_title).setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(content)){

            dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);

        }else {
            TextView messageTextView = (TextView) dialog.findViewById(R.id.dialog_message);
            messageTextView.setText(content);
        }

        // With empty text the button keeps the label from the layout; its listener is attached
        // either way.
        if (!TextUtils.isEmpty(rightBtnText)) {
            TextView okBtn = (TextView) dialog.findViewById(R.id.dialog_ok);
            okBtn.setText(rightBtnText);
        }
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BlockTracer2.enter(18744);
                // The clicked view is registered before the callback and reported after dismiss,
                // so the report wraps the whole handling. onOk runs first, then dismiss, which
                // fires the dismiss listener set below, so a tap runs onOk and then onDissmiss.
                ClickReporter.setPendingView(view);
                if (onOk != null) {
                    onOk.run();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                ClickReporter.reportPendingClick(0);
                BlockTracer2.exit(18744);
            }
        });

        if (!TextUtils.isEmpty(leftBtnText)) {
            TextView cancelBtn = (TextView) dialog.findViewById(R.id.dialog_cancel);
            cancelBtn.setText(leftBtnText);
        }

        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BlockTracer2.enter(18743);
                ClickReporter.setPendingView(view);
                if (onCancel != null) {
                    onCancel.run();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                ClickReporter.reportPendingClick(0);
                BlockTracer2.exit(18743);
            }
        });

        // When false, the back key and outside touches no longer cancel the dialog, so the two
        // buttons are the way to close it.
        dialog.setCancelable(isCancelable);
        // Fires on every dismissal, whether from either button, the back key or a direct dismiss
        // call, so onDissmiss runs after whichever button callback ran.
        dialog.setOnDismissListener((DialogInterface dialogInterface) -> {
            BlockTracer2.enter(18742);
            if (onDissmiss != null) {
                onDissmiss.run();
            }
            BlockTracer2.exit(18742);
        });

        // Applied after setContentView, on the window the Dialog already owns.
        fixWidth(dialog);

        BlockTracer2.exit(18729);
        return dialog;
    }

    /**
     * Single-callback variant built inline: it has no null-context check, and an empty title
     * leaves the title view visible with its layout text. Cancelability stays at the Dialog
     * default, and the cancel button keeps its layout label.
     */
    public static Dialog dialog(Context context, String title, String content, String confirmBtnText, Runnable onOk) {
        BlockTracer2.enter(18730);
        Dialog dialog;
        dialog = new Dialog(context, R.style.lz_share_commonDialog);
        dialog.setContentView(R.layout.lz_share_common_dialog);

        if (!TextUtils.isEmpty(title)) {
            TextView titleTextView = (TextView) dialog.findViewById(R.id.dialog_title);
            titleTextView.setText(title);
        }
        if (TextUtils.isEmpty(content)){

            dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);

        }else {
            TextView messageTextView = (TextView) dialog.findViewById(R.id.dialog_message);
            messageTextView.setText(content);
        }

        if (!TextUtils.isEmpty(confirmBtnText)) {
            TextView okBtn = (TextView) dialog.findViewById(R.id.dialog_ok);
            okBtn.setText(confirmBtnText);
        }
        // The anonymous listeners below capture this final alias of dialog.
        final Dialog shownDialog = dialog;
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BlockTracer2.enter(18741);
                ClickReporter.setPendingView(view);
                if (onOk != null) {
                    onOk.run();
                }
                if (shownDialog != null) {
                    shownDialog.dismiss();
                }
                ClickReporter.reportPendingClick(0);
                BlockTracer2.exit(18741);
            }
        });

        // A cancel tap here runs no caller callback; it only dismisses and reports the click.
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BlockTracer2.enter(18740);
                ClickReporter.setPendingView(view);
                if (shownDialog != null) {
                    shownDialog.dismiss();
                }
                ClickReporter.reportPendingClick(0);
                BlockTracer2.exit(18740);
            }
        });

        fixWidth(dialog);

        BlockTracer2.exit(18730);
        return dialog;
    }


    /**
     * 双按钮
     */
    public static Dialog dialog(Context context, String title, String content, String leftBtnText, Runnable onCancel, String rightBtnText,
                                Runnable onOk, Runnable onDissmiss) {
        // Always makes the dialog cancelable. It ties onDissmiss to cancellation rather than
        // dismissal, so onDissmiss runs on the back key or an outside touch but not after either
        // button, because their dismiss call does not cancel. Like the five-argument builder, it
        // neither checks context for null nor hides an empty title.
        BlockTracer2.enter(18731);
        Dialog dialog = new Dialog(context, R.style.lz_share_commonDialog);
        dialog.setContentView(R.layout.lz_share_common_dialog);

        if (!TextUtils.isEmpty(title)) {
            TextView titleTextView = (TextView) dialog.findViewById(R.id.dialog_title);
            titleTextView.setText(title);
        }
        if (TextUtils.isEmpty(content)){

            dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);

        }else {
            TextView messageTextView = (TextView) dialog.findViewById(R.id.dialog_message);
            messageTextView.setText(content);
        }

        if (!TextUtils.isEmpty(rightBtnText)) {
            TextView okBtn = (TextView) dialog.findViewById(R.id.dialog_ok);
            okBtn.setText(rightBtnText);
        }

        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BlockTracer2.enter(18739);
                ClickReporter.setPendingView(view);
                if (onOk != null) {
                    onOk.run();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                ClickReporter.reportPendingClick(0);
                BlockTracer2.exit(18739);
            }
        });

        if (!TextUtils.isEmpty(leftBtnText)) {
            TextView cancelBtn = (TextView) dialog.findViewById(R.id.dialog_cancel);
            cancelBtn.setText(leftBtnText);
        }

        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BlockTracer2.enter(18736);
                ClickReporter.setPendingView(view);
                if (onCancel != null) {
                    onCancel.run();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                ClickReporter.reportPendingClick(0);
                BlockTracer2.exit(18736);
            }
        });

        dialog.setCancelable(true);
        dialog.setOnCancelListener((DialogInterface dialog1) -> {
            BlockTracer2.enter(18734);
            if (null != onDissmiss) {
                onDissmiss.run();
            }

            if (null != dialog1) {
                dialog1.dismiss();
            }
            BlockTracer2.exit(18734);
        });

        fixWidth(dialog);

        BlockTracer2.exit(18731);
        return dialog;
    }
}
