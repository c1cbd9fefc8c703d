/*
 * Binds a layout whose root must be a ConstraintLayout and that holds one required RecyclerView
 * with ID rvContent. inflate builds the view tree and hands it to bind, which looks up the child,
 * wraps both views in an immutable holder, and throws a NullPointerException naming the ID when
 * the child is absent. Each static method brackets its work with BlockTracer2 enter and exit calls
 * that share one number.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.works.R;
import viewutil.ViewFinder;

/**
 * ViewBinding for [fragment_copywriting_library_content].
 */
public final class CopywritingLibraryContentBinding {
    public final ConstraintLayout root;

    public final RecyclerView rvContent;

    public CopywritingLibraryContentBinding(
            ConstraintLayout root,
            RecyclerView rvContent) {
        this.root = root;
        this.rvContent = rvContent;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static CopywritingLibraryContentBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        BlockTracer2.enter(13022);
        // Inflating with the parent but with attach set to false lets LayoutInflater build layout
        // params from the parent without adding the view. The add then happens below only on
        // request, so parent must be non-null when attachToParent is true.
        View view = inflater.inflate(R.layout.fragment_copywriting_library_content, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        CopywritingLibraryContentBinding result = CopywritingLibraryContentBinding.bind(view);
        BlockTracer2.exit(13022);
        return result;
    }

    public static CopywritingLibraryContentBinding bind(View view) {
        BlockTracer2.enter(13023);
        int id;
        missingId: {
            id = R.id.rvContent;
            RecyclerView rvContent = (RecyclerView) ViewFinder.findChildViewById(view, id);
            if (rvContent == null) {
                break missingId;
            }

            CopywritingLibraryContentBinding result = new CopywritingLibraryContentBinding((ConstraintLayout) view,
                    rvContent);
            BlockTracer2.exit(13023);
            return result;
        }
        String missingId = view.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(13023);
        throw exception;
    }
}
