/*
 * Binds item_timbre_detail_official_clone, a ConstraintLayout root with six children: an
 * ImageView, a LinearLayout, an MSKWaveFormProgressView and three TextViews. bind casts the root
 * and passes it to the private constructor, which fills each child field through find; both
 * inflate overloads inflate the tree and end in bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.ralrotec.ivoice.common.view.widget.MSKWaveFormProgressView;

import com.ralrotec.ivoice.timbre.R;

/**
 * Holds the views of item_timbre_detail_official_clone, each looked up once in bind.
 */
public final class TimbreDetailOfficialCloneItemBinding {
    public final ConstraintLayout rootView;

    public final ImageView aiBadge;

    public final LinearLayout layoutTryListen;

    public final MSKWaveFormProgressView playView;

    public final TextView tvAction;

    public final TextView tvName;

    public final TextView tvSubtitle;

    /**
     * Every field is final and set only here, so the six child references cannot change after bind
     * returns; a missing id stops construction with the id's resource name in the message.
     */
    private TimbreDetailOfficialCloneItemBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        this.aiBadge = (ImageView) find(rootView, R.id.aiBadge);
        this.layoutTryListen = (LinearLayout) find(rootView, R.id.layoutTryListen);
        this.playView = (MSKWaveFormProgressView) find(rootView, R.id.playView);
        this.tvAction = (TextView) find(rootView, R.id.tvAction);
        this.tvName = (TextView) find(rootView, R.id.tvName);
        this.tvSubtitle = (TextView) find(rootView, R.id.tvSubtitle);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static TimbreDetailOfficialCloneItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TimbreDetailOfficialCloneItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the item's own root; with attachToParent true
        // the root is then appended to parent, which must not be null.
        View root = inflater.inflate(R.layout.item_timbre_detail_official_clone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TimbreDetailOfficialCloneItemBinding bind(View rootView) {
        return new TimbreDetailOfficialCloneItemBinding((ConstraintLayout) rootView);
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
