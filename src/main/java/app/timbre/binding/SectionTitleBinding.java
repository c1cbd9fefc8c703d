/*
 * Gives a section title row's icon and title text as typed fields. The two-argument inflate always
 * inflates with attachToRoot false, adds the root to the parent itself when asked, then hands it
 * to bind. bind's cast requires the layout's root to be a ConstraintLayout.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralrotec.ivoice.timbre.R;

/**
 * Holds the views of item_timbre_detail_section_title, each looked up once in bind.
 */
public final class SectionTitleBinding {
    public final ConstraintLayout rootView;

    public final ImageView icon;

    public final TextView titleText;

    /**
     * Throws from find, before the object exists, if either view is missing.
     */
    private SectionTitleBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        this.icon = (ImageView) find(rootView, R.id.icon);
        this.titleText = (TextView) find(rootView, R.id.titleText);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static SectionTitleBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes get no LayoutParams until it is added
        // somewhere.
        return inflate(inflater, null, false);
    }

    public static SectionTitleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_timbre_detail_section_title, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static SectionTitleBinding bind(View rootView) {
        return new SectionTitleBinding((ConstraintLayout) rootView);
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
