/*
 * Inflates or adopts the layout_empty_refresh view tree and keeps typed references to its
 * FrameLayout root, its EmptyLayout and its MskSwipeRefreshLayout. inflate builds the tree without
 * attaching it, adds it to the parent only when asked, and passes it to bind. bind looks up each
 * required child in turn and either builds the binding or throws a NullPointerException naming the
 * first view it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrotec.ivoice.R;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;
import com.ralrotec.ivoice.common.view.widget.recyclerview.MskSwipeRefreshLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import viewutil.ViewFinder;

/**
 * View binding for the layout_empty_refresh layout.
 */
public final class EmptyRefreshBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final EmptyLayout emptyLayout;

    @NonNull
    public final MskSwipeRefreshLayout swipeRefresh;

    public EmptyRefreshBinding(
        @NonNull FrameLayout rootView,
        @NonNull EmptyLayout emptyLayout,
        @NonNull MskSwipeRefreshLayout swipeRefresh
    ) {
        this.rootView = rootView;
        this.emptyLayout = emptyLayout;
        this.swipeRefresh = swipeRefresh;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmptyRefreshBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(4646);
        // Passing parent with attachToRoot false lets the inflater use the parent for the root's
        // layout params while the flag below decides attachment; attachToParent true requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.layout_empty_refresh, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        EmptyRefreshBinding ret = EmptyRefreshBinding.bind(root);
        BlockTracer2.exit(4646);
        return ret;
    }

    @NonNull
    public static EmptyRefreshBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(4647);
        // id of the view currently looked up, reported when it is missing
        int id;
        // Lookups run in a fixed order, so on failure id names the first missing view: if
        // empty_layout is found but swipe_refresh is not, the message ends with id/swipe_refresh.
        id = R.id.empty_layout;
        EmptyLayout emptyLayout = ViewFinder.findChildViewById(rootView, R.id.empty_layout);
        if (emptyLayout != null) {
            id = R.id.swipe_refresh;
            MskSwipeRefreshLayout swipeRefresh = ViewFinder.findChildViewById(rootView, R.id.swipe_refresh);
            if (swipeRefresh != null) {
                // The FrameLayout cast runs only after both lookups succeed, so the root must be a
                // FrameLayout for bind to return.
                EmptyRefreshBinding ret = new EmptyRefreshBinding((FrameLayout) rootView,
                        emptyLayout, swipeRefresh);
                BlockTracer2.exit(4647);
                return ret;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4647);
        throw exception;
    }
}
