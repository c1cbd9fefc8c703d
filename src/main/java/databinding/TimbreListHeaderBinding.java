/*
 * Inflates or wraps the timbre_list_header layout and keeps typed references to its LinearLayout
 * root and its clone button. Both inflate overloads end in bind, which casts the root and resolves
 * btnClone through find. A layout without that id therefore fails when it is bound, not when the
 * button is first used.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotec.ivoice.timbre.R;

/**
 * Holds the views of timbre_list_header, each looked up once in bind.
 */
public final class TimbreListHeaderBinding {
    public final LinearLayout rootView;

    public final TextView btnClone;

    private TimbreListHeaderBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.btnClone = (TextView) find(rootView, R.id.btnClone);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static TimbreListHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TimbreListHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is never told to attach, so parent only supplies layout params here, and
        // addView below does any attaching; with attachToParent true, a null parent throws.
        View root = inflater.inflate(R.layout.timbre_list_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TimbreListHeaderBinding bind(View rootView) {
        return new TimbreListHeaderBinding((LinearLayout) rootView);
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
