/*
 * Holds typed references to the twelve required child views of
 * R.layout.dialog_character_submit_preview_confirm and its FrameLayout root. inflate creates the
 * tree from that layout, attaches it to parent only on request and delegates to bind. bind
 * resolves every id in declaration order; the first lookup that returns null ends the search and
 * becomes a NullPointerException naming that view. BlockTracer2.enter and exit bracket each static
 * method with its own id. exit is placed ahead of both the return and the throw, so each enter is
 * matched on both paths.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import views.ViewFinder;

public final class DialogCharacterSubmitPreviewConfirmBinding {
    /**
     * The layout's top view as passed to bind; the cast in bind requires it to be a FrameLayout.
     */
    public final FrameLayout rootView;

    public final ImageView bgTimbreRandomGenerateText;

    public final ConstraintLayout dialogCard;

    public final ImageView ivTipSelected;

    public final LinearLayout llSelectTimbreRandomGenerateTip;

    public final LinearLayout llTimbreRandomGenerateCountTextInfo;

    public final MediumTextView textIknow;

    public final TextView textTimbreRandomGenerateTextInfo;

    public final MediumTextView textTimbreRandomGenerateTitle;

    public final TextView tvContent;

    public final TextView tvTimbreRandomGenerateCountfForDialog;

    public final TextView tvTipText;

    /**
     * Declared as plain View, so bind performs no cast for it and any view class with that id is
     * accepted.
     */
    public final View viewTimbreRandomGenerateLine;

    /**
     * Takes the root first and then the children in the same order bind resolves them. It performs
     * no null checks, so direct callers must supply non-null views to keep the guarantee bind
     * gives.
     */
    public DialogCharacterSubmitPreviewConfirmBinding(FrameLayout rootView,
                                                      ImageView bgTimbreRandomGenerateText, ConstraintLayout dialogCard,
                                                      ImageView ivTipSelected, LinearLayout llSelectTimbreRandomGenerateTip,
                                                      LinearLayout llTimbreRandomGenerateCountTextInfo, MediumTextView textIknow,
                                                      TextView textTimbreRandomGenerateTextInfo, MediumTextView textTimbreRandomGenerateTitle,
                                                      TextView tvContent, TextView tvTimbreRandomGenerateCountfForDialog,
                                                      TextView tvTipText, View viewTimbreRandomGenerateLine) {
        this.rootView = rootView;
        this.bgTimbreRandomGenerateText = bgTimbreRandomGenerateText;
        this.dialogCard = dialogCard;
        this.ivTipSelected = ivTipSelected;
        this.llSelectTimbreRandomGenerateTip = llSelectTimbreRandomGenerateTip;
        this.llTimbreRandomGenerateCountTextInfo = llTimbreRandomGenerateCountTextInfo;
        this.textIknow = textIknow;
        this.textTimbreRandomGenerateTextInfo = textTimbreRandomGenerateTextInfo;
        this.textTimbreRandomGenerateTitle = textTimbreRandomGenerateTitle;
        this.tvContent = tvContent;
        this.tvTimbreRandomGenerateCountfForDialog = tvTimbreRandomGenerateCountfForDialog;
        this.tvTipText = tvTipText;
        this.viewTimbreRandomGenerateLine = viewTimbreRandomGenerateLine;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static DialogCharacterSubmitPreviewConfirmBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(9560);
        // Supplying parent while passing false keeps the root detached but lets it receive layout
        // parameters from parent; with a null parent those parameters are not generated.
        View root = inflater.inflate(R.layout.dialog_character_submit_preview_confirm, parent, false);
        if (attachToParent) {
            // Attaching happens before bind, so the returned binding's root is already in parent;
            // a null parent here throws NullPointerException.
            parent.addView(root);
        }
        DialogCharacterSubmitPreviewConfirmBinding b1 = bind(root);
        BlockTracer2.exit(9560);
        return b1;
    }

    public static DialogCharacterSubmitPreviewConfirmBinding bind(View rootView) {
        BlockTracer2.enter(9561);
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Twelve lookups run in sequence and stop at the first failure. For example, if tvContent
        // is missing, the eight lookups before it succeed, id holds R.id.tvContent, and
        // tvTimbreRandomGenerateCountfForDialog, tvTipText and viewTimbreRandomGenerateLine are
        // never looked up.
        missingId: {
            id = R.id.bgTimbreRandomGenerateText;
            // Each cast assumes the view with this id has the named class; a mismatch raises
            // ClassCastException instead of the missing-view error.
            ImageView bgTimbreRandomGenerateText = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (bgTimbreRandomGenerateText == null) {
                break missingId;
            }

            id = R.id.dialogCard;
            ConstraintLayout dialogCard = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
            if (dialogCard == null) {
                break missingId;
            }

            id = R.id.ivTipSelected;
            ImageView ivTipSelected = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (ivTipSelected == null) {
                break missingId;
            }

            id = R.id.llSelectTimbreRandomGenerateTip;
            LinearLayout llSelectTimbreRandomGenerateTip = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (llSelectTimbreRandomGenerateTip == null) {
                break missingId;
            }

            id = R.id.llTimbreRandomGenerateCountTextInfo;
            LinearLayout llTimbreRandomGenerateCountTextInfo = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (llTimbreRandomGenerateCountTextInfo == null) {
                break missingId;
            }

            id = R.id.textIknow;
            MediumTextView textIknow = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
            if (textIknow == null) {
                break missingId;
            }

            id = R.id.textTimbreRandomGenerateTextInfo;
            TextView textTimbreRandomGenerateTextInfo = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (textTimbreRandomGenerateTextInfo == null) {
                break missingId;
            }

            id = R.id.textTimbreRandomGenerateTitle;
            MediumTextView textTimbreRandomGenerateTitle = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
            if (textTimbreRandomGenerateTitle == null) {
                break missingId;
            }

            id = R.id.tvContent;
            TextView tvContent = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tvTimbreRandomGenerateCountfForDialog;
            TextView tvTimbreRandomGenerateCountfForDialog = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (tvTimbreRandomGenerateCountfForDialog == null) {
                break missingId;
            }

            id = R.id.tvTipText;
            TextView tvTipText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (tvTipText == null) {
                break missingId;
            }

            id = R.id.viewTimbreRandomGenerateLine;
            // The last required lookup; reaching the constructor below means all twelve references
            // are non-null.
            View viewTimbreRandomGenerateLine = ViewFinder.findChildViewById(rootView, id);
            if (viewTimbreRandomGenerateLine == null) {
                break missingId;
            }

            // The root cast requires the layout's top view to be a FrameLayout.
            DialogCharacterSubmitPreviewConfirmBinding b = new DialogCharacterSubmitPreviewConfirmBinding((FrameLayout) rootView,
                    bgTimbreRandomGenerateText, dialogCard, ivTipSelected, llSelectTimbreRandomGenerateTip,
                    llTimbreRandomGenerateCountTextInfo, textIknow, textTimbreRandomGenerateTextInfo,
                    textTimbreRandomGenerateTitle, tvContent, tvTimbreRandomGenerateCountfForDialog,
                    tvTipText, viewTimbreRandomGenerateLine);
            BlockTracer2.exit(9561);
            return b;
        }
        // Only reached by a break, so id is the first unresolved view; getResourceName turns it
        // into a full name of the form package:id/entry for the message.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
        // exit comes before throw because nothing after the throw would run.
        BlockTracer2.exit(9561);
        throw e;
    }
}
