/*
 * Binds popup_timbre_sticky_more, a LinearLayout root with a single TextView, tvDelete. Every path
 * goes through bind, which casts the root and lets the private constructor find the child, so
 * callers never see a binding without tvDelete.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotec.ivoice.timbre.R;

/**
 * Holds the views of popup_timbre_sticky_more, each looked up once in bind.
 */
public final class PopupStickyMoreBinding {
    public final LinearLayout rootView;

    public final TextView tvDelete;

    private PopupStickyMoreBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.tvDelete = (TextView) find(rootView, R.id.tvDelete);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PopupStickyMoreBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PopupStickyMoreBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and adding afterwards keeps the return value as the
        // popup's own root, whichever way attachToParent is set.
        View root = inflater.inflate(R.layout.popup_timbre_sticky_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PopupStickyMoreBinding bind(View rootView) {
        // Throws ClassCastException if rootView is not a LinearLayout, before tvDelete is looked
        // up.
        return new PopupStickyMoreBinding((LinearLayout) rootView);
    }

    /** Throws with the id's name when the layout lacks the view. */
    private static View find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
