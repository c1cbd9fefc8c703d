/*
 * Resolves the home tab's ten views by id in one loop and hands them, as an array, to the
 * constructor, which casts each slot to its field's type. The ids array in bind and the indices in
 * the constructor form one contract: positions 0 to 9 in both must name the same view. Every id is
 * checked before the binding exists, so a half-built binding is never returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralrotec.ivoice.R;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;
import com.ralrotec.ivoice.common.view.widget.nestedrv.ParentRecyclerView;
import com.ralrotec.ivoice.views.HomeCreationSkeletonLayout;
import com.ralrotec.ivoice.views.MainHomeHeaderLayout;
import com.ralrotec.ivoice.views.MainHomeHeaderLayoutV2;

import viewutil.ViewFinder;

/**
 * Holds the views of main_home_fragment, the creation home tab: the pinned creation header and
 * its placeholder, the refreshable list, its skeleton and the empty state. Each view is looked up
 * once in bind.
 */
public final class MainHomeFragmentBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed MainHomeHeaderLayout, unlike the two V2 headers below; the layout's view under
     * header_v2_secondary must be that class.
     */
    @NonNull
    public final MainHomeHeaderLayout headerV2Secondary;

    @NonNull
    public final FrameLayout homePinnedHeaderContainer;

    @NonNull
    public final MainHomeHeaderLayoutV2 creationHomeHeader;

    @NonNull
    public final FrameLayout homePinnedHeaderContainerEmpty;

    @NonNull
    public final MainHomeHeaderLayoutV2 creationHomeHeaderEmpty;

    @NonNull
    public final SwipeRefreshLayout homeSwipeRefreshLayout;

    @NonNull
    public final ParentRecyclerView parentRecyclerView;

    @NonNull
    public final HomeCreationSkeletonLayout homeCreationSkeleton;

    @NonNull
    public final FrameLayout flEmpty;

    @NonNull
    public final EmptyLayout emptyLayout;

    /**
     * Slot k holds the view for ids[k] in bind. Swapping two ids there without swapping the casts
     * here gives a ClassCastException, or, for same-typed views such as the FrameLayout containers
     * at 1, 3 and 8, silently crosses the fields.
     */
    private MainHomeFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        this.headerV2Secondary = (MainHomeHeaderLayout) views[0];
        this.homePinnedHeaderContainer = (FrameLayout) views[1];
        this.creationHomeHeader = (MainHomeHeaderLayoutV2) views[2];
        this.homePinnedHeaderContainerEmpty = (FrameLayout) views[3];
        this.creationHomeHeaderEmpty = (MainHomeHeaderLayoutV2) views[4];
        this.homeSwipeRefreshLayout = (SwipeRefreshLayout) views[5];
        this.parentRecyclerView = (ParentRecyclerView) views[6];
        this.homeCreationSkeleton = (HomeCreationSkeletonLayout) views[7];
        this.flEmpty = (FrameLayout) views[8];
        this.emptyLayout = (EmptyLayout) views[9];
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /** The home list, under the name the fragment reads. */
    @NonNull
    public ParentRecyclerView getRecyclerView() {
        return parentRecyclerView;
    }

    /** The list's pull-to-refresh, under the name the fragment reads. */
    @NonNull
    public SwipeRefreshLayout getSwipeRefresh() {
        return homeSwipeRefreshLayout;
    }

    @NonNull
    public static MainHomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is not attached and its layout_ attributes go unresolved.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainHomeFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.main_home_fragment, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainHomeFragmentBinding bind(@NonNull View rootView) {
        int[] ids = {
                R.id.header_v2_secondary,
                R.id.home_pinned_header_container,
                R.id.creation_home_header,
                R.id.home_pinned_header_container_empty,
                R.id.creation_home_header_empty,
                R.id.home_swipe_refresh_layout,
                R.id.parent_recycler_view,
                R.id.home_creation_skeleton,
                R.id.fl_empty,
                R.id.emptyLayout
        };
        // views is filled in ids order, and its length ties the two arrays together.
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // The loop stops at the first id that comes back null, so only that id is named in the
            // exception even if later ids are missing too.
            views[i] = ViewFinder.findChildView(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // A root other than ConstraintLayout throws ClassCastException here, after all lookups
        // have passed.
        return new MainHomeFragmentBinding((ConstraintLayout) rootView, views);
    }
}
