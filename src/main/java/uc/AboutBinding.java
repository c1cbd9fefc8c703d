/*
 * A hand-written view binding for fragment_about. inflate creates the layout, and bind looks up
 * five views by id and casts the root and views to the field types. All fields are final and set
 * once, so one binding belongs to one inflated view tree. bind stops at the first missing view,
 * and a view of another type fails its cast with ClassCastException.
 */
package uc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrotec.ivoice.R;

import viewutil.ViewFinder;

/**
 * The views of fragment_about: the back button, the app logo, the version line and the links to
 * the privacy policy and the service agreement.
 */
public final class AboutBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View toolbarBack;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final TextView tvVersion;

    @NonNull
    public final TextView tvPrivacyPolicy;

    @NonNull
    public final TextView tvServiceAgreement;

    private AboutBinding(@NonNull LinearLayout rootView, @NonNull View toolbarBack,
            @NonNull ImageView logo, @NonNull TextView tvVersion,
            @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvServiceAgreement) {
        this.rootView = rootView;
        this.toolbarBack = toolbarBack;
        this.logo = logo;
        this.tvVersion = tvVersion;
        this.tvPrivacyPolicy = tvPrivacyPolicy;
        this.tvServiceAgreement = tvServiceAgreement;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AboutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so the view takes its layout params from parent, and
        // it is added only below when asked. A null parent with attachToParent true throws.
        View root = inflater.inflate(R.layout.fragment_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first view the layout lacks. */
    @NonNull
    public static AboutBinding bind(@NonNull View rootView) {
        // The ids follow the order of the constructor's view arguments. views[0] to views[4] are
        // matched by position, so the array and the constructor call must change together.
        int[] ids = {R.id.toolbar_back, R.id.logo, R.id.tv_version, R.id.tv_privacy_policy,
                R.id.tv_service_agreement};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // ViewFinder looks under the root. A null result ends the loop at the first missing
            // id.
            views[i] = ViewFinder.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // getResourceName gives the full package:id/name form of the id for the exception
                // message.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The root must be a LinearLayout. toolbarBack is kept as a plain View, so it needs no
        // cast.
        return new AboutBinding((LinearLayout) rootView, views[0], (ImageView) views[1],
                (TextView) views[2], (TextView) views[3], (TextView) views[4]);
    }
}
