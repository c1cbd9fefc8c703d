package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrotec.ivoice.timbre.R;

/**
 * Holds the views of layout_trial_play, each looked up once in bind.
 */
public final class TrialPlayBinding {
    public final ViewGroup rootView;

    public final ImageView ivStatus;

    public final TextView ivTimbre;

    private TrialPlayBinding(ViewGroup rootView) {
        this.rootView = rootView;
        this.ivStatus = (ImageView) find(rootView, R.id.ivStatus);
        this.ivTimbre = (TextView) find(rootView, R.id.ivTimbre);
    }

    public ViewGroup getRoot() {
        return rootView;
    }

    /** The layout's views are inflated into parent, which becomes the root. */
    public static TrialPlayBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.layout_trial_play, parent);
        return bind(parent);
    }

    public static TrialPlayBinding bind(View rootView) {
        return new TrialPlayBinding((ViewGroup) rootView);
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
