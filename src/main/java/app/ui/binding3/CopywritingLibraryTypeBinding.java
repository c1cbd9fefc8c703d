/*
 * Inflates a list item whose ConstraintLayout root shows a single title, and keeps the root and
 * its MediumTextView title as public final fields. inflate builds the view tree and passes its
 * root to bind. bind resolves tvCopywritingTitle and either constructs the holder or throws a
 * NullPointerException that names that id.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.works.R;

public final class CopywritingLibraryTypeBinding {
    public final ConstraintLayout rootView;

    public final MediumTextView titleText;

    public CopywritingLibraryTypeBinding(ConstraintLayout rootView,
            MediumTextView titleText) {
        this.rootView = rootView;
        this.titleText = titleText;
    }

    public static CopywritingLibraryTypeBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(13064);
        // attachToRoot is always false here, so the returned view is the item root itself. When
        // attachToParent is true the root is added afterwards, which needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_item_copywriting_library_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        CopywritingLibraryTypeBinding binding = bind(root);
        BlockTracer2.exit(13064);
        return binding;
    }

    public static CopywritingLibraryTypeBinding bind(View rootView) {
        BlockTracer2.enter(13065);
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.tvCopywritingTitle;
            MediumTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException before
            // any holder exists.
            CopywritingLibraryTypeBinding bind = new CopywritingLibraryTypeBinding((ConstraintLayout) rootView,
                    titleText);
            BlockTracer2.exit(13065);
            return bind;
        }
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(13065);
        throw nullPointerException;
    }
}
