package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentezo.component.tekiapm.tracer.block.d_2;

/**
 * Binding for a layout with no child views to look up.
 */
public final class RootOnlyBinding {
    public final View rootView;

    public RootOnlyBinding(View rootView) {
        this.rootView = rootView;
    }

    /**
     * parent must be non-null. The layout is inflated into parent, which becomes rootView.
     */
    public static RootOnlyBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        d_2.h(4699);
        if (parent == null) {
            NullPointerException nullPointerException = new NullPointerException("parent");
            d_2.k(4699);
            throw nullPointerException;
        }
        inflater.inflate(2131558587, parent);
        RootOnlyBinding bind = bind(parent);
        d_2.k(4699);
        return bind;
    }

    /**
     * Only checks rootView for null; no children are looked up.
     */
    public static RootOnlyBinding bind(View rootView) {
        d_2.h(4700);
        if (rootView == null) {
            NullPointerException nullPointerException = new NullPointerException("rootView");
            d_2.k(4700);
            throw nullPointerException;
        }
        RootOnlyBinding rootOnlyBinding = new RootOnlyBinding(rootView);
        d_2.k(4700);
        return rootOnlyBinding;
    }
}
