/*
 * Binds a list layout, inflated into a caller's parent, to its frame, two images, container, swipe
 * refresh layout and empty view. inflate requires a parent, inflates the layout into it and binds
 * the parent. bind looks up the six children in order, throwing a NullPointerException with the
 * name of the first one missing. Both methods pair BlockTracer2 enter and exit on one number.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.recyclerview.MskSwipeRefreshLayout;

import androidx.viewbinding.ViewBindings;

public final class RefreshListBinding {
    public final View rootView;

    public final FrameLayout frame;

    public final ImageView image;

    public final ImageView icon;

    public final LinearLayout container;

    public final MskSwipeRefreshLayout refreshLayout;

    public final View emptyView;

    public RefreshListBinding(
            View rootView,
            FrameLayout frame,
            ImageView image,
            ImageView icon,
            LinearLayout container,
            MskSwipeRefreshLayout refreshLayout,
            View emptyView
    ) {
        this.rootView = rootView;
        this.frame = frame;
        this.image = image;
        this.icon = icon;
        this.container = container;
        this.refreshLayout = refreshLayout;
        this.emptyView = emptyView;
    }

    public static RefreshListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        BlockTracer2.enter(4789);
        // parent is required because the layout is attached to it and it becomes the binding root.
        if (parent == null) {
            NullPointerException nullPointerException = new NullPointerException("parent");
            BlockTracer2.exit(4789);
            throw nullPointerException;
        }
        // The returned view is ignored: with a non-null root, inflate adds the views to parent,
        // which bind then searches.
        inflater.inflate(2131558624, parent);
        RefreshListBinding bind = bind(parent);
        BlockTracer2.exit(4789);
        return bind;
    }

    public static RefreshListBinding bind(View rootView) {
        BlockTracer2.enter(4790);
        int id;
        // id is rewritten before every lookup, so a break exits with the failing id, for instance
        // the fifth id if the refresh layout is missing.
        missingId:
        {
            id = 2131362275;
            FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131362275);
            if (frame == null) break missingId;

            id = 2131362452;
            ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, 2131362452);
            if (image == null) break missingId;

            id = 2131362531;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, 2131362531);
            if (icon == null) break missingId;

            id = 2131362970;
            LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131362970);
            if (container == null) break missingId;

            id = 2131363428;
            // The cast expects an MskSwipeRefreshLayout at this id; a view of another type throws
            // ClassCastException rather than the missing-view error.
            MskSwipeRefreshLayout refreshLayout = (MskSwipeRefreshLayout) ViewBindings.findChildViewById(rootView, 2131363428);
            if (refreshLayout == null) break missingId;

            id = 2131364076;
            View emptyView = ViewBindings.findChildViewById(rootView, 2131364076);
            if (emptyView == null) break missingId;

            // No cast on the root: it is stored as a plain View, matching the parent that inflate
            // passes in.
            RefreshListBinding refreshListBinding = new RefreshListBinding(rootView, frame, image, icon, container, refreshLayout, emptyView);
            BlockTracer2.exit(4790);
            return refreshListBinding;
        }
        String name = rootView.getResources().getResourceName(id);
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(name));
        BlockTracer2.exit(4790);
        throw nullPointerException;
    }
}
