/*
 * Holds typed references to the thirteen required child views of
 * R.layout.layout_character_details_caption_bottom and its FrameLayout root, among them a PAGView
 * and two NewRoundedCornerImageView avatars. inflate creates the tree, adds it to parent only when
 * attachToParent is true and passes the inflated root to bind. bind resolves the ids one after
 * another, keeping the current id in a local. That lets the first null lookup be reported by
 * resource name in a NullPointerException. Both static methods pair BlockTracer2.enter with exit
 * under their own id, calling exit before returning and before throwing.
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
import com.ralrotec.ivoice.common.view.widget.NewRoundedCornerImageView;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import org.libpag.PAGView;

import views.ViewFinder;

public final class LayoutCharacterDetailsCaptionBottomBinding {
    /**
     * Returned by getRoot; bind fills it with the view it was given after casting it to
     * FrameLayout.
     */
    public final FrameLayout rootView;

    public final ConstraintLayout clCaptionBottom;

    public final NewRoundedCornerImageView ivAvatarCaptionBottom;

    public final NewRoundedCornerImageView ivAvatarCaptionGenerating;

    public final ImageView ivCloseCaptionBottom;

    public final ImageView ivPauseCaptionBottom;

    public final ImageView ivShareCaptionBottom;

    public final LinearLayout llCaptionBottom;

    public final LinearLayout llCaptionStatusContent;

    /**
     * Typed as PAGView from org.libpag, so the cast in bind needs the view with this id to be that
     * class or a subclass.
     */
    public final PAGView pagPlayingCaptionBottom;

    public final TextView tvBottomCaptionStatusContent;

    public final MediumTextView tvChineseCaptionBottom;

    public final MediumTextView tvDurationCaptionBottom;

    public final MediumTextView tvOriginalCaptionBottom;

    /**
     * Assigns every reference unchecked, in the same order bind resolves them.
     */
    public LayoutCharacterDetailsCaptionBottomBinding(FrameLayout rootView,
                                                      ConstraintLayout clCaptionBottom, NewRoundedCornerImageView ivAvatarCaptionBottom,
                                                      NewRoundedCornerImageView ivAvatarCaptionGenerating, ImageView ivCloseCaptionBottom,
                                                      ImageView ivPauseCaptionBottom, ImageView ivShareCaptionBottom,
                                                      LinearLayout llCaptionBottom, LinearLayout llCaptionStatusContent,
                                                      PAGView pagPlayingCaptionBottom, TextView tvBottomCaptionStatusContent,
                                                      MediumTextView tvChineseCaptionBottom, MediumTextView tvDurationCaptionBottom,
                                                      MediumTextView tvOriginalCaptionBottom) {
        this.rootView = rootView;
        this.clCaptionBottom = clCaptionBottom;
        this.ivAvatarCaptionBottom = ivAvatarCaptionBottom;
        this.ivAvatarCaptionGenerating = ivAvatarCaptionGenerating;
        this.ivCloseCaptionBottom = ivCloseCaptionBottom;
        this.ivPauseCaptionBottom = ivPauseCaptionBottom;
        this.ivShareCaptionBottom = ivShareCaptionBottom;
        this.llCaptionBottom = llCaptionBottom;
        this.llCaptionStatusContent = llCaptionStatusContent;
        this.pagPlayingCaptionBottom = pagPlayingCaptionBottom;
        this.tvBottomCaptionStatusContent = tvBottomCaptionStatusContent;
        this.tvChineseCaptionBottom = tvChineseCaptionBottom;
        this.tvDurationCaptionBottom = tvDurationCaptionBottom;
        this.tvOriginalCaptionBottom = tvOriginalCaptionBottom;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static LayoutCharacterDetailsCaptionBottomBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(9666);
        // parent supplies layout parameters for the inflated root, while false keeps it
        // unattached, so the return value is the layout root rather than parent.
        View root = inflater.inflate(R.layout.layout_character_details_caption_bottom, parent, false);
        // Attaching is explicit and optional; with attachToParent true, parent must be non-null or
        // addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attaching, so a missing view still leaves the inflated root inside
        // parent when attachToParent was true.
        LayoutCharacterDetailsCaptionBottomBinding b1 = bind(root);
        BlockTracer2.exit(9666);
        return b1;
    }

    public static LayoutCharacterDetailsCaptionBottomBinding bind(View rootView) {
        BlockTracer2.enter(9667);
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // With thirteen steps the reported view depends on order. For example, if both
        // ivPauseCaptionBottom and tvDurationCaptionBottom are absent, the search stops at
        // ivPauseCaptionBottom, the fifth step, and the message names only that view.
        missingId: {
            id = R.id.clCaptionBottom;
            ConstraintLayout clCaptionBottom = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
            if (clCaptionBottom == null) {
                break missingId;
            }

            id = R.id.ivAvatarCaptionBottom;
            // Both avatar views share the NewRoundedCornerImageView type but have separate ids, so
            // each is looked up and checked on its own.
            NewRoundedCornerImageView ivAvatarCaptionBottom = (NewRoundedCornerImageView) ViewFinder.findChildViewById(rootView, id);
            if (ivAvatarCaptionBottom == null) {
                break missingId;
            }

            id = R.id.ivAvatarCaptionGenerating;
            NewRoundedCornerImageView ivAvatarCaptionGenerating = (NewRoundedCornerImageView) ViewFinder.findChildViewById(rootView, id);
            if (ivAvatarCaptionGenerating == null) {
                break missingId;
            }

            id = R.id.ivCloseCaptionBottom;
            ImageView ivCloseCaptionBottom = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (ivCloseCaptionBottom == null) {
                break missingId;
            }

            id = R.id.ivPauseCaptionBottom;
            ImageView ivPauseCaptionBottom = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (ivPauseCaptionBottom == null) {
                break missingId;
            }

            id = R.id.ivShareCaptionBottom;
            ImageView ivShareCaptionBottom = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (ivShareCaptionBottom == null) {
                break missingId;
            }

            id = R.id.llCaptionBottom;
            LinearLayout llCaptionBottom = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (llCaptionBottom == null) {
                break missingId;
            }

            id = R.id.llCaptionStatusContent;
            LinearLayout llCaptionStatusContent = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (llCaptionStatusContent == null) {
                break missingId;
            }

            id = R.id.pagPlayingCaptionBottom;
            // The cast to PAGView fails with ClassCastException rather than the missing-view error
            // if another view class carries this id.
            PAGView pagPlayingCaptionBottom = (PAGView) ViewFinder.findChildViewById(rootView, id);
            if (pagPlayingCaptionBottom == null) {
                break missingId;
            }

            id = R.id.tvBottomCaptionStatusContent;
            TextView tvBottomCaptionStatusContent = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (tvBottomCaptionStatusContent == null) {
                break missingId;
            }

            id = R.id.tvChineseCaptionBottom;
            MediumTextView tvChineseCaptionBottom = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
            if (tvChineseCaptionBottom == null) {
                break missingId;
            }

            id = R.id.tvDurationCaptionBottom;
            MediumTextView tvDurationCaptionBottom = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
            if (tvDurationCaptionBottom == null) {
                break missingId;
            }

            id = R.id.tvOriginalCaptionBottom;
            MediumTextView tvOriginalCaptionBottom = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
            if (tvOriginalCaptionBottom == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups are non-null. The cast of rootView to
            // FrameLayout is the last check and fails with ClassCastException for any other root
            // class.
            LayoutCharacterDetailsCaptionBottomBinding b = new LayoutCharacterDetailsCaptionBottomBinding((FrameLayout) rootView,
                    clCaptionBottom, ivAvatarCaptionBottom, ivAvatarCaptionGenerating,
                    ivCloseCaptionBottom, ivPauseCaptionBottom, ivShareCaptionBottom,
                    llCaptionBottom, llCaptionStatusContent, pagPlayingCaptionBottom,
                    tvBottomCaptionStatusContent, tvChineseCaptionBottom, tvDurationCaptionBottom,
                    tvOriginalCaptionBottom);
            BlockTracer2.exit(9667);
            return b;
        }
        // id still holds the value assigned just before the failed lookup, so the name resolved
        // here is that of the first missing view.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
        // Pairs with the enter call at the start of bind on this failing path, as the exit above
        // does on success.
        BlockTracer2.exit(9667);
        throw e;
    }
}
