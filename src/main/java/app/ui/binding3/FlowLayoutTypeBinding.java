/*
 * Inflates or binds a layout whose root is a ShadowLayout wrapping an LzFlowLayout, and exposes
 * both as public final fields. inflate creates the tree detached, adds it to parent if asked, then
 * calls bind. bind finds flowLayoutType and throws a NullPointerException naming that id if it is
 * absent.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBindings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.LzFlowLayout;
import com.ralrotec.ivoice.common.view.widget.ShadowLayout;
import com.ralrotec.ivoice.works.R;

public final class FlowLayoutTypeBinding {
    public final ShadowLayout rootView;

    public final LzFlowLayout flowLayout;

    public FlowLayoutTypeBinding(ShadowLayout rootView, LzFlowLayout flowLayout) {
        this.rootView = rootView;
        this.flowLayout = flowLayout;
    }

    public static FlowLayoutTypeBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(13050);
        View root = inflater.inflate(R.layout.layout_copywriting_library_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        FlowLayoutTypeBinding binding = bind(root);
        BlockTracer2.exit(13050);
        return binding;
    }

    public static FlowLayoutTypeBinding bind(View rootView) {
        BlockTracer2.enter(13051);
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.flowLayoutType;
            // The lookup searches only the children of rootView and their subtrees. A root that
            // itself carries the flowLayoutType id is not returned by this call.
            LzFlowLayout flowLayout = ViewBindings.findChildViewById(rootView, id);
            if (flowLayout == null) {
                break missingId;
            }

            // Casting to ShadowLayout ties this binding to that root class; any other root type
            // throws ClassCastException.
            FlowLayoutTypeBinding bind = new FlowLayoutTypeBinding((ShadowLayout) rootView, flowLayout);
            BlockTracer2.exit(13051);
            return bind;
        }
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(13051);
        throw nullPointerException;
    }
}
