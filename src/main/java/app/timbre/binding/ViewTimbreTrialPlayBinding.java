/*
 * Inflates R.layout.view_timbre_trial_play_02 straight into a required parent and binds the single
 * ImageView ivTimbreListening, using parent itself as rootView. bind throws a NullPointerException
 * naming the id when that view cannot be found.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.timbre.R;

import views.ViewFinder;

public final class ViewTimbreTrialPlayBinding {
    public final View rootView;

    public final ImageView ivTimbreListening;

    public ViewTimbreTrialPlayBinding(View rootView, ImageView ivTimbreListening) {
        this.rootView = rootView;
        this.ivTimbreListening = ivTimbreListening;
    }

    public View getRoot() {
        return rootView;
    }

    public static ViewTimbreTrialPlayBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        BlockTracer2.enter(9879);
        // Checked before inflating, because the two-argument inflate below attaches only when
        // given a non-null parent, and bind needs parent as its root.
        if (parent == null) {
            NullPointerException e = new NullPointerException("parent");
            BlockTracer2.exit(9879);
            throw e;
        }
        // This overload attaches the inflated content to parent; its return value is ignored
        // because binding works from parent.
        inflater.inflate(R.layout.view_timbre_trial_play_02, parent);
        ViewTimbreTrialPlayBinding b1 = bind(parent);
        BlockTracer2.exit(9879);
        return b1;
    }

    public static ViewTimbreTrialPlayBinding bind(View rootView) {
        BlockTracer2.enter(9880);
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.ivTimbreListening;
            // No cast is applied to rootView, so any view containing this id can be bound.
            ImageView ivTimbreListening = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (ivTimbreListening == null) {
                break missingId;
            }

            ViewTimbreTrialPlayBinding b = new ViewTimbreTrialPlayBinding(rootView, ivTimbreListening);
            BlockTracer2.exit(9880);
            return b;
        }
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(9880);
        throw e;
    }
}
