/*
 * Binds a ConstraintLayout root holding three required children: an ImageView, a LinearLayout and
 * an MskSwipeRefreshLayout. There is no inflate method, so it works on views that already exist,
 * such as the include root that IncludeLayoutBinding hands in. bind throws a NullPointerException
 * naming the first child it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.recyclerview.MskSwipeRefreshLayout;
import views.ViewFinder;

public final class RefreshListBinding2 {
    public final ConstraintLayout rootLayout;
    public final ImageView imageView;

    public final LinearLayout listLayout;

    public final MskSwipeRefreshLayout refreshLayout;

    public RefreshListBinding2(ConstraintLayout rootView, ImageView imageView,
            LinearLayout listLayout, MskSwipeRefreshLayout refreshLayout) {
        this.rootLayout = rootView;
        this.imageView = imageView;
        this.listLayout = listLayout;
        this.refreshLayout = refreshLayout;
    }

    public ConstraintLayout getRootView() {
        return rootLayout;
    }

    /**
     * Called from IncludeLayoutBinding.bind, so an exception thrown here propagates out of that
     * method unchanged.
     */
    public static RefreshListBinding2 bind(View rootView) {
        BlockTracer2.enter(4779);
        // id of the view looked up last, reported when it is missing
        int id;
        id = 2131362526;
        ImageView imageView = (ImageView) ViewFinder.findChildViewById(rootView, 2131362526);
        if (imageView != null) {
            id = 2131362970;
            LinearLayout listLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, 2131362970);
            if (listLayout != null) {
                id = 2131363427;
                MskSwipeRefreshLayout refreshLayout = (MskSwipeRefreshLayout) ViewFinder.findChildViewById(rootView, 2131363427);
                if (refreshLayout != null) {
                    // Reached only after all three lookups succeed; the ConstraintLayout cast
                    // happens here, last.
                    RefreshListBinding2 binding =  new RefreshListBinding2((ConstraintLayout) rootView, imageView, listLayout,
                            refreshLayout);
                    BlockTracer2.exit(4779);
                    return binding;
                }
            }
        }
        // Example: imageView and listLayout are found but refreshLayout is null, so the message
        // names refreshLayout's resource.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4779);
        throw exception;
    }
}
