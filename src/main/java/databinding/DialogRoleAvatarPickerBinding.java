/*
 * Binds the role avatar picker dialog: a ConstraintLayout root and the RecyclerView inside it.
 * Both inflate overloads lead to bind, which casts the root. The private constructor then finds
 * the list once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrotec.ivoice.timbre.R;

/**
 * Holds the views of dialog_role_avatar_picker, each looked up once in bind.
 */
public final class DialogRoleAvatarPickerBinding {
    public final ConstraintLayout rootView;

    public final RecyclerView recyclerView;

    private DialogRoleAvatarPickerBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        // Throws NullPointerException naming recyclerView if the layout lacks it, or
        // ClassCastException if that id belongs to another view type.
        this.recyclerView = (RecyclerView) find(rootView, R.id.recyclerView);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static DialogRoleAvatarPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogRoleAvatarPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attach false the inflater returns the layout's own root. A true flag then needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.dialog_role_avatar_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogRoleAvatarPickerBinding bind(View rootView) {
        return new DialogRoleAvatarPickerBinding((ConstraintLayout) rootView);
    }

    /** Throws with the id's name when the layout lacks the view. */
    private static View find(View rootView, int id) {
        // Matches rootView itself or any descendant.
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
