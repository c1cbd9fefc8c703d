/*
 * Gives typed access to the add-on pack sheet's title, its option container and its confirm
 * button. inflate inflates without attaching, adds the root to the parent only when asked, and
 * passes it to bind. bind's private constructor resolves the three children through find, so a
 * missing id fails at bind time.
 */
package cd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotec.ivoice.membership.R;

/**
 * Holds the views of dialog_add_on_package (the add-on pack sheet), each looked up once in bind.
 */
public final class DialogAddOnPackageBinding {
    public final LinearLayout rootView;

    public final TextView titleText;

    public final LinearLayout optionContainer;

    public final TextView confirmButton;

    private DialogAddOnPackageBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.titleText = (TextView) find(rootView, R.id.titleText);
        this.optionContainer = (LinearLayout) find(rootView, R.id.optionContainer);
        this.confirmButton = (TextView) find(rootView, R.id.confirmButton);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With attachToParent true the parent must be non-null, because the root is added by addView.
     */
    public static DialogAddOnPackageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_add_on_package, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogAddOnPackageBinding bind(View rootView) {
        return new DialogAddOnPackageBinding((LinearLayout) rootView);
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
