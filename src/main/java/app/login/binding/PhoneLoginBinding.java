/*
 * Wraps the phone-login activity layout, whose ConstraintLayout root also serves as contentLayout,
 * together with a FrameLayout found by id inside it. Both inflate overloads end in bind, which
 * throws if that container is missing, so a returned binding always has all three fields set. The
 * static methods are bracketed by BlockTracer2 enter and exit calls, and bind closes its bracket
 * before throwing.
 */
package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.login.R;
import viewutil.ViewFinder;

public final class PhoneLoginBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final FrameLayout fragmentContainer;

    public PhoneLoginBinding(@NonNull ConstraintLayout rootView,
                             @NonNull ConstraintLayout contentLayout,
                             @NonNull FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.fragmentContainer = fragmentContainer;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PhoneLoginBinding inflate(@NonNull LayoutInflater inflater) {
        BlockTracer2.enter(13555);
        // Inflates with no parent and no attaching, so the caller receives a detached root without
        // parent layout params.
        PhoneLoginBinding binding = inflate(inflater, null, false);
        BlockTracer2.exit(13555);
        return binding;
    }

    @NonNull
    public static PhoneLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(13556);
        // attachToParent is passed as false so the parent only supplies layout params; attaching
        // is done below and needs a non-null parent when requested.
        View root = inflater.inflate(R.layout.activity_phone_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        PhoneLoginBinding binding = bind(root);
        BlockTracer2.exit(13556);
        return binding;
    }

    @NonNull
    public static PhoneLoginBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(13557);
        // The root view itself serves as the content layout
        ConstraintLayout contentLayout = (ConstraintLayout) rootView;

        // This container is cast to FrameLayout, so the layout must declare that type or one of
        // its subclasses under this id, or the cast throws ClassCastException.
        int id = R.id.fragment_container;
        FrameLayout fragmentContainer = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
        if (fragmentContainer == null) {
            // A null lookup is treated as missing; the message carries the id's full resource
            // name, and exit runs before the throw.
            NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
            BlockTracer2.exit(13557);
            throw exception;
        }
        // rootView and contentLayout are the same object, so a change made through either field
        // shows through the other.
        PhoneLoginBinding binding = new PhoneLoginBinding((ConstraintLayout) rootView, contentLayout, fragmentContainer);
        BlockTracer2.exit(13557);
        return binding;
    }
}
