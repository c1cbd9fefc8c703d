/*
 * Gives callers typed references to the twenty-two named child views of the
 * item_character_details_timbre layout and its FrameLayout root, so they do not look each one up
 * by id. inflate builds the view tree from the layout resource and hands the root to bind. bind
 * resolves every child through ViewFinder.findChildView in a fixed order and constructs the
 * binding only once all of them are present. The first child that comes back null ends the search
 * and becomes a NullPointerException naming that view's resource. Both static methods are
 * bracketed by a matching BlockTracer2 enter and exit call carrying the same number.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.NewRoundedCornerImageView;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;
import views.ViewFinder;

/**
 * 角色详情音色项绑定类
 */
public final class ItemCharacterDetailsTimbreBinding {
    /**
     * Top-level view of the layout: bind receives it as rootView and casts it to FrameLayout, and
     * getRoot returns this same reference.
     */
    @NonNull
    public final FrameLayout root;

    /**
     * Each child field is public and final and is assigned exactly once, in the constructor. Its
     * declared type must match the widget in the layout, because bind casts each looked-up view to
     * that type.
     */
    @NonNull
    public final ConstraintLayout coverContainer;

    @NonNull
    public final FrameLayout coverFrame;

    @NonNull
    public final FrameLayout noCoverPreviewFrame;

    /**
     * Typed as plain View, so bind stores its lookup result without any cast; cloningCoverOverlay,
     * coverSelected and coverUnselected are handled the same way.
     */
    @NonNull
    public final View fakeNoCoverPreview;

    @NonNull
    public final ImageView coverLabel;

    @NonNull
    public final ImageView noCoverLabel;

    @NonNull
    public final ImageView submitPreviewCover;

    @NonNull
    public final ImageView submitPreviewNoCover;

    /**
     * Declared as the project's NewRoundedCornerImageView rather than ImageView, so the view with
     * id ivTimbreCover must be that class or a subclass for the cast in bind to succeed.
     */
    @NonNull
    public final NewRoundedCornerImageView coverImage;

    @NonNull
    public final ImageView noCoverSubmitPreview;

    @NonNull
    public final ImageView coverTab;

    @NonNull
    public final ImageView noCoverTab;

    @NonNull
    public final ConstraintLayout coverTimbreLayout;

    @NonNull
    public final ConstraintLayout noCoverTimbreLayout;

    @NonNull
    public final LinearLayout noCoverInfo;

    @NonNull
    public final FrameLayout coverSubmitPreview;

    @NonNull
    public final LinearLayout coverSubmitNameLayout;

    @NonNull
    public final MediumTextView coverTimbreName;

    @NonNull
    public final MediumTextView noCoverTimbreName;

    @NonNull
    public final View cloningCoverOverlay;

    @NonNull
    public final View coverSelected;

    @NonNull
    public final View coverUnselected;

    public ItemCharacterDetailsTimbreBinding(
        @NonNull FrameLayout root,
        @NonNull ConstraintLayout coverContainer,
        @NonNull FrameLayout coverFrame,
        @NonNull FrameLayout noCoverPreviewFrame,
        @NonNull View fakeNoCoverPreview,
        @NonNull ImageView coverLabel,
        @NonNull ImageView noCoverLabel,
        @NonNull ImageView submitPreviewCover,
        @NonNull ImageView submitPreviewNoCover,
        @NonNull NewRoundedCornerImageView coverImage,
        @NonNull ImageView noCoverSubmitPreview,
        @NonNull ImageView coverTab,
        @NonNull ImageView noCoverTab,
        @NonNull ConstraintLayout coverTimbreLayout,
        @NonNull ConstraintLayout noCoverTimbreLayout,
        @NonNull LinearLayout noCoverInfo,
        @NonNull FrameLayout coverSubmitPreview,
        @NonNull LinearLayout coverSubmitNameLayout,
        @NonNull MediumTextView coverTimbreName,
        @NonNull MediumTextView noCoverTimbreName,
        @NonNull View cloningCoverOverlay,
        @NonNull View coverSelected,
        @NonNull View coverUnselected
    ) {
        // Assignments follow the parameter order one to one. Adding a view means adding a field, a
        // parameter here, a lookup in bind and an argument in the constructor call at the end of
        // bind, all in matching positions.
        this.root = root;
        this.coverContainer = coverContainer;
        this.coverFrame = coverFrame;
        this.noCoverPreviewFrame = noCoverPreviewFrame;
        this.fakeNoCoverPreview = fakeNoCoverPreview;
        this.coverLabel = coverLabel;
        this.noCoverLabel = noCoverLabel;
        this.submitPreviewCover = submitPreviewCover;
        this.submitPreviewNoCover = submitPreviewNoCover;
        this.coverImage = coverImage;
        this.noCoverSubmitPreview = noCoverSubmitPreview;
        this.coverTab = coverTab;
        this.noCoverTab = noCoverTab;
        this.coverTimbreLayout = coverTimbreLayout;
        this.noCoverTimbreLayout = noCoverTimbreLayout;
        this.noCoverInfo = noCoverInfo;
        this.coverSubmitPreview = coverSubmitPreview;
        this.coverSubmitNameLayout = coverSubmitNameLayout;
        this.coverTimbreName = coverTimbreName;
        this.noCoverTimbreName = noCoverTimbreName;
        this.cloningCoverOverlay = cloningCoverOverlay;
        this.coverSelected = coverSelected;
        this.coverUnselected = coverUnselected;
    }

