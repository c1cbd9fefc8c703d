/*
 * Holds typed references to a chip group's LinearLayout root, an AiCopywritingFlowLayout for chips
 * and a label TextView, all taken from a view tree that is already inflated. bind looks up the two
 * child ids in turn. It either builds the holder or throws a NullPointerException that names the
 * first id it could not find. getRoot returns the stored root unchanged.
 */
package app.ui.binding3;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.works.R;
import com.ralrotec.ivoice.works.views.view.AiCopywritingFlowLayout;

public final class AiChipGroupBinding {
    public final LinearLayout rootView;

    public final AiCopywritingFlowLayout chips;

    public final TextView groupLabel;

    public AiChipGroupBinding(LinearLayout rootView,
            AiCopywritingFlowLayout chips, TextView groupLabel) {
        this.rootView = rootView;
        this.chips = chips;
        this.groupLabel = groupLabel;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must itself be a LinearLayout, or the cast at construction throws
     * ClassCastException. A child that has a matching id but a different class fails at its
     * assignment, not at the null check.
     */
    public static AiChipGroupBinding bind(View rootView) {
        BlockTracer2.enter(13047);
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.layoutChips;
            AiCopywritingFlowLayout chips = ViewBindings.findChildViewById(rootView, id);
            if (chips == null) {
                break missingId;
            }

            id = R.id.tvGroupLabel;
            TextView groupLabel = ViewBindings.findChildViewById(rootView, id);
            if (groupLabel == null) {
                break missingId;
            }

            AiChipGroupBinding bind = new AiChipGroupBinding((LinearLayout) rootView, chips, groupLabel);
            BlockTracer2.exit(13047);
            return bind;
        }
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(13047);
        throw nullPointerException;
    }
}
