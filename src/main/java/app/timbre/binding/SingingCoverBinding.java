/*
 * Gives typed access to sixteen child views of an inflated layout whose root is a LinearLayout.
 * bind searches the given root for each id in a fixed order and builds the binding only when every
 * view is present; getRoot then returns that root. A missing id stops the search at once and
 * raises a NullPointerException whose message holds the id's resource name. The BlockTracer2 enter
 * and exit calls in bind share one number, and exit runs on both the return path and the throw
 * path.
 */
package app.timbre.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.RoundedCornerLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import viewutil.ViewFinder;

/**
 * All fields are final and assigned once. The binding holds plain references and does not follow
 * later changes, such as views being removed from the hierarchy.
 */
public final class SingingCoverBinding {
    /**
     * Filled by casting the view passed to bind, so that view must be a LinearLayout.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView ivBlurredCover;

    @NonNull
    public final ImageView ivCover;

    @NonNull
    public final ImageView ivCoverPlayback;

    @NonNull
    public final ImageView ivSingingAction;

    @NonNull
    public final ImageView ivSingingActionPoints;

    @NonNull
    public final LinearLayout layoutChangeSong;

    /**
     * layoutCover and layoutSingingCard are both cast to RoundedCornerLayout in bind, so the
     * layout must declare those ids with that class or a subclass of it.
     */
    @NonNull
    public final RoundedCornerLayout layoutCover;

    @NonNull
    public final FrameLayout layoutCoverPlayback;

    @NonNull
    public final LinearLayout layoutMusicLibrary;

    @NonNull
    public final LinearLayout layoutSingingAction;

    @NonNull
    public final RoundedCornerLayout layoutSingingCard;

    @NonNull
    public final MediumTextView tvSingingAction;

    @NonNull
    public final MediumTextView tvSingingActionPoints;

    @NonNull
    public final TextView tvSingingVoiceName;

    @NonNull
    public final MediumTextView tvSongTitle;

    /**
     * Kept as a plain View because bind does no cast for it, so a view of any class with this id
     * is accepted.
     */
    @NonNull
    public final View viewCardBorder;

