/*
 * Binds a LinearLayout root and four of its children for the account page. inflate inflates the
 * layout and calls bind. bind walks a fixed id array through ViewFinder.findChildViewById and
 * stops with an exception at the first id that has no view. Otherwise it passes the found views to
 * the private constructor by array position.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrotec.ivoice.R;

import viewutil.ViewFinder;

/**
 * The views of fragment_account_info, the account page: the back button, the delete-account row,
 * the logout button and the bound phone number.
 */
public final class DialogRedeemSuccessBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View toolbarBack;

    @NonNull
    public final View accountItemDeleteAccount;

    @NonNull
    public final TextView btnLogout;

    @NonNull
    public final TextView phoneNumberText;

    private DialogRedeemSuccessBinding(@NonNull LinearLayout rootView, @NonNull View toolbarBack,
            @NonNull View accountItemDeleteAccount, @NonNull TextView btnLogout,
            @NonNull TextView phoneNumberText) {
        this.rootView = rootView;
        this.toolbarBack = toolbarBack;
        this.accountItemDeleteAccount = accountItemDeleteAccount;
        this.btnLogout = btnLogout;
        this.phoneNumberText = phoneNumberText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRedeemSuccessBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach false keeps the returned view the layout root for bind. attachToParent true with
        // a null parent throws in addView.
        View root = inflater.inflate(R.layout.fragment_account_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first view the layout lacks. */
    @NonNull
    public static DialogRedeemSuccessBinding bind(@NonNull View rootView) {
        // The array order is the constructor's argument order. Indexes 2 and 3 must stay the two
        // TextViews, or the casts below fail or fields get the wrong views.
        int[] ids = {R.id.toolbar_back, R.id.account_item_delete_account, R.id.btn_logout,
                R.id.phone_number_text};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewFinder.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // views[0] and views[1] stay plain Views. The root cast needs the layout's top view to be
        // a LinearLayout.
        return new DialogRedeemSuccessBinding((LinearLayout) rootView, views[0], views[1],
                (TextView) views[2], (TextView) views[3]);
    }
}