    /**
     * Returns the root field unchanged, so the view callers attach is the one whose children the
     * other fields point into.
     */
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Inflates item_character_details_timbre and binds it in one step; when attachToParent is
     * true, the returned binding's root is already added to parent.
     */
    @NonNull
    public static ItemCharacterDetailsTimbreBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        BlockTracer2.enter(9612);
        // Passing parent with attachToRoot false lets LayoutInflater build layout params from
        // parent without adding the view, which leaves attaching to the explicit branch below.
        View root = inflater.inflate(R.layout.item_character_details_timbre, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so if a child view is absent, the exception thrown here can
        // leave the root already added to parent.
        ItemCharacterDetailsTimbreBinding binding = bind(root);
        BlockTracer2.exit(9612);
        return binding;
    }

    /**
     * Resolves all twenty-two children of rootView by id, nesting each lookup inside the null
     * check of the one before it. The binding is therefore built only when every lookup succeeds.
     */
    @NonNull
    public static ItemCharacterDetailsTimbreBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(9613);
        // Holds the id of the lookup in progress. When the nested checks fall through, it still
        // holds the first id that came back null, which the error path reports.
        int id;
        id = R.id.flTimbreCover;
        // A null result from ViewFinder.findChildView counts as an absent view and falls through
        // to the error path. A non-null view of another widget type instead fails at this cast
        // with ClassCastException.
        ConstraintLayout coverContainer = (ConstraintLayout) ViewFinder.findChildView(rootView, id);
        if (coverContainer != null) {
            // Lookups follow the constructor's parameter order rather than widget type, and that
            // order decides which absent view gets reported first.
            id = R.id.flTimbreCoverForCover;
            FrameLayout coverFrame = (FrameLayout) ViewFinder.findChildView(rootView, id);
            if (coverFrame != null) {
                id = R.id.flTimbreSubmitPreviewForNoCover;
                FrameLayout noCoverPreviewFrame = (FrameLayout) ViewFinder.findChildView(rootView, id);
                if (noCoverPreviewFrame != null) {
                    id = R.id.ivFakeTimbreSubmitPreviewForNoCover;
                    View fakeNoCoverPreview = ViewFinder.findChildView(rootView, id);
                    if (fakeNoCoverPreview != null) {
                        id = R.id.ivMusicTimbreLabelForCover;
                        ImageView coverLabel = (ImageView) ViewFinder.findChildView(rootView, id);
                        if (coverLabel != null) {
                            id = R.id.ivMusicTimbreLabelForNoCover;
                            ImageView noCoverLabel = (ImageView) ViewFinder.findChildView(rootView, id);
                            if (noCoverLabel != null) {
                                id = R.id.iv_submiting_preview_for_cover;
                                ImageView submitPreviewCover = (ImageView) ViewFinder.findChildView(rootView, id);
                                if (submitPreviewCover != null) {
                                    id = R.id.iv_submiting_preview_for_no_cover;
                                    ImageView submitPreviewNoCover = (ImageView) ViewFinder.findChildView(rootView, id);
                                    if (submitPreviewNoCover != null) {
                                        id = R.id.ivTimbreCover;
                                        NewRoundedCornerImageView coverImage = (NewRoundedCornerImageView) ViewFinder.findChildView(rootView, id);
                                        if (coverImage != null) {
                                            id = R.id.ivTimbreSubmitPreviewForNoCover;
                                            ImageView noCoverSubmitPreview = (ImageView) ViewFinder.findChildView(rootView, id);
                                            if (noCoverSubmitPreview != null) {
                                                id = R.id.ivTimbreTabForCover;
                                                ImageView coverTab = (ImageView) ViewFinder.findChildView(rootView, id);
                                                if (coverTab != null) {
                                                    id = R.id.ivTimbreTabForNoCover;
                                                    ImageView noCoverTab = (ImageView) ViewFinder.findChildView(rootView, id);
                                                    if (noCoverTab != null) {
                                                        id = R.id.layoutTimbreForCover;
                                                        ConstraintLayout coverTimbreLayout = (ConstraintLayout) ViewFinder.findChildView(rootView, id);
                                                        if (coverTimbreLayout != null) {
                                                            id = R.id.layoutTimbreForNoCover;
                                                            ConstraintLayout noCoverTimbreLayout = (ConstraintLayout) ViewFinder.findChildView(rootView, id);
                                                            if (noCoverTimbreLayout != null) {
                                                                id = R.id.llInfoForNoCover;
                                                                LinearLayout noCoverInfo = (LinearLayout) ViewFinder.findChildView(rootView, id);
                                                                if (noCoverInfo != null) {
                                                                    id = R.id.llTimbreSubmitPreviewForCover;
                                                                    FrameLayout coverSubmitPreview = (FrameLayout) ViewFinder.findChildView(rootView, id);
                                                                    if (coverSubmitPreview != null) {
                                                                        id = R.id.llTimbreSubmitPreviewNameForCover;
                                                                        LinearLayout coverSubmitNameLayout = (LinearLayout) ViewFinder.findChildView(rootView, id);
                                                                        if (coverSubmitNameLayout != null) {
                                                                            id = R.id.tvTimbreNameForCover;
                                                                            MediumTextView coverTimbreName = (MediumTextView) ViewFinder.findChildView(rootView, id);
                                                                            if (coverTimbreName != null) {
                                                                                id = R.id.tvTimbreNameForNoCover;
                                                                                MediumTextView noCoverTimbreName = (MediumTextView) ViewFinder.findChildView(rootView, id);
                                                                                if (noCoverTimbreName != null) {
                                                                                    id = R.id.viewCloningTimbreForCover;
                                                                                    View cloningCoverOverlay = ViewFinder.findChildView(rootView, id);
                                                                                    if (cloningCoverOverlay != null) {
                                                                                        id = R.id.viewCoverSelected;
                                                                                        View coverSelected = ViewFinder.findChildView(rootView, id);
                                                                                        if (coverSelected != null) {
                                                                                            id = R.id.viewCoverUnSelected;
                                                                                            View coverUnselected = ViewFinder.findChildView(rootView, id);
                                                                                            if (coverUnselected != null) {
                                                                                                // rootView is cast to FrameLayout only here, after
                                                                                                // every child is found, so a root of another type
                                                                                                // fails with ClassCastException rather than with the
                                                                                                // missing-view error.
                                                                                                ItemCharacterDetailsTimbreBinding binding = new ItemCharacterDetailsTimbreBinding((FrameLayout) rootView,
                                                                                                    coverContainer, coverFrame, noCoverPreviewFrame, fakeNoCoverPreview,
                                                                                                    coverLabel, noCoverLabel, submitPreviewCover, submitPreviewNoCover,
                                                                                                    coverImage, noCoverSubmitPreview, coverTab, noCoverTab,
                                                                                                    coverTimbreLayout, noCoverTimbreLayout, noCoverInfo,
                                                                                                    coverSubmitPreview, coverSubmitNameLayout, coverTimbreName,
                                                                                                    noCoverTimbreName, cloningCoverOverlay, coverSelected,
                                                                                                    coverUnselected);
                                                                                                // exit is called before the return, so the enter at
                                                                                                // the top is closed on the success path.
                                                                                                BlockTracer2.exit(9613);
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
                }
            }
        }
        // Reached only when some lookup returned null. Example: if the first eight lookups succeed
        // and ivTimbreCover is absent, id still equals R.id.ivTimbreCover, and the message ends
        // with that id's resource name from getResourceName.
        String resourceName = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
        // The exception is created before exit is called and thrown after it, so the traced block
        // is closed on the failure path as well.
        BlockTracer2.exit(9613);
        throw exception;
    }
}
