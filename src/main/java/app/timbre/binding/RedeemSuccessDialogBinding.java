/*
 * Binds the redeem-success dialog layout, keeping its ConstraintLayout root and nineteen children,
 * among them single-tone and multi-tone groups, four PAGViews, a RecyclerView and several text
 * views. inflate reads the dialog_redeem_success layout, attaches it to the parent only on request
 * and hands the result to bind. bind resolves every child by id in a fixed order. It either builds
 * the object from all of them or throws on the first id whose lookup returns null. After that,
 * callers work through the public final fields and getRoot; the class keeps no other state.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.RoundedCornerLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import org.libpag.PAGView;

import views.ViewFinder;

public final class RedeemSuccessDialogBinding {
    /**
     * The view given to bind, held as a ConstraintLayout because bind casts it. getRoot returns
     * this same object.
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Both button fields are containers, a FrameLayout and a LinearLayout, not Button widgets.
     * bind casts to exactly these types, so changing the layout's element types means changing
     * these fields too.
     */
    @NonNull
    public final FrameLayout btnRedeem;

    @NonNull
    public final LinearLayout btnSingleTrial;

    @NonNull
    public final ImageView ivSingleTrialIcon;

    @NonNull
    public final ImageView ivSingleVoiceIcon;

    /**
     * Nested ConstraintLayouts found by id. They are distinct from rootView, which is the root
     * itself and is never looked up.
     */
    @NonNull
    public final ConstraintLayout layoutDialogContent;

    @NonNull
    public final ConstraintLayout layoutDialogGroup;

    @NonNull
    public final FrameLayout layoutMultiTone;

    @NonNull
    public final FrameLayout layoutPanel;

    /**
     * The only field of the RoundedCornerLayout type. Its cast in bind ties the layout file to
     * that class under this id.
     */
    @NonNull
    public final RoundedCornerLayout layoutSingleTone;

    @NonNull
    public final ConstraintLayout layoutSingleVoiceContent;

    /**
     * Four views share the PAGView class and differ only by id, so exchanging two ids in the
     * layout would bind them to the wrong fields without any error.
     */
    @NonNull
    public final PAGView pagCardEffect;

    @NonNull
    public final PAGView pagEdgeGlow;

    @NonNull
    public final PAGView pagFlipGlow;

    @NonNull
    public final PAGView pagSingleTrialPlay;

    /**
     * Only the reference is held; this class sets neither an adapter nor a layout manager on it.
     */
    @NonNull
    public final RecyclerView rvVoices;

    @NonNull
    public final MediumTextView tvSignature;

    @NonNull
    public final MediumTextView tvSingleVoiceName;

    @NonNull
    public final TextView tvSingleVoiceSubtitle;

    @NonNull
    public final TextView tvTryTips;

    public RedeemSuccessDialogBinding(@NonNull ConstraintLayout rootView,
                                      @NonNull FrameLayout btnRedeem,
                                      @NonNull LinearLayout btnSingleTrial,
                                      @NonNull ImageView ivSingleTrialIcon,
                                      @NonNull ImageView ivSingleVoiceIcon,
                                      @NonNull ConstraintLayout layoutDialogContent,
                                      @NonNull ConstraintLayout layoutDialogGroup,
                                      @NonNull FrameLayout layoutMultiTone,
                                      @NonNull FrameLayout layoutPanel,
                                      @NonNull RoundedCornerLayout layoutSingleTone,
                                      @NonNull ConstraintLayout layoutSingleVoiceContent,
                                      @NonNull PAGView pagCardEffect,
                                      @NonNull PAGView pagEdgeGlow,
                                      @NonNull PAGView pagFlipGlow,
                                      @NonNull PAGView pagSingleTrialPlay,
                                      @NonNull RecyclerView rvVoices,
                                      @NonNull MediumTextView tvSignature,
                                      @NonNull MediumTextView tvSingleVoiceName,
                                      @NonNull TextView tvSingleVoiceSubtitle,
                                      @NonNull TextView tvTryTips) {
        this.rootView = rootView;
        this.btnRedeem = btnRedeem;
        this.btnSingleTrial = btnSingleTrial;
        this.ivSingleTrialIcon = ivSingleTrialIcon;
        this.ivSingleVoiceIcon = ivSingleVoiceIcon;
        this.layoutDialogContent = layoutDialogContent;
        this.layoutDialogGroup = layoutDialogGroup;
        this.layoutMultiTone = layoutMultiTone;
        this.layoutPanel = layoutPanel;
        this.layoutSingleTone = layoutSingleTone;
        this.layoutSingleVoiceContent = layoutSingleVoiceContent;
        this.pagCardEffect = pagCardEffect;
        this.pagEdgeGlow = pagEdgeGlow;
        this.pagFlipGlow = pagFlipGlow;
        this.pagSingleTrialPlay = pagSingleTrialPlay;
        this.rvVoices = rvVoices;
        this.tvSignature = tvSignature;
        this.tvSingleVoiceName = tvSingleVoiceName;
        this.tvSingleVoiceSubtitle = tvSingleVoiceSubtitle;
        this.tvTryTips = tvTryTips;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Resolves the children in the alphabetical order of their field names, from btnRedeem to
     * tvTryTips, each only after the one before it was found.
     */
    @NonNull
    public static RedeemSuccessDialogBinding bind(@NonNull View rootView) {
        // The number passed here matches the exit calls on both the return path and the throw
        // path.
        BlockTracer2.enter(9577);
        int id;
        // Each failed check leaves the nested ifs and reaches the break below. id is set just
        // before each lookup, so it then holds the first id that was not found, and no later id is
        // looked up.
        missingId:  {
            id = R.id.btnRedeem;
            FrameLayout btnRedeem = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
            if (btnRedeem != null) {
                id = R.id.btnSingleTrial;
                LinearLayout btnSingleTrial = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                if (btnSingleTrial != null) {
                    id = R.id.ivSingleTrialIcon;
                    ImageView ivSingleTrialIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
                    if (ivSingleTrialIcon != null) {
                        id = R.id.ivSingleVoiceIcon;
                        ImageView ivSingleVoiceIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
                        if (ivSingleVoiceIcon != null) {
                            id = R.id.layoutDialogContent;
                            ConstraintLayout layoutDialogContent = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                            if (layoutDialogContent != null) {
                                id = R.id.layoutDialogGroup;
                                ConstraintLayout layoutDialogGroup = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                if (layoutDialogGroup != null) {
                                    id = R.id.layoutMultiTone;
                                    FrameLayout layoutMultiTone = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
                                    if (layoutMultiTone != null) {
                                        id = R.id.layoutPanel;
                                        FrameLayout layoutPanel = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
                                        if (layoutPanel != null) {
                                            id = R.id.layoutSingleTone;
                                            // A layoutSingleTone view of another class gives a
                                            // ClassCastException here rather than the missing-view
                                            // error; the same holds for every cast in this chain.
                                            RoundedCornerLayout layoutSingleTone = (RoundedCornerLayout) ViewFinder.findChildViewById(rootView, id);
                                            if (layoutSingleTone != null) {
                                                id = R.id.layoutSingleVoiceContent;
                                                ConstraintLayout layoutSingleVoiceContent = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                                if (layoutSingleVoiceContent != null) {
                                                    id = R.id.pagCardEffect;
                                                    PAGView pagCardEffect = (PAGView) ViewFinder.findChildViewById(rootView, id);
                                                    if (pagCardEffect != null) {
                                                        id = R.id.pagEdgeGlow;
                                                        PAGView pagEdgeGlow = (PAGView) ViewFinder.findChildViewById(rootView, id);
                                                        if (pagEdgeGlow != null) {
                                                            id = R.id.pagFlipGlow;
                                                            PAGView pagFlipGlow = (PAGView) ViewFinder.findChildViewById(rootView, id);
                                                            if (pagFlipGlow != null) {
                                                                id = R.id.pagSingleTrialPlay;
                                                                PAGView pagSingleTrialPlay = (PAGView) ViewFinder.findChildViewById(rootView, id);
                                                                if (pagSingleTrialPlay != null) {
                                                                    // Example: if every view up to pagSingleTrialPlay is
                                                                    // found but rvVoices is not, id stays R.id.rvVoices
                                                                    // and the ifs unwind. The thrown message then names
                                                                    // rvVoices, the fifteenth lookup.
                                                                    id = R.id.rvVoices;
                                                                    RecyclerView rvVoices = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
                                                                    if (rvVoices != null) {
                                                                        id = R.id.tvSignature;
                                                                        MediumTextView tvSignature = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
                                                                        if (tvSignature != null) {
                                                                            id = R.id.tvSingleVoiceName;
                                                                            MediumTextView tvSingleVoiceName = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
                                                                            if (tvSingleVoiceName != null) {
                                                                                id = R.id.tvSingleVoiceSubtitle;
                                                                                TextView tvSingleVoiceSubtitle = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                if (tvSingleVoiceSubtitle != null) {
                                                                                    id = R.id.tvTryTips;
                                                                                    TextView tvTryTips = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                    if (tvTryTips != null) {
                                                                                        // Reached only after all nineteen lookups returned
                                                                                        // non-null. rootView is cast here rather than found,
                                                                                        // so a root of another type fails with
                                                                                        // ClassCastException.
                                                                                        RedeemSuccessDialogBinding binding = new RedeemSuccessDialogBinding((ConstraintLayout) rootView, btnRedeem, btnSingleTrial, ivSingleTrialIcon, ivSingleVoiceIcon, layoutDialogContent, layoutDialogGroup, layoutMultiTone, layoutPanel, layoutSingleTone, layoutSingleVoiceContent, pagCardEffect, pagEdgeGlow, pagFlipGlow, pagSingleTrialPlay, rvVoices, tvSignature, tvSingleVoiceName, tvSingleVoiceSubtitle, tvTryTips);
                                                                                        // exit is called before return so the enter above is
                                                                                        // matched on success.
                                                                                        BlockTracer2.exit(9577);
                                                                                        return binding;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Only reached through a failed check, since the success path returns inside the
            // block.
            break missingId;
        }
        // getResourceName gives the full package:type/entry name for the id, so the message shows
        // a readable name instead of a bare integer.
        String missingId2 = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId2));
        // exit runs before the throw, so the failure path also closes the enter call.
        BlockTracer2.exit(9577);
        throw exception;
    }

    /**
     * Creates the dialog view from dialog_redeem_success and binds it. When attachToParent is
     * true, parent must not be null, because addView is called on it.
     */
    @NonNull
    public static RedeemSuccessDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(9576);
        // With attachToRoot false, inflate returns the layout's own root rather than the parent,
        // which is the view bind needs. Passing the parent still lets inflate build layout params
        // for the parent's type.
        View view = inflater.inflate(R.layout.dialog_redeem_success, parent, false);
        // Attaching by hand after inflating keeps the returned view as the layout root while still
        // meeting the caller's request.
        if (attachToParent) {
            parent.addView(view);
        }
        // A missing-view NullPointerException from bind propagates out of inflate.
        RedeemSuccessDialogBinding bind = bind(view);
        BlockTracer2.exit(9576);
        return bind;
    }
}
