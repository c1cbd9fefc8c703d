/*
 * Binds dialog_select_timbre: a ConstraintLayout root holding closeView, a plain View, and a
 * TimbreListLayout. bind casts the root and the private constructor finds both children, so every
 * inflate or bind call yields a binding with both fields set or throws.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.ralrotec.ivoice.timbre.views.widget.TimbreListLayout;

import com.ralrotec.ivoice.timbre.R;

/**
 * Holds the views of dialog_select_timbre, each looked up once in bind.
 */
public final class SelectTimbreBinding {
    public final ConstraintLayout rootView;

    public final View closeView;

    public final TimbreListLayout timbreListLayout;

    private SelectTimbreBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        // The cast to View cannot fail, so closeView may be any widget class in the layout; only
        // its presence is checked.
        this.closeView = (View) find(rootView, R.id.closeView);
        this.timbreListLayout = (TimbreListLayout) find(rootView, R.id.timbreListLayout);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static SelectTimbreBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SelectTimbreBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Returns the layout's own root rather than parent, because attachToRoot is false;
        // attaching, if asked, is done right after.
        View root = inflater.inflate(R.layout.dialog_select_timbre, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SelectTimbreBinding bind(View rootView) {
        return new SelectTimbreBinding((ConstraintLayout) rootView);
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
