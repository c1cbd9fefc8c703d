/*
 * Binds layout_fragment_timbre_category_content: a ConstraintLayout root holding an empty-state
 * area, a refresh container, an add icon, a clone text label, and a reading overlay with its mask
 * and popup. bind looks up eight ids in a fixed order. Seven of them become direct fields, while
 * the popup's view is handed to ReadingPopupBinding.bind so its own children are exposed through a
 * nested binding. The first id that yields null is named in the NullPointerException thrown at the
 * end. inflate inflates the layout, attaches it if asked, and calls bind.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.common.view.widget.recyclerview.MskSwipeRefreshLayout;
import com.ralrotec.ivoice.timbre.R;
import views.ViewFinder;

/**
 * 音色分类内容页绑定类
 */
public final class TimbreCategoryContentBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ConstraintLayout emptyContainer;

    @NonNull
    public final EmptyLayout emptyState;

    @NonNull
    public final FrameLayout readingOverlay;

    @NonNull
    public final ImageView addTimbreIcon;

    /**
     * Unlike the other fields, this holds a nested binding object rather than a view; bind creates
     * it from the view found under id layoutDialogReadingPopup.
     */
    @NonNull
    public final ReadingPopupBinding readingPopup;

    @NonNull
    public final MskSwipeRefreshLayout swipeRefresh;

    @NonNull
    public final MediumTextView cloneTimbreText;

    @NonNull
    public final View readingOverlayMask;

    public TimbreCategoryContentBinding(
        @NonNull ConstraintLayout root,
        @NonNull ConstraintLayout emptyContainer,
        @NonNull EmptyLayout emptyState,
        @NonNull FrameLayout readingOverlay,
        @NonNull ImageView addTimbreIcon,
        @NonNull ReadingPopupBinding readingPopup,
        @NonNull MskSwipeRefreshLayout swipeRefresh,
        @NonNull MediumTextView cloneTimbreText,
        @NonNull View readingOverlayMask
    ) {
        this.root = root;
        this.emptyContainer = emptyContainer;
        this.emptyState = emptyState;
        this.readingOverlay = readingOverlay;
        this.addTimbreIcon = addTimbreIcon;
        this.readingPopup = readingPopup;
        this.swipeRefresh = swipeRefresh;
        this.cloneTimbreText = cloneTimbreText;
        this.readingOverlayMask = readingOverlayMask;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static TimbreCategoryContentBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        BlockTracer2.enter(9710);
        // Passing parent with attachToRoot false lets the inflater take layout params from parent.
        // When attachToParent is true, the view is then added explicitly, which requires parent to
        // be non-null.
        View root = inflater.inflate(R.layout.layout_fragment_timbre_category_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        TimbreCategoryContentBinding binding = bind(root);
        BlockTracer2.exit(9710);
        return binding;
    }

    @NonNull
    public static TimbreCategoryContentBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(9711);
        int id;
        id = R.id.clEmptyLayout;
        ConstraintLayout emptyContainer = (ConstraintLayout) ViewFinder.findChildView(rootView, id);
        if (emptyContainer != null) {
            id = R.id.emptyLayout;
            EmptyLayout emptyState = (EmptyLayout) ViewFinder.findChildView(rootView, id);
            if (emptyState != null) {
                id = R.id.flDialogReadingOverlay;
                FrameLayout readingOverlay = (FrameLayout) ViewFinder.findChildView(rootView, id);
                if (readingOverlay != null) {
                    id = R.id.ivAddTimbre;
                    ImageView addTimbreIcon = (ImageView) ViewFinder.findChildView(rootView, id);
                    if (addTimbreIcon != null) {
                        id = R.id.layoutDialogReadingPopup;
                        // Looked up as a plain View with no cast, since only
                        // ReadingPopupBinding.bind below depends on its structure.
                        View popupView = ViewFinder.findChildView(rootView, id);
                        if (popupView != null) {
                            // ReadingPopupBinding.bind runs on the popup view before the remaining
                            // lookups, so any failure it raises happens before the swipe refresh,
                            // clone text and mask ids are searched; at that point id still holds
                            // layoutDialogReadingPopup.
                            ReadingPopupBinding readingPopup = ReadingPopupBinding.bind(popupView);
                            id = R.id.timbreSwipeRefreshLayout;
                            // Lookups resume here; a null at this or any later step reaches the
                            // error path with id set to the id just tried.
                            MskSwipeRefreshLayout swipeRefresh = (MskSwipeRefreshLayout) ViewFinder.findChildView(rootView, id);
                            if (swipeRefresh != null) {
                                id = R.id.tvCloneTimbre;
                                MediumTextView cloneTimbreText = (MediumTextView) ViewFinder.findChildView(rootView, id);
                                if (cloneTimbreText != null) {
                                    id = R.id.vDialogReadingOverlayMask;
                                    View readingOverlayMask = ViewFinder.findChildView(rootView, id);
                                    if (readingOverlayMask != null) {
                                        // rootView must be a ConstraintLayout for this cast, and
                                        // the arguments must follow the constructor's parameter
                                        // order exactly.
                                        TimbreCategoryContentBinding binding = new TimbreCategoryContentBinding((ConstraintLayout) rootView,
                                            emptyContainer, emptyState, readingOverlay, addTimbreIcon, readingPopup,
                                            swipeRefresh, cloneTimbreText, readingOverlayMask);
                                        BlockTracer2.exit(9711);
                                        return binding;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if every lookup succeeds except tvCloneTimbre, id equals R.id.tvCloneTimbre,
        // and the exception message ends with that resource name.
        String resourceName = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
        BlockTracer2.exit(9711);
        throw exception;
    }
}
