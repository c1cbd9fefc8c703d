/*
 * Binds layout_fragment_timbre_mine_page, whose FrameLayout root holds an empty-state container,
 * an EmptyLayout and an MskSwipeRefreshLayout. bind resolves clEmptyLayout, emptyLayout and
 * mineSwipeRefreshLayout in that order and constructs the binding once all three are non-null.
 * inflate inflates the layout, attaches it if asked, and then delegates to bind.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;
import com.ralrotec.ivoice.common.view.widget.recyclerview.MskSwipeRefreshLayout;
import com.ralrotec.ivoice.timbre.R;
import views.ViewFinder;

/**
 * 音色我的子页面绑定类
 */
public final class TimbreMinePageBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final ConstraintLayout emptyContainer;

    @NonNull
    public final EmptyLayout emptyState;

    /**
     * Bound from mineSwipeRefreshLayout; the cast in bind requires that view to be the project's
     * MskSwipeRefreshLayout.
     */
    @NonNull
    public final MskSwipeRefreshLayout mineSwipeRefresh;

    public TimbreMinePageBinding(
        @NonNull FrameLayout root,
        @NonNull ConstraintLayout emptyContainer,
        @NonNull EmptyLayout emptyState,
        @NonNull MskSwipeRefreshLayout mineSwipeRefresh
    ) {
        this.root = root;
        this.emptyContainer = emptyContainer;
        this.emptyState = emptyState;
        this.mineSwipeRefresh = mineSwipeRefresh;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static TimbreMinePageBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        BlockTracer2.enter(9722);
        // Inflated without attaching, with parent used only for layout params; the addView below
        // requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_fragment_timbre_mine_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        TimbreMinePageBinding binding = bind(root);
        BlockTracer2.exit(9722);
        return binding;
    }

    @NonNull
    public static TimbreMinePageBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(9723);
        int id;
        // Three nested checks mean construction happens only when all three lookups return
        // non-null.
        id = R.id.clEmptyLayout;
        ConstraintLayout emptyContainer = (ConstraintLayout) ViewFinder.findChildView(rootView, id);
        if (emptyContainer != null) {
            id = R.id.emptyLayout;
            EmptyLayout emptyState = (EmptyLayout) ViewFinder.findChildView(rootView, id);
            if (emptyState != null) {
                id = R.id.mineSwipeRefreshLayout;
                MskSwipeRefreshLayout mineSwipeRefresh = (MskSwipeRefreshLayout) ViewFinder.findChildView(rootView, id);
                if (mineSwipeRefresh != null) {
                    // The FrameLayout cast on rootView happens only after the three children are
                    // found; a root of another type throws ClassCastException here.
                    TimbreMinePageBinding binding = new TimbreMinePageBinding((FrameLayout) rootView, emptyContainer, emptyState, mineSwipeRefresh);
                    BlockTracer2.exit(9723);
                    return binding;
                }
            }
        }
        // Example: a layout lacking mineSwipeRefreshLayout passes the first two checks and leaves
        // id at R.id.mineSwipeRefreshLayout, so the message names that resource.
        String resourceName = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
        BlockTracer2.exit(9723);
        throw exception;
    }
}