    /**
     * Assigns the fields without any checks. Only bind guarantees that the arguments were all
     * found under the same root.
     */
    public SingingCoverBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView ivBlurredCover,
            @NonNull ImageView ivCover,
            @NonNull ImageView ivCoverPlayback,
            @NonNull ImageView ivSingingAction,
            @NonNull ImageView ivSingingActionPoints,
            @NonNull LinearLayout layoutChangeSong,
            @NonNull RoundedCornerLayout layoutCover,
            @NonNull FrameLayout layoutCoverPlayback,
            @NonNull LinearLayout layoutMusicLibrary,
            @NonNull LinearLayout layoutSingingAction,
            @NonNull RoundedCornerLayout layoutSingingCard,
            @NonNull MediumTextView tvSingingAction,
            @NonNull MediumTextView tvSingingActionPoints,
            @NonNull TextView tvSingingVoiceName,
            @NonNull MediumTextView tvSongTitle,
            @NonNull View viewCardBorder) {
        this.rootView = rootView;
        this.ivBlurredCover = ivBlurredCover;
        this.ivCover = ivCover;
        this.ivCoverPlayback = ivCoverPlayback;
        this.ivSingingAction = ivSingingAction;
        this.ivSingingActionPoints = ivSingingActionPoints;
        this.layoutChangeSong = layoutChangeSong;
        this.layoutCover = layoutCover;
        this.layoutCoverPlayback = layoutCoverPlayback;
        this.layoutMusicLibrary = layoutMusicLibrary;
        this.layoutSingingAction = layoutSingingAction;
        this.layoutSingingCard = layoutSingingCard;
        this.tvSingingAction = tvSingingAction;
        this.tvSingingActionPoints = tvSingingActionPoints;
        this.tvSingingVoiceName = tvSingingVoiceName;
        this.tvSongTitle = tvSongTitle;
        this.viewCardBorder = viewCardBorder;
    }

    /**
     * Returns rootView, the LinearLayout that was given to bind.
     */
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Expects a root that is already inflated; nothing is inflated or attached here. Each lookup
     * runs only if the one before it found its view. Example: if ivBlurredCover is absent, no
     * further lookup runs, and the error names ivBlurredCover even when later views are also
     * absent.
     */
    @NonNull
    public static SingingCoverBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(9651);
        // Updated before each lookup, so when the chain breaks it identifies the view that could
        // not be found.
        int id;
        // The first lookup in the chain. Changing the order of these blocks changes which id is
        // reported when several views are missing.
        id = R.id.ivBlurredCover;
        ImageView ivBlurredCover = (ImageView) ViewFinder.findView(rootView, id);
        if (ivBlurredCover != null) {
            id = R.id.ivCover;
            ImageView ivCover = (ImageView) ViewFinder.findView(rootView, id);
            if (ivCover != null) {
                id = R.id.ivCoverPlayback;
                ImageView ivCoverPlayback = (ImageView) ViewFinder.findView(rootView, id);
                if (ivCoverPlayback != null) {
                    id = R.id.ivSingingAction;
                    ImageView ivSingingAction = (ImageView) ViewFinder.findView(rootView, id);
                    if (ivSingingAction != null) {
                        id = R.id.ivSingingActionPoints;
                        ImageView ivSingingActionPoints = (ImageView) ViewFinder.findView(rootView, id);
                        if (ivSingingActionPoints != null) {
                            id = R.id.layoutChangeSong;
                            LinearLayout layoutChangeSong = (LinearLayout) ViewFinder.findView(rootView, id);
                            if (layoutChangeSong != null) {
                                id = R.id.layoutCover;
                                RoundedCornerLayout layoutCover = (RoundedCornerLayout) ViewFinder.findView(rootView, id);
                                if (layoutCover != null) {
                                    id = R.id.layoutCoverPlayback;
                                    FrameLayout layoutCoverPlayback = (FrameLayout) ViewFinder.findView(rootView, id);
                                    if (layoutCoverPlayback != null) {
                                        id = R.id.layoutMusicLibrary;
                                        LinearLayout layoutMusicLibrary = (LinearLayout) ViewFinder.findView(rootView, id);
                                        if (layoutMusicLibrary != null) {
                                            id = R.id.layoutSingingAction;
                                            LinearLayout layoutSingingAction = (LinearLayout) ViewFinder.findView(rootView, id);
                                            if (layoutSingingAction != null) {
                                                id = R.id.layoutSingingCard;
                                                RoundedCornerLayout layoutSingingCard = (RoundedCornerLayout) ViewFinder.findView(rootView, id);
                                                if (layoutSingingCard != null) {
                                                    id = R.id.tvSingingAction;
                                                    MediumTextView tvSingingAction = (MediumTextView) ViewFinder.findView(rootView, id);
                                                    if (tvSingingAction != null) {
                                                        id = R.id.tvSingingActionPoints;
                                                        MediumTextView tvSingingActionPoints = (MediumTextView) ViewFinder.findView(rootView, id);
                                                        if (tvSingingActionPoints != null) {
                                                            id = R.id.tvSingingVoiceName;
                                                            TextView tvSingingVoiceName = (TextView) ViewFinder.findView(rootView, id);
                                                            if (tvSingingVoiceName != null) {
                                                                id = R.id.tvSongTitle;
                                                                MediumTextView tvSongTitle = (MediumTextView) ViewFinder.findView(rootView, id);
                                                                if (tvSongTitle != null) {
                                                                    id = R.id.viewCardBorder;
                                                                    // No cast is applied here, which matches the plain
                                                                    // View type of the viewCardBorder field.
                                                                    View viewCardBorder = ViewFinder.findView(rootView, id);
                                                                    if (viewCardBorder != null) {
                                                                        // Reached only when all sixteen lookups succeed. The
                                                                        // cast of rootView to LinearLayout happens here, so
                                                                        // a root of the wrong class fails only after every
                                                                        // child was found.
                                                                        SingingCoverBinding binding = new SingingCoverBinding((LinearLayout) rootView, ivBlurredCover, ivCover, ivCoverPlayback, ivSingingAction, ivSingingActionPoints, layoutChangeSong, layoutCover, layoutCoverPlayback, layoutMusicLibrary, layoutSingingAction, layoutSingingCard, tvSingingAction, tvSingingActionPoints, tvSingingVoiceName, tvSongTitle, viewCardBorder);
                                                                        BlockTracer2.exit(9651);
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
        // For a missing tvSongTitle, id equals R.id.tvSongTitle at this point, and getResourceName
        // returns that entry's full name with its package and type prefix.
        String missingId = rootView.getResources().getResourceName(id);
        // Concatenates the fixed prefix with the resource name, so the message always starts with
        // the same words followed by the id's name.
        NullPointerException missingIdException = new NullPointerException("Missing required view with ID: ".concat(missingId));
        // Closes the tracer pair opened at the top of bind before the exception leaves the method.
        BlockTracer2.exit(9651);
        throw missingIdException;
    }
}
