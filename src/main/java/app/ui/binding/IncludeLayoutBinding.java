/*
 * Inflates a layout straight into a given parent and binds views found under it. Two of those
 * views are roots of included sub-layouts, bound by ConstraintImagesBinding and
 * RefreshListBinding2. bind finds a FrameLayout, the two include roots and a ShadowLayout in that
 * order. Each include root is handed to its own binding class before the search continues. Unlike
 * the other bindings, the root is kept as a plain View and is never cast.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.ShadowLayout;
import views.ViewFinder;

public final class IncludeLayoutBinding {
    public final View rootView;

    public final FrameLayout frameLayout;

    public final ConstraintImagesBinding includedImages;

    public final RefreshListBinding2 includedList;

    public final ShadowLayout shadowLayout;

    public IncludeLayoutBinding(View rootView, FrameLayout frameLayout,
            ConstraintImagesBinding includedImages, RefreshListBinding2 includedList,
            ShadowLayout shadowLayout) {
        this.rootView = rootView;
        this.frameLayout = frameLayout;
        this.includedImages = includedImages;
        this.includedList = includedList;
        this.shadowLayout = shadowLayout;
    }

    /**
     * Has no attachToParent flag: the layout is always added to parent, so parent is required.
     */
    public static IncludeLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        BlockTracer2.enter(4785);
        // Checked first, so a null parent gives a NullPointerException with message "parent"
        // before any inflation.
        if (parent == null) {
            NullPointerException exception = new NullPointerException("parent");
            BlockTracer2.exit(4785);
            throw exception;
        }
        // The two-argument inflate attaches the new views to parent, and bind then runs on parent
        // itself. The binding's rootView is therefore the parent, not a view created from the
        // layout.
        inflater.inflate(2131558622, parent);
        IncludeLayoutBinding binding = bind(parent);
        BlockTracer2.exit(4785);
        return binding;
    }

    public static IncludeLayoutBinding bind(View rootView) {
        BlockTracer2.enter(4786);
        // id of the view looked up last, reported when it is missing
        int id;
        id = 2131362260;
        FrameLayout frameLayout = (FrameLayout) ViewFinder.findChildViewById(rootView, 2131362260);
        if (frameLayout != null) {
            id = 2131362729;
            View includedImages = ViewFinder.findChildViewById(rootView, 2131362729);
            if (includedImages != null) {
                // A missing view inside the included layout throws from
                // ConstraintImagesBinding.bind with that class's message, and the lookups after it
                // here do not run.
                ConstraintImagesBinding binding = ConstraintImagesBinding.bind(includedImages);
                id = 2131362797;
                View includedList = ViewFinder.findChildViewById(rootView, 2131362797);
                if (includedList != null) {
                    // Same rule for the second include: its children are checked by
                    // RefreshListBinding2.bind before the ShadowLayout is looked up.
                    RefreshListBinding2 binding2 = RefreshListBinding2.bind(includedList);
                    id = 2131363356;
                    ShadowLayout shadowLayout = (ShadowLayout) ViewFinder.findChildViewById(rootView, 2131363356);
                    if (shadowLayout != null) {
                        IncludeLayoutBinding binding3 =  new IncludeLayoutBinding(rootView, frameLayout, binding, binding2,
                                shadowLayout);
                        BlockTracer2.exit(4786);
                        return binding3;
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4786);
        throw exception;
    }
}
