/*
 * Holds the root of a layout that has no required child views, so binding only checks the root for
 * null. Both factory methods pair BlockTracer2 enter and exit calls on one number, exiting before
 * each return and each throw.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class EmptyBinding {
    public final View rootView;

    public EmptyBinding(View rootView) {
        this.rootView = rootView;
    }

    public static EmptyBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        BlockTracer2.enter(4791);
        if (parent == null) {
            NullPointerException nullPointerException = new NullPointerException("parent");
            BlockTracer2.exit(4791);
            throw nullPointerException;
        }
        // The two-argument inflate attaches the new views to parent, so parent, not the inflated
        // view, becomes the binding root.
        inflater.inflate(2131558625, parent);
        EmptyBinding bind = bind(parent);
        BlockTracer2.exit(4791);
        return bind;
    }

    public static EmptyBinding bind(View rootView) {
        BlockTracer2.enter(4792);
        if (rootView == null) {
            NullPointerException nullPointerException = new NullPointerException("rootView");
            BlockTracer2.exit(4792);
            throw nullPointerException;
        }
        EmptyBinding emptyBinding = new EmptyBinding(rootView);
        BlockTracer2.exit(4792);
        return emptyBinding;
    }
}
