/*
 * Keeps just the root view of a layout inflated into a parent, with no child views to look up.
 * inflate attaches the layout to the non-null parent and binds that parent, while bind rejects
 * only a null root. Both close their BlockTracer2 entry before returning or throwing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class RootOnlyBinding {
    public final View rootView;

    public RootOnlyBinding(View rootView) {
        this.rootView = rootView;
    }

    public static RootOnlyBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        BlockTracer2.enter(4699);
        if (parent == null) {
            NullPointerException nullPointerException = new NullPointerException("parent");
            BlockTracer2.exit(4699);
            throw nullPointerException;
        }
        // The inflated result is discarded because parent, now holding the views, is what gets
        // bound.
        inflater.inflate(2131558587, parent);
        RootOnlyBinding bind = bind(parent);
        BlockTracer2.exit(4699);
        return bind;
    }

    public static RootOnlyBinding bind(View rootView) {
        BlockTracer2.enter(4700);
        if (rootView == null) {
            NullPointerException nullPointerException = new NullPointerException("rootView");
            BlockTracer2.exit(4700);
            throw nullPointerException;
        }
        RootOnlyBinding rootOnlyBinding = new RootOnlyBinding(rootView);
        BlockTracer2.exit(4700);
        return rootOnlyBinding;
    }
}
