/*
 * Wraps the auto-renewal layout so that each of its five child views is found once and then read
 * through final fields. Both inflate overloads end in bind. bind casts the root to LinearLayout
 * and resolves the children through find before the private constructor runs. The first missing id
 * aborts with a NullPointerException, so no partial binding is returned.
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
 * Holds the views of activity_auto_renewal, each looked up once in bind.
 */
public final class ActivityAutoRenewalBinding {
    public final LinearLayout rootView;
    public final ImageView backButton;
    public final LinearLayout autoRenewalCard;
    public final TextView statusText;
    public final TextView channelText;
    public final ImageView autoRenewalArrow;

    private ActivityAutoRenewalBinding(LinearLayout rootView, ImageView backButton, LinearLayout autoRenewalCard,
            TextView statusText, TextView channelText, ImageView autoRenewalArrow) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.autoRenewalCard = autoRenewalCard;
        this.statusText = statusText;
        this.channelText = channelText;
        this.autoRenewalArrow = autoRenewalArrow;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    public static ActivityAutoRenewalBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAutoRenewalBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing attach false makes inflate return the layout's own root rather than the parent,
        // so bind gets the right view, and a given parent still sets the layout params.
        // attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.activity_auto_renewal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAutoRenewalBinding bind(View rootView) {
        // Throws ClassCastException if the top view is not a LinearLayout. Children are checked in
        // argument order, back button first.
        return new ActivityAutoRenewalBinding((LinearLayout) rootView,
                (ImageView) find(rootView, R.id.back_button),
                (LinearLayout) find(rootView, R.id.auto_renewal_card),
                (TextView) find(rootView, R.id.status_text),
                (TextView) find(rootView, R.id.channel_text),
                (ImageView) find(rootView, R.id.auto_renewal_arrow));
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
