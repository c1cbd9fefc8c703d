/*
 * Holds typed references to the views of the copywriting library dialog layout. inflate builds the
 * view tree from its layout resource, optionally adds it to a parent, and then passes it to bind.
 * bind looks up four required children and returns the binding, or throws a NullPointerException
 * naming the first child it could not find. Each static method is wrapped in BlockTracer2.enter
 * and exit calls with its own constant, and the throwing path also reaches exit.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.works.R;

public final class CopywritingLibraryDialogBinding {
    public final ConstraintLayout root;
    public final TabLayout tabLayout;
    public final View view;
    public final View viewBack;
    public final ViewPager vpTopContent;

    public CopywritingLibraryDialogBinding(ConstraintLayout root, TabLayout tabLayout, View view, View viewBack, ViewPager vpTopContent) {
        this.root = root;
        this.tabLayout = tabLayout;
        this.view = view;
        this.viewBack = viewBack;
        this.vpTopContent = vpTopContent;
    }

    /**
     * Checks children in a fixed order and stores the id of the latest lookup in i, so the error
     * names the first absent view. For example, if tabLayoutTop is found but view is not, i holds
     * R.id.view when control drops out of the nested checks. A view whose class differs from its
     * cast, or a root that is not a ConstraintLayout, raises ClassCastException instead.
     */
    public static CopywritingLibraryDialogBinding bind(View rootView) {
        BlockTracer2.enter(13007);
        int i = R.id.tabLayoutTop;
        TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, i);
        if (tabLayout != null) {
            i = R.id.view;
            View view = ViewBindings.findChildViewById(rootView, i);
            if (view != null) {
                i = R.id.viewBack;
                View viewBack = ViewBindings.findChildViewById(rootView, i);
                if (viewBack != null) {
                    i = R.id.vpTopContent;
                    ViewPager vpTopContent = (ViewPager) ViewBindings.findChildViewById(rootView, i);
                    if (vpTopContent != null) {
                        CopywritingLibraryDialogBinding binding = new CopywritingLibraryDialogBinding((ConstraintLayout) rootView, tabLayout, view, viewBack, vpTopContent);
                        BlockTracer2.exit(13007);
                        return binding;
                    }
                }
            }
        }
        // exit is called before the throw so the failure path also closes the enter made at the
        // start of bind.
        NullPointerException npe = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
        BlockTracer2.exit(13007);
        throw npe;
    }

    public static CopywritingLibraryDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(13006);
        // Passing parent with attach set to false lets the inflater derive layout params from
        // parent without attaching. When attachToParent is true, parent must be non-null because
        // addView is then called on it.
        View root = inflater.inflate(R.layout.dialog_fragmen_copywriting_library, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        CopywritingLibraryDialogBinding binding = bind(root);
        BlockTracer2.exit(13006);
        return binding;
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }
}
