/*
 * Binds the membership screen: its FrameLayout root and the FragmentContainerView inside it, found
 * once in bind, which both inflate overloads reach. A missing container stops binding with a
 * NullPointerException carrying the id's resource name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentContainerView;

import com.ralrotec.ivoice.membership.R;

/**
 * Holds the views of activity_membership: a FrameLayout root around the fragment container.
 */
public final class ActivityMembershipBinding {
    public final FrameLayout rootView;
    public final FragmentContainerView fragmentContainer;

    private ActivityMembershipBinding(FrameLayout rootView, FragmentContainerView fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityMembershipBinding inflate(LayoutInflater inflater) {
        // No parent means no container layout params and no attaching.
        return inflate(inflater, null, false);
    }

    public static ActivityMembershipBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attach false the inflater returns the layout root itself. addView then attaches it
        // by hand, which throws if parent is null.
        View root = inflater.inflate(R.layout.activity_membership, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMembershipBinding bind(View rootView) {
        View container = rootView.findViewById(R.id.fragment_container);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fragment_container));
        }
        // The casts require the root to be a FrameLayout and the container a
        // FragmentContainerView.
        return new ActivityMembershipBinding((FrameLayout) rootView, (FragmentContainerView) container);
    }
}
