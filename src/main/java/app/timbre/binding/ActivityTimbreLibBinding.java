/*
 * Holds typed references to the five required child views of R.layout.activity_timbre_lib together
 * with its ConstraintLayout root. inflate builds the view tree, optionally adds it to a parent and
 * passes the root to bind. bind looks each child up by id in a fixed order and either returns a
 * filled instance or throws for the first absent view. Both static methods wrap their work in
 * BlockTracer2.enter and exit with a per-method id, and call exit on the return path and the throw
 * path alike.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.NoSwipeViewPager;
import com.ralrotec.ivoice.timbre.R;

import views.ViewFinder;

public final class ActivityTimbreLibBinding {
    public final ConstraintLayout rootView;

    public final ImageView ivBack;

    public final ImageView ivRedeemRoleEntry;

    public final TabLayout tabLayoutLib;

    public final TextView tvGuidelines;

    public final NoSwipeViewPager vpTimbreLib;

    /**
     * Stores the references as given; bind only calls it once all five lookups have succeeded.
     */
    public ActivityTimbreLibBinding(ConstraintLayout rootView, ImageView ivBack,
                                    ImageView ivRedeemRoleEntry, TabLayout tabLayoutLib,
                                    TextView tvGuidelines, NoSwipeViewPager vpTimbreLib) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.ivRedeemRoleEntry = ivRedeemRoleEntry;
        this.tabLayoutLib = tabLayoutLib;
        this.tvGuidelines = tvGuidelines;
        this.vpTimbreLib = vpTimbreLib;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityTimbreLibBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(9544);
        // Inflating against parent with attachToRoot false gives the root layout parameters from
        // parent, yet returns the layout's own root, which is what bind needs.
        View root = inflater.inflate(R.layout.activity_timbre_lib, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true makes this call throw NullPointerException.
            parent.addView(root);
        }
        ActivityTimbreLibBinding b1 = bind(root);
        BlockTracer2.exit(9544);
        return b1;
    }

    public static ActivityTimbreLibBinding bind(View rootView) {
        BlockTracer2.enter(9545);
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // For example, if tabLayoutLib is absent, the first two lookups succeed, id ends as
        // R.id.tabLayoutLib, and the last two lookups never run.
        missingId: {
            id = R.id.ivBack;
            ImageView ivBack = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ivRedeemRoleEntry;
            ImageView ivRedeemRoleEntry = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (ivRedeemRoleEntry == null) {
                break missingId;
            }

            id = R.id.tabLayoutLib;
            TabLayout tabLayoutLib = (TabLayout) ViewFinder.findChildViewById(rootView, id);
            if (tabLayoutLib == null) {
                break missingId;
            }

            id = R.id.tvGuidelines;
            TextView tvGuidelines = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (tvGuidelines == null) {
                break missingId;
            }

            id = R.id.vpTimbreLib;
            NoSwipeViewPager vpTimbreLib = (NoSwipeViewPager) ViewFinder.findChildViewById(rootView, id);
            if (vpTimbreLib == null) {
                break missingId;
            }

            // A root of any type other than ConstraintLayout fails this cast with
            // ClassCastException.
            ActivityTimbreLibBinding b = new ActivityTimbreLibBinding((ConstraintLayout) rootView, ivBack,
                    ivRedeemRoleEntry, tabLayoutLib, tvGuidelines, vpTimbreLib);
            BlockTracer2.exit(9545);
            return b;
        }
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(9545);
        throw e;
    }
}
