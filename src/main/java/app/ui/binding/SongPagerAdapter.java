/*
 * Inflates or adopts the fragment_main_home view tree, whose root must be a ConstraintLayout, and
 * stores twelve references: the root, held in two fields, and ten children looked up by id. These
 * are two MainHomeHeaderLayoutV2 headers, an EmptyLayout, a LinearLayout, a
 * HomeCreationSkeletonLayout, two FrameLayouts, a SwipeRefreshLayout, a MainHomeHeaderLayout and a
 * ParentRecyclerView. inflate builds the tree unattached, optionally adds it to the parent and
 * passes it to bind. bind casts the root first, then requires the ten children in a fixed order,
 * throwing a NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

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

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import viewutil.ViewFinder;

/**
 * View binding for the fragment_main_home layout.
 */
public final class SongPagerAdapter {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Not looked up by id: bind stores the root view here as well, so this field and rootView
     * refer to the same ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout clCharacterSongContainer;

    /**
     * Both header fields share the type MainHomeHeaderLayoutV2 and are told apart only by the ids
     * cl_header1 and cl_header2.
     */
    @NonNull
    public final MainHomeHeaderLayoutV2 clHeader1;

    @NonNull
    public final MainHomeHeaderLayoutV2 clHeader2;

    @NonNull
    public final EmptyLayout emptyLayout;

    @NonNull
    public final LinearLayout flAdContainer;

    @NonNull
    public final HomeCreationSkeletonLayout flSkeleton;

    @NonNull
    public final FrameLayout fragmentContainerOne;

    @NonNull
    public final FrameLayout fragmentContainerTwo;

    @NonNull
    public final SwipeRefreshLayout refresh;

    @NonNull
    public final MainHomeHeaderLayout rootFlHeader;

    @NonNull
    public final ParentRecyclerView rootRvParentData;

    public SongPagerAdapter(
        @NonNull ConstraintLayout rootView,
        @NonNull ConstraintLayout clCharacterSongContainer,
        @NonNull MainHomeHeaderLayoutV2 clHeader1,
        @NonNull MainHomeHeaderLayoutV2 clHeader2,
        @NonNull EmptyLayout emptyLayout,
        @NonNull LinearLayout flAdContainer,
        @NonNull HomeCreationSkeletonLayout flSkeleton,
        @NonNull FrameLayout fragmentContainerOne,
        @NonNull FrameLayout fragmentContainerTwo,
        @NonNull SwipeRefreshLayout refresh,
        @NonNull MainHomeHeaderLayout rootFlHeader,
        @NonNull ParentRecyclerView rootRvParentData
    ) {
        this.rootView = rootView;
        this.clCharacterSongContainer = clCharacterSongContainer;
        this.clHeader1 = clHeader1;
        this.clHeader2 = clHeader2;
        this.emptyLayout = emptyLayout;
        this.flAdContainer = flAdContainer;
        this.flSkeleton = flSkeleton;
        this.fragmentContainerOne = fragmentContainerOne;
        this.fragmentContainerTwo = fragmentContainerTwo;
        this.refresh = refresh;
        this.rootFlHeader = rootFlHeader;
        this.rootRvParentData = rootRvParentData;
    }

    /**
     * Returns the same ConstraintLayout that clCharacterSongContainer also holds.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SongPagerAdapter inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(4642);
        // attachToRoot is false, letting attachToParent alone decide whether the root is added;
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_main_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        SongPagerAdapter ret = SongPagerAdapter.bind(root);
        BlockTracer2.exit(4642);
        return ret;
    }

    @NonNull
    public static SongPagerAdapter bind(@NonNull View rootView) {
        BlockTracer2.enter(4643);
        // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
        // ClassCastException before any missing-view check is made.
        ConstraintLayout cl_character_song_container = (ConstraintLayout) rootView;
        // id of the view currently looked up, reported when it is missing
        int id;
        // Check order: cl_header1, cl_header2, empty_layout, fl_ad_container, fl_skeleton,
        // fragment_container_one, fragment_container_two, refresh, root_fl_header,
        // root_rv_parent_data. Example: if the first eight are found and root_fl_header is
        // missing, id holds R.id.root_fl_header and the message ends with id/root_fl_header;
        // root_rv_parent_data is never searched.
        id = R.id.cl_header1;
        MainHomeHeaderLayoutV2 clHeader1 = ViewFinder.findChildViewById(rootView, R.id.cl_header1);
        if (clHeader1 != null) {
            id = R.id.cl_header2;
            MainHomeHeaderLayoutV2 clHeader2 = ViewFinder.findChildViewById(rootView, R.id.cl_header2);
            if (clHeader2 != null) {
                id = R.id.empty_layout;
                EmptyLayout emptyLayout = ViewFinder.findChildViewById(rootView, R.id.empty_layout);
                if (emptyLayout != null) {
                    id = R.id.fl_ad_container;
                    LinearLayout flAdContainer = ViewFinder.findChildViewById(rootView, R.id.fl_ad_container);
                    if (flAdContainer != null) {
                        id = R.id.fl_skeleton;
                        HomeCreationSkeletonLayout flSkeleton = ViewFinder.findChildViewById(rootView, R.id.fl_skeleton);
                        if (flSkeleton != null) {
                            id = R.id.fragment_container_one;
                            FrameLayout fragmentContainerOne = ViewFinder.findChildViewById(rootView, R.id.fragment_container_one);
                            if (fragmentContainerOne != null) {
                                id = R.id.fragment_container_two;
                                FrameLayout fragmentContainerTwo = ViewFinder.findChildViewById(rootView, R.id.fragment_container_two);
                                if (fragmentContainerTwo != null) {
                                    id = R.id.refresh;
                                    SwipeRefreshLayout refresh = ViewFinder.findChildViewById(rootView, R.id.refresh);
                                    if (refresh != null) {
                                        id = R.id.root_fl_header;
                                        MainHomeHeaderLayout rootFlHeader = ViewFinder.findChildViewById(rootView, R.id.root_fl_header);
                                        if (rootFlHeader != null) {
                                            id = R.id.root_rv_parent_data;
                                            ParentRecyclerView rootRvParentData = ViewFinder.findChildViewById(rootView, R.id.root_rv_parent_data);
                                            if (rootRvParentData != null) {
                                                // The root is passed twice, once cast here and once
                                                // as the value cast at entry, so both
                                                // ConstraintLayout parameters get the same view;
                                                // since they share a type, swapping argument
                                                // positions would compile without complaint.
                                                SongPagerAdapter ret = new SongPagerAdapter(
                                                        (ConstraintLayout) rootView, cl_character_song_container,
                                                        clHeader1, clHeader2, emptyLayout, flAdContainer, flSkeleton,
                                                        fragmentContainerOne, fragmentContainerTwo, refresh, rootFlHeader,
                                                        rootRvParentData);
                                                BlockTracer2.exit(4643);
                                                return ret;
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
        // Reached on the first null lookup; the id left from the last assignment is the one named.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        // The trace exit is recorded before throwing, so the failure path closes the block opened
        // at entry just as the success path does.
        BlockTracer2.exit(4643);
        throw exception;
    }
}
