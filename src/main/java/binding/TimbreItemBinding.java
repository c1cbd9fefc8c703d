/*
 * Gives typed access to the views of one item in the timbre selection list: a cover, a name, a
 * description, a more icon, an end container, a trial play widget and a selection view. Both
 * inflate forms inflate without attaching and then call bind. The private constructor resolves
 * each child through find, so a layout missing any id fails as soon as the item is bound.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.ralrotec.ivoice.timbre.views.widget.TimbreTrialPlayView;

import com.ralrotec.ivoice.timbre.R;

/**
 * Holds the views of item_timbre_select, each looked up once in bind.
 */
public final class TimbreItemBinding {
    public final ConstraintLayout rootView;

    public final ImageView ivCover;

    public final ImageView ivMore;

    public final LinearLayout layoutEnd;

    public final TimbreTrialPlayView trialPlayView;

    public final TextView tvDesc;

    public final TextView tvName;

    public final View viewSelect;

    private TimbreItemBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        this.ivCover = (ImageView) find(rootView, R.id.ivCover);
        this.ivMore = (ImageView) find(rootView, R.id.ivMore);
        this.layoutEnd = (LinearLayout) find(rootView, R.id.layoutEnd);
        // The trial play widget is the app's own view class. A view of any other type under this
        // id throws a ClassCastException here.
        this.trialPlayView = (TimbreTrialPlayView) find(rootView, R.id.trialPlayView);
        this.tvDesc = (TextView) find(rootView, R.id.tvDesc);
        this.tvName = (TextView) find(rootView, R.id.tvName);
        this.viewSelect = (View) find(rootView, R.id.viewSelect);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the inflater has no container to build layout params for the root
     * from its XML layout attributes.
     */
    public static TimbreItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TimbreItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_timbre_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TimbreItemBinding bind(View rootView) {
        return new TimbreItemBinding((ConstraintLayout) rootView);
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
