/*
 * Holds typed references to the seventeen required child views of the activity_clone_clip_video
 * layout. Control runs from either inflate overload into bind. bind checks the ids one at a time
 * in a fixed order, casts each result to the field's declared type and passes all of them, plus
 * the root cast to ConstraintLayout, to the constructor. If any lookup comes back null, bind skips
 * construction and throws a NullPointerException naming that id. The tracer calls bracket each
 * static method, and bind calls exit on both its return path and its throw path.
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
import com.ralrotec.ivoice.common.view.widget.ShadowLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import views.ViewFinder;

public final class CloneClipVideoBinding {

    /**
     * Returned by getRoot; it must be a ConstraintLayout, or the cast in bind throws
     * ClassCastException.
     */
    public final ConstraintLayout rootView;
    public final LinearLayout btnToClone;
    public final ConstraintLayout clTipContent;
    /**
     * Bound from the layout id flContent, not from an id named content, so the field name and the
     * id differ here.
     */
    public final FrameLayout content;
    public final ImageView ivBack;
    public final ImageView ivBottomActionIcon;
    public final ImageView ivTipContent;
    public final LinearLayout llBottomActionCreate;
    public final LinearLayout llBottomActionLegacy;
    public final LinearLayout llBottomActionPoints;
    public final ShadowLayout slTipContent;
    /**
     * tvBottomAction, tvBottomActionLegacy and tvBottomActionPoints are separate views paired with
     * the three bottom-action LinearLayouts; each is looked up and checked on its own.
     */
    public final MediumTextView tvBottomAction;
    public final MediumTextView tvBottomActionLegacy;
    public final MediumTextView tvBottomActionPoints;
    /**
     * Unlike the other text fields, this one is typed as a plain TextView. The cast in bind
     * therefore accepts any TextView subclass at this id.
     */
    public final TextView tvTipContent;
    public final MediumTextView tvTipTitle;
    public final MediumTextView tvTitle;
    /**
     * Typed as View, so bind does not cast it and any view type with this id is accepted.
     */
    public final View viewTipBg;

    /**
     * Several parameters share a type, such as three LinearLayouts, three ImageViews and five
     * MediumTextViews. A call with two of them swapped still compiles but wires the wrong views,
     * so the argument order in bind must follow this signature exactly.
     */
    public CloneClipVideoBinding(ConstraintLayout rootView,
                                 LinearLayout btnToClone,
                                 ConstraintLayout clTipContent, FrameLayout content,
                                 ImageView ivBack, ImageView ivBottomActionIcon,
                                 ImageView ivTipContent,
                                 LinearLayout llBottomActionCreate,
                                 LinearLayout llBottomActionLegacy,
                                 LinearLayout llBottomActionPoints,
                                 ShadowLayout slTipContent,
                                 MediumTextView tvBottomAction,
                                 MediumTextView tvBottomActionLegacy,
                                 MediumTextView tvBottomActionPoints,
                                 TextView tvTipContent, MediumTextView tvTipTitle,
                                 MediumTextView tvTitle, View viewTipBg) {
        this.rootView = rootView;
        this.btnToClone = btnToClone;
        this.clTipContent = clTipContent;
        this.content = content;
        this.ivBack = ivBack;
        this.ivBottomActionIcon = ivBottomActionIcon;
        this.ivTipContent = ivTipContent;
        this.llBottomActionCreate = llBottomActionCreate;
        this.llBottomActionLegacy = llBottomActionLegacy;
        this.llBottomActionPoints = llBottomActionPoints;
        this.slTipContent = slTipContent;
        this.tvBottomAction = tvBottomAction;
        this.tvBottomActionLegacy = tvBottomActionLegacy;
        this.tvBottomActionPoints = tvBottomActionPoints;
        this.tvTipContent = tvTipContent;
        this.tvTipTitle = tvTipTitle;
        this.tvTitle = tvTitle;
        this.viewTipBg = viewTipBg;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static CloneClipVideoBinding inflate(LayoutInflater inflater) {
        BlockTracer2.enter(9511);
        // Delegates with a null parent and no attach, so the root gets no parent layout params; on
        // that path, only the inner call's tracer pair runs around bind.
        CloneClipVideoBinding inflate = inflate(inflater, null, false);
        BlockTracer2.exit(9511);
        return inflate;
    }

    public static CloneClipVideoBinding inflate(LayoutInflater inflater,
                                                ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(9512);
        // The parent goes to the inflater only for layout params, with attachToRoot false. The add
        // happens below, so attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_clone_clip_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Inflation has already succeeded here, so a missing id surfaces as bind's
        // NullPointerException, not as an inflater error.
        CloneClipVideoBinding inflate = bind(root);
        BlockTracer2.exit(9512);
        return inflate;
    }

    public static CloneClipVideoBinding bind(View rootView) {
        BlockTracer2.enter(9513);
        // Each required child view is looked up in turn; the first missing id leaves the block and is reported.
        int id;
        missingId:
        {
            // The lookups run in this order; if several ids are absent, only the first one in this
            // sequence is named in the exception.
            id = R.id.btnToClone;
            LinearLayout btnToClone = (LinearLayout) ViewFinder.findChildView(rootView, id);
            if (btnToClone == null) {
                break missingId;
            }

            id = R.id.clTipContent;
            ConstraintLayout clTipContent = (ConstraintLayout) ViewFinder.findChildView(rootView, id);
            if (clTipContent == null) {
                break missingId;
            }

            // The id looked up is flContent, but its result is stored in the content field.
            id = R.id.flContent;
            FrameLayout content = (FrameLayout) ViewFinder.findChildView(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.ivBack;
            ImageView ivBack = (ImageView) ViewFinder.findChildView(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ivBottomActionIcon;
            ImageView ivBottomActionIcon = (ImageView) ViewFinder.findChildView(rootView, id);
            if (ivBottomActionIcon == null) {
                break missingId;
            }

            id = R.id.ivTipContent;
            ImageView ivTipContent = (ImageView) ViewFinder.findChildView(rootView, id);
            if (ivTipContent == null) {
                break missingId;
            }

            id = R.id.llBottomActionCreate;
            LinearLayout llBottomActionCreate = (LinearLayout) ViewFinder.findChildView(rootView, id);
            if (llBottomActionCreate == null) {
                break missingId;
            }

            id = R.id.llBottomActionLegacy;
            LinearLayout llBottomActionLegacy = (LinearLayout) ViewFinder.findChildView(rootView, id);
            if (llBottomActionLegacy == null) {
                break missingId;
            }

            id = R.id.llBottomActionPoints;
            LinearLayout llBottomActionPoints = (LinearLayout) ViewFinder.findChildView(rootView, id);
            if (llBottomActionPoints == null) {
                break missingId;
            }

            id = R.id.slTipContent;
            // The cast to ShadowLayout requires the view at this id to be that widget or a
            // subclass; a different type throws ClassCastException, not the missing-view
            // exception.
            ShadowLayout slTipContent = (ShadowLayout) ViewFinder.findChildView(rootView, id);
            if (slTipContent == null) {
                break missingId;
            }

            id = R.id.tvBottomAction;
            MediumTextView tvBottomAction = (MediumTextView) ViewFinder.findChildView(rootView, id);
            if (tvBottomAction == null) {
                break missingId;
            }

            id = R.id.tvBottomActionLegacy;
            MediumTextView tvBottomActionLegacy = (MediumTextView) ViewFinder.findChildView(rootView, id);
            if (tvBottomActionLegacy == null) {
                break missingId;
            }

            id = R.id.tvBottomActionPoints;
            MediumTextView tvBottomActionPoints = (MediumTextView) ViewFinder.findChildView(rootView, id);
            if (tvBottomActionPoints == null) {
                break missingId;
            }

            id = R.id.tvTipContent;
            TextView tvTipContent = (TextView) ViewFinder.findChildView(rootView, id);
            if (tvTipContent == null) {
                break missingId;
            }

            id = R.id.tvTipTitle;
            MediumTextView tvTipTitle = (MediumTextView) ViewFinder.findChildView(rootView, id);
            if (tvTipTitle == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            MediumTextView tvTitle = (MediumTextView) ViewFinder.findChildView(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.viewTipBg;
            // No cast is applied here, so this last check fails only when the id is absent.
            View viewTipBg = ViewFinder.findChildView(rootView, id);
            if (viewTipBg == null) {
                break missingId;
            }
            // Arguments are listed in the constructor's parameter order; the root cast here is the
            // only place the root's type is checked.
            CloneClipVideoBinding cloneClipVideoBinding = new CloneClipVideoBinding((ConstraintLayout) rootView, btnToClone, clTipContent, content,
                                            ivBack, ivBottomActionIcon, ivTipContent, llBottomActionCreate, llBottomActionLegacy,
                                            llBottomActionPoints, slTipContent, tvBottomAction, tvBottomActionLegacy, tvBottomActionPoints,
                                            tvTipContent, tvTipTitle, tvTitle, viewTipBg);
            BlockTracer2.exit(9513);
            return cloneClipVideoBinding;
        }
        // Reached only through a break, and id then holds the id whose lookup returned null.
        // getResourceName turns it into a readable package:id/name string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception =  new NullPointerException("Missing required view with ID: ".concat(missingId));
        // Matches the enter at the top of bind before the exception leaves the method.
        BlockTracer2.exit(9513);
        throw exception;
    }
}
