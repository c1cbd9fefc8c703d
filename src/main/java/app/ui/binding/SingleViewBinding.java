/*
 * Binds a layout to one required content child. inflate puts the layout into a non-null parent and
 * binds that parent, while bind looks up the child and throws a NullPointerException naming it if
 * absent. Each method brackets its body with BlockTracer2 enter and exit on its own number.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import androidx.viewbinding.ViewBindings;

public final class SingleViewBinding {
    public final View rootView;

    public final View content;

    public SingleViewBinding(View rootView, View content) {
        this.rootView = rootView;
        this.content = content;
    }

    public static SingleViewBinding bind(View rootView) {
        BlockTracer2.enter(4788);
        int id = 2131364064;
        // rootView is stored as a plain View, so any root type is accepted; only the child must
        // exist.
        View content = ViewBindings.findChildViewById(rootView, 2131364064);
        if (content == null) {
            String name = rootView.getResources().getResourceName(id);
            NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(name));
            BlockTracer2.exit(4788);
            throw nullPointerException;
        }
        SingleViewBinding singleViewBinding = new SingleViewBinding(rootView, content);
        BlockTracer2.exit(4788);
        return singleViewBinding;
    }

    public static SingleViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        BlockTracer2.enter(4787);
        if (parent == null) {
            NullPointerException nullPointerException = new NullPointerException("parent");
            BlockTracer2.exit(4787);
            throw nullPointerException;
        }
        // The two-argument inflate attaches to parent, so binding parent finds the content child.
        inflater.inflate(2131558623, parent);
        SingleViewBinding bind = bind(parent);
        BlockTracer2.exit(4787);
        return bind;
    }
}
