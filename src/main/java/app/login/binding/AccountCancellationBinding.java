/*
 * Wraps the inflated account-cancellation activity layout, holding its ConstraintLayout root and
 * the single FragmentContainerView found inside it. Both inflate overloads build the view tree and
 * pass it to bind, which looks up the container and constructs the holder, so every returned
 * instance has both views set. Each static method wraps its work in BlockTracer2.enter and exit
 * under one fixed number, and it calls exit before throwing as well as before returning.
 */
package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.login.R;
import viewutil.ViewFinder;

public final class AccountCancellationBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    public AccountCancellationBinding(@NonNull ConstraintLayout rootView,
                                      @NonNull FragmentContainerView fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountCancellationBinding inflate(@NonNull LayoutInflater inflater) {
        BlockTracer2.enter(13551);
        // Inflates with no parent, so the root gets no parent layout params and stays detached
        // until the caller adds it somewhere.
        AccountCancellationBinding binding = inflate(inflater, null, false);
        BlockTracer2.exit(13551);
        return binding;
    }

    @NonNull
    public static AccountCancellationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(13552);
        // The parent is passed so the inflater can derive layout params from it, but attaching is
        // left to the flag below; a true flag requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_account_cancellation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        AccountCancellationBinding binding = bind(root);
        BlockTracer2.exit(13552);
        return binding;
    }

    @NonNull
    public static AccountCancellationBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(13553);
        int id = R.id.fragment_container;
        FragmentContainerView fragmentContainerView = (FragmentContainerView) ViewFinder.findChildViewById(rootView, id);
        // A null lookup result counts as missing; getResourceName turns the id into its full
        // resource name for the exception message.
        if (fragmentContainerView == null) {
            NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
            BlockTracer2.exit(13553);
            throw exception;
        }
        AccountCancellationBinding binding = new AccountCancellationBinding((ConstraintLayout) rootView, fragmentContainerView);
        BlockTracer2.exit(13553);
        return binding;
    }
}
