/*
 * Binds a timbre category card: an AspectRatioConstraintLayout root with an image and a bottom
 * gradient view, name and description text, an edit icon, a play mask with a PAGView animation, an
 * operation layout, a shadow layout, and delete, reset-clone and reset-name texts. inflate creates
 * the card unattached, adds it to parent if asked, and passes it to bind. bind resolves all twelve
 * required children in a fixed order and stops at the first missing one, throwing an error that
 * names it. Otherwise it builds the binding in one constructor call. Nothing is cached, and each
 * bind call repeats every lookup.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.ShadowLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import viewutil.ViewFinder;

import org.libpag.PAGView;

public final class TimbreCategoryContentBinding2 {
    /**
     * bind casts the inflated root to this widget class, so the layout's top element must be that
     * class or a subclass.
     */
    @NonNull
    public final com.ralrotec.ivoice.timbre.views.widget.AspectRatioConstraintLayout root;

    @NonNull
    public final ConstraintLayout operationLayout;

    @NonNull
    public final FrameLayout playMaskLayout;

    /**
     * Bound from the view with id ivLanraRex.
     */
    @NonNull
    public final ImageView editIcon;

    @NonNull
    public final ImageView image;

    @NonNull
    public final PAGView playMaskAnimation;

    @NonNull
    public final ShadowLayout operationShadowLayout;

    @NonNull
    public final MediumTextView deleteText;

    @NonNull
    public final MediumTextView resetCloneText;

    @NonNull
    public final MediumTextView resetNameText;

    @NonNull
    public final TextView descText;

    @NonNull
    public final MediumTextView nameText;

    /**
     * Kept as a plain View; bind applies no cast to it, so any view type with this id is accepted.
     */
    @NonNull
    public final View avatarGradient;

    /**
     * Assigns the thirteen references as given, with no null checks; bind calls this only after
     * every child lookup has returned non-null.
     */
    public TimbreCategoryContentBinding2(
            @NonNull com.ralrotec.ivoice.timbre.views.widget.AspectRatioConstraintLayout rootView,
            @NonNull ConstraintLayout operationLayout, @NonNull FrameLayout playMaskLayout,
            @NonNull ImageView editIcon, @NonNull ImageView image, @NonNull PAGView playMaskAnimation,
            @NonNull ShadowLayout operationShadowLayout, @NonNull MediumTextView deleteText,
            @NonNull MediumTextView resetCloneText, @NonNull MediumTextView resetNameText,
            @NonNull TextView descText, @NonNull MediumTextView nameText,
            @NonNull View avatarGradient) {
        this.root = rootView;
        this.operationLayout = operationLayout;
        this.playMaskLayout = playMaskLayout;
        this.editIcon = editIcon;
        this.image = image;
        this.playMaskAnimation = playMaskAnimation;
        this.operationShadowLayout = operationShadowLayout;
        this.deleteText = deleteText;
        this.resetCloneText = resetCloneText;
        this.resetNameText = resetNameText;
        this.descText = descText;
        this.nameText = nameText;
        this.avatarGradient = avatarGradient;
    }

    @NonNull
    public com.ralrotec.ivoice.timbre.views.widget.AspectRatioConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static TimbreCategoryContentBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(9746);
        // With attachToRoot false the card itself is returned; the addView below attaches it only
        // when requested, and parent must then be non-null.
        View root = inflater.inflate(R.layout.layout_item_timbre_category_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        TimbreCategoryContentBinding2 bind = bind(root);
        BlockTracer2.exit(9746);
        return bind;
    }

    @NonNull
    public static TimbreCategoryContentBinding2 bind(@NonNull View rootView) {
        BlockTracer2.enter(9747);
        int id;
        // Each id is assigned before its lookup, so when a check breaks out of this block, id
        // holds the first missing view in lookup order, which runs from clTimbreOperation to
        // viewAvatarBottomGradient.
        missingId:
        {
            id = R.id.clTimbreOperation;
            // Each child found is cast to its field's declared type, so a view with the right id
            // but a different class fails with ClassCastException before later ids are searched.
            ConstraintLayout operationLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
            if (operationLayout == null) {
                break missingId;
            }

            id = R.id.flTimbrePlayMask;
            FrameLayout playMaskLayout = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
            if (playMaskLayout == null) {
                break missingId;
            }

            id = R.id.ivLanraRex;
            ImageView editIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (editIcon == null) {
                break missingId;
            }

            id = R.id.ivTimbreImage;
            ImageView image = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.pagTimbrePlayMask;
            PAGView playMaskAnimation = (PAGView) ViewFinder.findChildViewById(rootView, id);
            if (playMaskAnimation == null) {
                break missingId;
            }

            id = R.id.slTimbreOperation;
            ShadowLayout operationShadowLayout = (ShadowLayout) ViewFinder.findChildViewById(rootView, id);
            if (operationShadowLayout == null) {
                break missingId;
            }

            id = R.id.tvDelete;
            MediumTextView deleteText = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
            if (deleteText == null) {
                break missingId;
            }

            id = R.id.tvResetClone;
            MediumTextView resetCloneText = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
            if (resetCloneText == null) {
                break missingId;
            }

            id = R.id.tvResetName;
            MediumTextView resetNameText = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
            if (resetNameText == null) {
                break missingId;
            }

            id = R.id.tvTimbreDesc;
            TextView descText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (descText == null) {
                break missingId;
            }

            id = R.id.tvTimbreName;
            MediumTextView nameText = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.viewAvatarBottomGradient;
            // No cast here, matching the plain View field.
            View avatarGradient = ViewFinder.findChildViewById(rootView, id);
            if (avatarGradient == null) {
                break missingId;
            }

            // The root cast happens here, after all twelve lookups succeed, so a wrong root type
            // is reported only when every child exists.
            TimbreCategoryContentBinding2 bind = new TimbreCategoryContentBinding2(
                    (com.ralrotec.ivoice.timbre.views.widget.AspectRatioConstraintLayout) rootView, operationLayout,
                    playMaskLayout, editIcon, image, playMaskAnimation, operationShadowLayout, deleteText,
                    resetCloneText, resetNameText, descText, nameText, avatarGradient);
            BlockTracer2.exit(9747);
            return bind;
        }
        // Example: if every child exists except tvResetName, the ninth check breaks with id equal
        // to R.id.tvResetName. tvTimbreDesc and the later ids are never searched, and the
        // exception carries tvResetName's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException localNullPointerException = new NullPointerException("Missing required view with ID: ".concat(missingId));
        // Both the return path and the throw path call exit with the same number passed to enter.
        BlockTracer2.exit(9747);
        throw localNullPointerException;
    }
}
