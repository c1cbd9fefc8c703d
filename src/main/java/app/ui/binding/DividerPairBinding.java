/*
 * Binds a two-view layout that is inflated straight into a caller's parent: inflate attaches the
 * layout's views to that parent, and bind finds both required children under it by id, keeping the
 * parent as rootView. If either child is absent, bind throws a NullPointerException naming the
 * first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import viewutil.ViewFinder;

public final class DividerPairBinding {
    @NonNull
    public final View rootView;

    @NonNull
    public final View firstView;

    @NonNull
    public final View secondView;

    public DividerPairBinding(@NonNull View rootView, @NonNull View firstView,
                               @NonNull View secondView) {
        this.rootView = rootView;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @NonNull
    public static DividerPairBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(4724);
        // Each lookup records its id so that a missing view can be reported by name.
        int id = 2131362409;
        // The first lookup that returns null breaks out with id still set to its own id, so a
        // missing second view is reported by the second id even though the first was found.
        missingId: {
        View firstView = ViewFinder.findChildViewById(rootView, 2131362409);
        if (firstView == null) {
            break missingId;
        }

        id = 2131364063;
        View secondView = ViewFinder.findChildViewById(rootView, 2131364063);
        if (secondView == null) {
            break missingId;
        }
        DividerPairBinding binding = new DividerPairBinding(rootView, firstView, secondView);
        BlockTracer2.exit(4724);
        return binding;
        }
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4724);
        throw e;
    }

    @NonNull
    public static DividerPairBinding inflate(@NonNull LayoutInflater inflater,
                                             @NonNull ViewGroup parent) {
        BlockTracer2.enter(4723);
        if (parent == null) {
            NullPointerException e = new NullPointerException("parent");
            BlockTracer2.exit(4723);
            throw e;
        }
        // inflate adds the views to parent, which is why bind is given parent and not the
        // inflater's result.
        inflater.inflate(2131558604, parent);
        DividerPairBinding binding = bind(parent);
        BlockTracer2.exit(4723);
        return binding;
    }
}
