/*
 * Binds the legacy-upgrade dialog: a LinearLayout root with its body picture and two text views,
 * found once by bind. The one inflate overload calls bind on the freshly inflated root. bind
 * passes each looked-up child to the private constructor, so every field is final.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotec.ivoice.membership.R;

/**
 * Holds the views of dialog_legacy_upgrade, each looked up once in bind.
 */
public final class DialogLegacyUpgradeBinding {
    public final LinearLayout rootView;
    public final ImageView ivDialogBody;
    public final TextView ivKnown;
    public final TextView tvDetail;

    private DialogLegacyUpgradeBinding(LinearLayout rootView, ImageView ivDialogBody, TextView ivKnown, TextView tvDetail) {
        this.rootView = rootView;
        this.ivDialogBody = ivDialogBody;
        this.ivKnown = ivKnown;
        this.tvDetail = tvDetail;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogLegacyUpgradeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach false keeps inflate's result the dialog root. A true flag requires a non-null
        // parent for addView.
        View root = inflater.inflate(R.layout.dialog_legacy_upgrade, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogLegacyUpgradeBinding bind(View rootView) {
        // A missing id throws before the constructor runs, so no binding is made. A wrong root
        // type throws ClassCastException.
        return new DialogLegacyUpgradeBinding((LinearLayout) rootView,
                (ImageView) find(rootView, R.id.iv_dialog_body),
                (TextView) find(rootView, R.id.iv_known),
                (TextView) find(rootView, R.id.tv_detail));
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
