/*
 * Inflates or binds a layout whose root is a ConstraintLayout holding three required children: an
 * EmptyLayout, a LinearLayout and an MskSwipeRefreshLayout. inflate builds the view tree from a
 * fixed layout resource and hands its root to bind. bind looks the three children up in order and
 * throws a NullPointerException naming the first missing one. The root is stored both as
 * rootLayout and contentLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;
import com.ralrotec.ivoice.common.view.widget.recyclerview.MskSwipeRefreshLayout;
import views.ViewFinder;

public final class EmptyRefreshBinding3 {
    public final ConstraintLayout rootLayout;

    public final ConstraintLayout contentLayout;

    public final EmptyLayout emptyLayout;

    public final LinearLayout listLayout;

    public final MskSwipeRefreshLayout refreshLayout;

    public EmptyRefreshBinding3(ConstraintLayout rootView, ConstraintLayout contentLayout,
            EmptyLayout emptyLayout, LinearLayout listLayout,
            MskSwipeRefreshLayout refreshLayout) {
        this.rootLayout = rootView;
        this.contentLayout = contentLayout;
        this.emptyLayout = emptyLayout;
        this.listLayout = listLayout;
        this.refreshLayout = refreshLayout;
    }

    public ConstraintLayout getRootView() {
        return rootLayout;
    }

    public static EmptyRefreshBinding3 inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        BlockTracer2.enter(4670);
        // With attachToRoot false the parent only supplies layout parameters. The view is added
        // below, only when asked, so it joins the parent exactly once.
        View root = inflater.inflate(2131558569, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so a missing child throws after the root has already joined
        // the parent.
        EmptyRefreshBinding3 binding = bind(root);
        BlockTracer2.exit(4670);
        return binding;
    }

    public static EmptyRefreshBinding3 bind(View rootView) {
        BlockTracer2.enter(4671);
        // This cast comes before any lookup, so a root of the wrong type fails with
        // ClassCastException straight away. contentLayout is the root itself, not a child.
        ConstraintLayout contentLayout = (ConstraintLayout) rootView;

        // id of the view looked up last, reported when it is missing
        int id;
        id = 2131362156;
        EmptyLayout emptyLayout = (EmptyLayout) ViewFinder.findChildViewById(rootView, 2131362156);
        if (emptyLayout != null) {
            id = 2131363020;
            LinearLayout listLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, 2131363020);
            if (listLayout != null) {
                id = 2131363098;
                MskSwipeRefreshLayout refreshLayout = (MskSwipeRefreshLayout) ViewFinder.findChildViewById(rootView, 2131363098);
                if (refreshLayout != null) {
                    EmptyRefreshBinding3 binding =  new EmptyRefreshBinding3((ConstraintLayout) rootView, contentLayout,
                            emptyLayout, listLayout, refreshLayout);
                    BlockTracer2.exit(4671);
                    return binding;
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4671);
        throw exception;
    }
}
