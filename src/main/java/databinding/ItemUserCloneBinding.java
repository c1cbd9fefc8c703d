/*
 * Binds item_timbre_detail_user_clone into a ConstraintLayout root plus nine child fields. Among
 * them are two MSKWaveFormProgressView instances and a pair each of play icons and segment
 * containers, one of each pair under a Clone id and one under an Origin id. bind casts the root
 * and hands it to the private constructor, which resolves every child through find; both inflate
 * overloads finish in bind.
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
 * Holds the views of item_timbre_detail_user_clone, each looked up once in bind.
 */
public final class ItemUserCloneBinding {
    public final ConstraintLayout rootView;

    public final ImageView ivPlayClone;

    public final ImageView ivPlayOrigin;

    public final LinearLayout segmentClone;

    public final LinearLayout segmentOrigin;

    public final TextView tvAction;

    public final TextView tvSubtitle;

    public final TextView tvTitle;

    public final MSKWaveFormProgressView waveClone;

    public final MSKWaveFormProgressView waveOrigin;

    /**
     * Lookups follow the field order, not the layout order; a missing id throws
     * NullPointerException whose message ends with the id's resource name, such as id/waveClone.
     */
    private ItemUserCloneBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        this.ivPlayClone = (ImageView) find(rootView, R.id.ivPlayClone);
        this.ivPlayOrigin = (ImageView) find(rootView, R.id.ivPlayOrigin);
        this.segmentClone = (LinearLayout) find(rootView, R.id.segmentClone);
        this.segmentOrigin = (LinearLayout) find(rootView, R.id.segmentOrigin);
        this.tvAction = (TextView) find(rootView, R.id.tvAction);
        this.tvSubtitle = (TextView) find(rootView, R.id.tvSubtitle);
        this.tvTitle = (TextView) find(rootView, R.id.tvTitle);
        this.waveClone = (MSKWaveFormProgressView) find(rootView, R.id.waveClone);
        this.waveOrigin = (MSKWaveFormProgressView) find(rootView, R.id.waveOrigin);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemUserCloneBinding inflate(LayoutInflater inflater) {
        // With no parent, the root element's layout_width and layout_height are not turned into
        // LayoutParams until some container adds the view.
        return inflate(inflater, null, false);
    }

    public static ItemUserCloneBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // A null parent with attachToParent true reaches parent.addView and throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.item_timbre_detail_user_clone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemUserCloneBinding bind(View rootView) {
        return new ItemUserCloneBinding((ConstraintLayout) rootView);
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
