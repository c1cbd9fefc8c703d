/*
 * Binds a layout inflated into a given parent to an icon and two text views. inflate demands a
 * non-null parent, inflates the layout into it and binds the parent. bind finds the three children
 * in order, throwing a NullPointerException with the missing one's resource name. Each method
 * enters and exits BlockTracer2 on one number.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import androidx.viewbinding.ViewBindings;

public final class TextPairBinding {
    public final View rootView;

    public final ImageView icon;

    public final TextView title;

    public final TextView subtitle;

    public TextPairBinding(
            View rootView,
            ImageView icon,
            TextView title,
            TextView subtitle
    ) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }

    public static TextPairBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        BlockTracer2.enter(4793);
        // A null parent is refused because it receives the inflated views and then serves as the
        // binding root.
        if (parent == null) {
            NullPointerException nullPointerException = new NullPointerException("parent");
            BlockTracer2.exit(4793);
            throw nullPointerException;
        }
        inflater.inflate(2131558626, parent);
        TextPairBinding bind = bind(parent);
        BlockTracer2.exit(4793);
        return bind;
    }

    public static TextPairBinding bind(View rootView) {
        BlockTracer2.enter(4794);
        int id;
        // id is set before each lookup so a break reports the right one, e.g. the third id when
        // subtitle is absent.
        missingId:
        {
            id = 2131362611;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, 2131362611);
            if (icon == null) break missingId;

            id = 2131363746;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, 2131363746);
            if (title == null) break missingId;

            id = 2131363776;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, 2131363776);
            if (subtitle == null) break missingId;

            // The root stays a plain View here, so no cast constrains its type.
            TextPairBinding textPairBinding = new TextPairBinding(rootView, icon, title, subtitle);
            BlockTracer2.exit(4794);
            return textPairBinding;
        }
        String name = rootView.getResources().getResourceName(id);
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(name));
        BlockTracer2.exit(4794);
        throw nullPointerException;
    }
}
