/*
 * Gives typed access to the views of the activity_attribution_creation layout. inflate builds the
 * layout, and bind looks up nine required children under the root. bind resolves the IDs in a
 * fixed order inside a labelled block. The first lookup that returns null breaks out, and the
 * shared id variable still holds the failed ID for the error message. A layout missing any of
 * these views therefore fails when it is bound, not later when a field is used.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.R;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;
import com.ralrotec.ivoice.common.view.widget.FlingLimitedRecyclerView;

import views.ViewFinder;

public final class AttributionCreationBinding {
    /**
     * The layout's root, returned by getRoot. bind casts the given view to ConstraintLayout, so
     * any other root type throws ClassCastException.
     */
    public final ConstraintLayout rootView;

    public final EmptyLayout emptyLayout;

    public final ImageView imageTitle;

    public final ImageView ivToUse;

    public final LinearLayout llColumns;

    public final FlingLimitedRecyclerView rvColumnCenter;

    public final FlingLimitedRecyclerView rvColumnLeft;

    public final FlingLimitedRecyclerView rvColumnRight;

    public final View viewCover1;

    public final View viewCover2;

    /**
     * bind passes only views it has already checked for null.
     */
    public AttributionCreationBinding(ConstraintLayout rootView, EmptyLayout emptyLayout,
            ImageView imageTitle, ImageView ivToUse,
            LinearLayout llColumns, FlingLimitedRecyclerView rvColumnCenter,
            FlingLimitedRecyclerView rvColumnLeft,
            FlingLimitedRecyclerView rvColumnRight, View viewCover1,
            View viewCover2) {
        this.rootView = rootView;
        this.emptyLayout = emptyLayout;
        this.imageTitle = imageTitle;
        this.ivToUse = ivToUse;
        this.llColumns = llColumns;
        this.rvColumnCenter = rvColumnCenter;
        this.rvColumnLeft = rvColumnLeft;
        this.rvColumnRight = rvColumnRight;
        this.viewCover1 = viewCover1;
        this.viewCover2 = viewCover2;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static AttributionCreationBinding inflate(LayoutInflater inflater) {
        BlockTracer2.enter(18790);
        // With no parent, the inflated root gets no layout parameters from a container and is not
        // attached.
        AttributionCreationBinding inflate = inflate(inflater, null, false);
        BlockTracer2.exit(18790);
        return inflate;
    }

    public static AttributionCreationBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        BlockTracer2.enter(18791);
        // Inflating with attachToRoot false makes inflate return the layout's own root rather than
        // parent. A given parent still supplies layout parameters, and attaching is done by hand
        // below. Passing attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_attribution_creation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        AttributionCreationBinding bind = bind(root);
        BlockTracer2.exit(18791);
        return bind;
    }

    public static AttributionCreationBinding bind(View rootView) {
        BlockTracer2.enter(18792);
        int id;
        // Breaking out of this block skips construction and falls through to the error path after
        // it.
        missingId:
        {
            id = R.id.emptyLayout;
            EmptyLayout emptyLayout = (EmptyLayout) ViewFinder.find(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }
            id = R.id.imageTitle;
            ImageView imageTitle = (ImageView) ViewFinder.find(rootView, id);
            if (imageTitle == null) {
                break missingId;
            }
            id = R.id.ivToUse;
            ImageView ivToUse = (ImageView) ViewFinder.find(rootView, id);
            if (ivToUse == null) {
                break missingId;
            }
            id = R.id.llColumns;
            LinearLayout llColumns = (LinearLayout) ViewFinder.find(rootView, id);
            if (llColumns == null) {
                break missingId;
            }
            id = R.id.rvColumnCenter;
            // The cast follows the lookup, so a view with this ID but another type throws
            // ClassCastException instead of being reported as missing.
            FlingLimitedRecyclerView rvColumnCenter = (FlingLimitedRecyclerView) ViewFinder.find(rootView, id);
            if (rvColumnCenter == null) {
                break missingId;
            }
            id = R.id.rvColumnLeft;
            FlingLimitedRecyclerView rvColumnLeft = (FlingLimitedRecyclerView) ViewFinder.find(rootView, id);
            if (rvColumnLeft == null) {
                break missingId;
            }
            id = R.id.rvColumnRight;
            FlingLimitedRecyclerView rvColumnRight = (FlingLimitedRecyclerView) ViewFinder.find(rootView, id);
            if (rvColumnRight == null) {
                break missingId;
            }
            id = R.id.viewCover1;
            View viewCover1 = ViewFinder.find(rootView, id);
            if (viewCover1 == null) {
                break missingId;
            }
            id = R.id.viewCover2;
            View viewCover2 = ViewFinder.find(rootView, id);
            if (viewCover2 == null) {
                break missingId;
            }
            // Reached only when all nine lookups return non-null views.
            AttributionCreationBinding attributionCreationBinding = new AttributionCreationBinding((ConstraintLayout) rootView, emptyLayout, imageTitle, ivToUse, llColumns, rvColumnCenter, rvColumnLeft, rvColumnRight, viewCover1, viewCover2);
            BlockTracer2.exit(18792);
            return attributionCreationBinding;
        }
        // id holds the first ID whose lookup failed, and the IDs after it are never tried. For
        // example, if llColumns is absent, the first three lookups succeed and the message names
        // the llColumns resource.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(18792);
        throw exception;
    }
}
