package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotec.ivoice.R;

/**
 * Holds the views of dialog_select_read_type (how to bring a text in: read text, import a file or
 * the App import page), each looked up once in bind.
 */
public final class DialogSelectReadTypeBinding {
    public final LinearLayout rootView;

    public final ImageView btnClose;

    public final TextView btnReadText;

    public final TextView btnImportFile;

    public final TextView btnAppImport;

    private DialogSelectReadTypeBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.btnClose = (ImageView) find(rootView, R.id.btnClose);
        this.btnReadText = (TextView) find(rootView, R.id.btnReadText);
        this.btnImportFile = (TextView) find(rootView, R.id.btnImportFile);
        this.btnAppImport = (TextView) find(rootView, R.id.btnAppImport);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogSelectReadTypeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_select_read_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogSelectReadTypeBinding bind(View rootView) {
        return new DialogSelectReadTypeBinding((LinearLayout) rootView);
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
