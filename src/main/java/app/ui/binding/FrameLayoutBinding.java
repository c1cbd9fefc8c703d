/*
 * Inflates or binds a layout whose root is a FrameLayout with two required LinearLayout children.
 * inflate creates the tree without attaching it, adds it to parent when asked, and then binds.
 * bind throws a NullPointerException naming the first child that is not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import views.ViewFinder;

public final class FrameLayoutBinding {
    public final FrameLayout rootLayout;

    public final LinearLayout topLayout;

    public final LinearLayout bottomLayout;

    public FrameLayoutBinding(FrameLayout rootView, LinearLayout topLayout, LinearLayout bottomLayout) {
        this.rootLayout = rootView;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
    }

    public FrameLayout getRootView() {
        return rootLayout;
    }

    public static FrameLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        BlockTracer2.enter(4666);
        // attachToRoot is false even when attachToParent is true; the explicit addView below does
        // the attaching, so the root is added only once.
        View root = inflater.inflate(2131558568, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        FrameLayoutBinding binding = bind(root);
        BlockTracer2.exit(4666);
        return binding;
    }

    public static FrameLayoutBinding bind(View rootView) {
        BlockTracer2.enter(4667);
        // id of the view looked up last, reported when it is missing
        int id;
        id = 2131362754;
        LinearLayout topLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, 2131362754);
        if (topLayout != null) {
            id = 2131362790;
            LinearLayout bottomLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, 2131362790);
            if (bottomLayout != null) {
                // bottomLayout is searched only after topLayout is found, and the FrameLayout cast
                // happens last, after both lookups succeed.
                FrameLayoutBinding binding =  new FrameLayoutBinding((FrameLayout) rootView, topLayout, bottomLayout);
                BlockTracer2.exit(4667);
                return binding;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4667);
        throw exception;
    }
}
