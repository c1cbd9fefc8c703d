/*
 * Inflates or wraps the timbre_list_my_empty layout and exposes its LinearLayout root and the
 * btnClone text view. Every path reaches the private constructor through bind. A root that is not
 * a LinearLayout throws ClassCastException there, and a layout without btnClone throws from find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotec.ivoice.timbre.R;

/**
 * Holds the views of timbre_list_my_empty, each looked up once in bind.
 */
public final class TimbreListMyEmptyBinding {
    public final LinearLayout rootView;

    public final TextView btnClone;

    private TimbreListMyEmptyBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.btnClone = (TextView) find(rootView, R.id.btnClone);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Same as a null parent and false: the view is inflated without any parent layout params and
     * is left unattached.
     */
    public static TimbreListMyEmptyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TimbreListMyEmptyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.timbre_list_my_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TimbreListMyEmptyBinding bind(View rootView) {
        return new TimbreListMyEmptyBinding((LinearLayout) rootView);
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
