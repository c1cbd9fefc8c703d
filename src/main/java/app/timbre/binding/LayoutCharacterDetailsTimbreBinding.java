/*
 * Holds typed references to the seven required child views of
 * R.layout.layout_character_details_timbre and its ConstraintLayout root, including the
 * RecyclerView rvTimbres. inflate creates the tree, optionally adds it to parent, and passes it to
 * bind. bind resolves each id in order and throws a NullPointerException naming the first view it
 * cannot find. Each static method is bracketed by BlockTracer2.enter and exit with its own id.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import views.ViewFinder;

public final class LayoutCharacterDetailsTimbreBinding {
    /**
     * The class has no getRoot method, so callers reach the root through this public field.
     */
    public final ConstraintLayout rootView;

    public final ImageView imageCloneTimbreCountLimitInfo;

    public final ImageView ivToCloneTimbreV2;

    public final ImageView ivToEditTimbreV2;

    public final LinearLayout llTimbreEndFunc;

    /**
     * Typed as RecyclerView, so bind requires the view with this id to be a RecyclerView or a
     * subclass.
     */
    public final RecyclerView rvTimbres;

    public final TextView tvTimbreCountLimit;

    public final MediumTextView tvTimbreTitle;

    /**
     * Performs no checks; bind calls it only after all seven lookups succeed.
     */
    public LayoutCharacterDetailsTimbreBinding(ConstraintLayout rootView,
                                               ImageView imageCloneTimbreCountLimitInfo, ImageView ivToCloneTimbreV2,
                                               ImageView ivToEditTimbreV2, LinearLayout llTimbreEndFunc,
                                               RecyclerView rvTimbres, TextView tvTimbreCountLimit, MediumTextView tvTimbreTitle) {
        this.rootView = rootView;
        this.imageCloneTimbreCountLimitInfo = imageCloneTimbreCountLimitInfo;
        this.ivToCloneTimbreV2 = ivToCloneTimbreV2;
        this.ivToEditTimbreV2 = ivToEditTimbreV2;
        this.llTimbreEndFunc = llTimbreEndFunc;
        this.rvTimbres = rvTimbres;
        this.tvTimbreCountLimit = tvTimbreCountLimit;
        this.tvTimbreTitle = tvTimbreTitle;
    }

    public static LayoutCharacterDetailsTimbreBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(9670);
        // attachToRoot is false, so the inflated root comes back instead of parent, while parent,
        // if non-null, still provides its layout parameters.
        View root = inflater.inflate(R.layout.layout_character_details_timbre, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true fails here with NullPointerException before
            // bind runs.
            parent.addView(root);
        }
        LayoutCharacterDetailsTimbreBinding b1 = bind(root);
        BlockTracer2.exit(9670);
        return b1;
    }

    public static LayoutCharacterDetailsTimbreBinding bind(View rootView) {
        BlockTracer2.enter(9671);
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // For example, if rvTimbres is missing, the four earlier lookups succeed, id is
        // R.id.rvTimbres, and tvTimbreCountLimit and tvTimbreTitle are not checked.
        missingId: {
            id = R.id.imageCloneTimbreCountLimitInfo;
            ImageView imageCloneTimbreCountLimitInfo = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (imageCloneTimbreCountLimitInfo == null) {
                break missingId;
            }

            id = R.id.ivToCloneTimbreV2;
            ImageView ivToCloneTimbreV2 = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (ivToCloneTimbreV2 == null) {
                break missingId;
            }

            id = R.id.ivToEditTimbreV2;
            ImageView ivToEditTimbreV2 = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (ivToEditTimbreV2 == null) {
                break missingId;
            }

            id = R.id.llTimbreEndFunc;
            LinearLayout llTimbreEndFunc = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (llTimbreEndFunc == null) {
                break missingId;
            }

            id = R.id.rvTimbres;
            RecyclerView rvTimbres = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
            if (rvTimbres == null) {
                break missingId;
            }

            id = R.id.tvTimbreCountLimit;
            TextView tvTimbreCountLimit = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (tvTimbreCountLimit == null) {
                break missingId;
            }

            id = R.id.tvTimbreTitle;
            MediumTextView tvTimbreTitle = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
            if (tvTimbreTitle == null) {
                break missingId;
            }

            // Casting the root to ConstraintLayout requires the layout's top view to be that
            // class.
            LayoutCharacterDetailsTimbreBinding b = new LayoutCharacterDetailsTimbreBinding((ConstraintLayout) rootView,
                    imageCloneTimbreCountLimitInfo, ivToCloneTimbreV2, ivToEditTimbreV2,
                    llTimbreEndFunc, rvTimbres, tvTimbreCountLimit, tvTimbreTitle);
            BlockTracer2.exit(9671);
            return b;
        }
        // getResourceName gives the full package:id/entry name of the failed id for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
        // exit precedes the throw so that enter and exit stay paired when the method fails.
        BlockTracer2.exit(9671);
        throw e;
    }
}
